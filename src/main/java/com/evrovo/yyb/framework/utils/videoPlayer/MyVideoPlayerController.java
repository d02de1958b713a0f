/*
 * Builds its own overlay of views in code and drives them from the player's state changes, which
 * MyVideoPlayer sends through onPlayStateChanged after setController has linked the two. Taps call
 * back into the player (start, pause, seekTo, full screen), and the player's state comes back here
 * as changes in visibility and icons. A main-thread Handler runs two jobs: a self-repeating
 * progress refresh that reads position, duration and buffer percentage from the player, and a
 * delayed hiding of the bars while playing. reset returns everything to the look shown before
 * playback and cancels both jobs.
 */
package com.evrovo.yyb.framework.utils.videoPlayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrovo.yyb.framework.utils.image.ImageUtils;

/**
 * The controls laid over MyVideoPlayer: cover image, back button and title on top, a big play
 * button in the middle, and play/pause, position, seek bar, length and full-screen toggle at the
 * bottom. A tap on the video shows or hides the bars.
 */
public class MyVideoPlayerController extends FrameLayout implements View.OnClickListener {

    /**
     * Told when the back button is tapped outside full screen.
     */
    public interface ControllerListener {
        void onBackClick();
    }

    /**
     * The progress text and seek bar are refreshed once a second while the updater runs.
     */
    private static final long PROGRESS_INTERVAL = 1000;
    /**
     * The bars hide 4 s after playback starts, after a seek ends, or after a tap shows them while
     * playing.
     */
    private static final long HIDE_DELAY = 4000;

    /**
     * Set by MyVideoPlayer.setController; every tap handler returns early while it is null.
     */
    protected MyVideoPlayer videoPlayer;
    private ControllerListener controllerListener;

    private final ImageView coverImage;
    private final LinearLayout topBar;
    private final ImageView backButton;
    private final TextView titleText;
    private final ImageView centerPlay;
    private final ProgressBar loading;
    private final LinearLayout bottomBar;
    private final ImageView playPause;
    private final TextView positionText;
    private final SeekBar seekBar;
    private final TextView durationText;
    private final ImageView fullScreenButton;
    /**
     * Back button shown outside full screen; TxVideoPlayerController turns it off.
     */
    private boolean showBack = true;
    /**
     * Tracks whether the bars are shown, so a tap on the overlay can toggle them.
     */
    private boolean barsShown;
    /**
     * True while the user drags the seek bar, so updateProgress leaves the thumb alone.
     */
    private boolean tracking;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posts itself again after each run, so it keeps going until a removeCallbacks stops it.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };
    private final Runnable hideBars = new Runnable() {
        @Override
        public void run() {
            setBarsVisible(false);
        }
    };

    public MyVideoPlayerController(Context context) {
        super(context);
        int pad = dp(8);

        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        // Half-transparent black behind the bar, so its white text stays readable over the video.
        topBar.setBackgroundColor(0x66000000);
        topBar.setPadding(pad, pad, pad, pad);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setOnClickListener(this);
        topBar.addView(backButton, new LinearLayout.LayoutParams(dp(32), dp(32)));
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setSingleLine(true);
        titleText.setPadding(pad, 0, pad, 0);
        topBar.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        centerPlay = new ImageView(context);
        centerPlay.setImageResource(android.R.drawable.ic_media_play);
        centerPlay.setOnClickListener(this);
        addView(centerPlay, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x66000000);
        // Integer halving: at density 2.625, pad is 21 px and the vertical padding 10 px.
        bottomBar.setPadding(pad, pad / 2, pad, pad / 2);
        playPause = new ImageView(context);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        playPause.setOnClickListener(this);
        bottomBar.addView(playPause, new LinearLayout.LayoutParams(dp(32), dp(32)));
        positionText = newTimeText(context);
        bottomBar.addView(positionText);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
                handler.removeCallbacks(hideBars);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                if (videoPlayer != null) {
                    // The seek bar runs 0 to 100 (its default max), so the time is duration ×
                    // progress / 100; multiplying first keeps the precision of long arithmetic.
                    // Example: 200000 ms at 25 seeks to 50000 ms.
                    videoPlayer.seekTo(videoPlayer.getDuration() * bar.getProgress() / 100);
                }
                // Dragging cancelled the hide timer; releasing starts it again.
                scheduleHide();
            }
        });
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        durationText = newTimeText(context);
        bottomBar.addView(durationText);
        fullScreenButton = new ImageView(context);
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullScreenButton.setOnClickListener(this);
        bottomBar.addView(fullScreenButton, new LinearLayout.LayoutParams(dp(32), dp(32)));
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // A tap on the overlay outside the buttons arrives in onClick with v == this.
        setOnClickListener(this);
        // Starts in the pre-playback look: cover shown, bottom bar hidden, top bar visible.
        reset();
    }

    private TextView newTimeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setPadding(dp(4), 0, dp(4), 0);
        text.setText(VideoTimeUtils.formatDuration(0));
        return text;
    }

    private int dp(float value) {
        // Converts dp to px with rounding: 3 dp at density 1.5 is 4.5 + 0.5, which truncates to 5
        // px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    void setVideoPlayer(MyVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The cover image from a web address or file.
     */
    public void setImage(String url) {
        if (TextUtils.isEmpty(url)) {
            coverImage.setImageDrawable(null);
        } else {
            ImageUtils.loadPic(coverImage, url);
        }
    }

    /**
     * The cover image from a drawable; 0 clears it.
     */
    public void setImage(int resId) {
        if (resId == 0) {
            coverImage.setImageDrawable(null);
        } else {
            coverImage.setImageResource(resId);
        }
    }

    /**
     * Whether the back button shows outside full screen (in full screen it always shows).
     */
    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
        updateBack();
    }

    public void setOnVideoPlayerControllerListener(ControllerListener listener) {
        this.controllerListener = listener;
    }

    /**
     * Back to the look before playing: cover shown, play button, no progress.
     */
    void reset() {
        // Both delayed jobs are cancelled first, so neither can undo the look set below.
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(hideBars);
        coverImage.setVisibility(VISIBLE);
        centerPlay.setVisibility(VISIBLE);
        loading.setVisibility(GONE);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        positionText.setText(VideoTimeUtils.formatDuration(0));
        durationText.setText(VideoTimeUtils.formatDuration(0));
        // Both bars are hidden and the flag cleared, then the top bar alone is shown again so back
        // and title stay reachable before playback.
        setBarsVisible(false);
        topBar.setVisibility(VISIBLE);
        updateBack();
    }

    void onPlayStateChanged(int state) {
        switch (state) {
            // PREPARED and IDLE fall to default and change nothing here; IDLE after release is
            // covered by the player calling reset.
            case MyVideoPlayer.STATE_PREPARING:
                centerPlay.setVisibility(GONE);
                loading.setVisibility(VISIBLE);
                break;
            case MyVideoPlayer.STATE_PLAYING:
                coverImage.setVisibility(GONE);
                centerPlay.setVisibility(GONE);
                loading.setVisibility(GONE);
                playPause.setImageResource(android.R.drawable.ic_media_pause);
                // Removing before posting keeps only one refresh chain: a PLAYING after a
                // buffering end or a resume would otherwise start a second chain and refresh twice
                // a second.
                handler.removeCallbacks(progressUpdater);
                handler.post(progressUpdater);
                scheduleHide();
                break;
            case MyVideoPlayer.STATE_PAUSED:
                loading.setVisibility(GONE);
                centerPlay.setVisibility(VISIBLE);
                playPause.setImageResource(android.R.drawable.ic_media_play);
                // A paused video keeps its bars up, so the pending hide is cancelled.
                handler.removeCallbacks(hideBars);
                setBarsVisible(true);
                break;
            case MyVideoPlayer.STATE_BUFFERING_PLAYING:
            case MyVideoPlayer.STATE_BUFFERING_PAUSED:
                loading.setVisibility(VISIBLE);
                break;
            case MyVideoPlayer.STATE_COMPLETED:
            case MyVideoPlayer.STATE_ERROR:
                // The refresh stops at the end or on an error, leaving the last position and seek
                // bar value on screen.
                handler.removeCallbacks(progressUpdater);
                loading.setVisibility(GONE);
                centerPlay.setVisibility(VISIBLE);
                playPause.setImageResource(android.R.drawable.ic_media_play);
                setBarsVisible(true);
                break;
            default:
                break;
        }
    }

    void onFullScreenChanged(boolean fullScreen) {
        // The flag passed in isn't used; updateBack reads the player, which has already updated
        // isFullScreen.
        updateBack();
    }

    private void updateBack() {
        boolean full = videoPlayer != null && videoPlayer.isFullScreen();
        // Full screen always shows back, since back is the way out; otherwise showBack decides.
        backButton.setVisibility(showBack || full ? VISIBLE : GONE);
    }

    private void updateProgress() {
        if (videoPlayer == null) {
            return;
        }
        // Both read 0 until the player is prepared, which shows as 00:00.
        long position = videoPlayer.getCurrentPosition();
        long duration = videoPlayer.getDuration();
        positionText.setText(VideoTimeUtils.formatDuration(position));
        durationText.setText(VideoTimeUtils.formatDuration(duration));
        if (!tracking) {
            // Example: position 50000 and duration 200000 give 50000 × 100 / 200000 = 25; a zero
            // duration gives 0 instead of dividing by zero.
            seekBar.setProgress(duration > 0 ? (int) (position * 100 / duration) : 0);
        }
        // The buffer percentage is already 0 to 100, the same scale as the bar.
        seekBar.setSecondaryProgress(videoPlayer.getBufferPercentage());
    }

    private void setBarsVisible(boolean visible) {
        barsShown = visible;
        bottomBar.setVisibility(visible ? VISIBLE : GONE);
        topBar.setVisibility(visible ? VISIBLE : GONE);
    }

    private void scheduleHide() {
        // Removing first means each call restarts the full 4 s wait instead of stacking hides.
        handler.removeCallbacks(hideBars);
        handler.postDelayed(hideBars, HIDE_DELAY);
    }

    @Override
    public void onClick(View v) {
        if (videoPlayer == null) {
            return;
        }
        if (v == centerPlay || v == playPause) {
            // Buffering-while-playing counts as playing, so the button pauses it; any other state
            // is handed to start, which ignores states it can't act on.
            if (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying()) {
                videoPlayer.pause();
            } else {
                videoPlayer.start();
            }
        } else if (v == fullScreenButton) {
            if (videoPlayer.isFullScreen()) {
                videoPlayer.exitFullScreen();
            } else {
                videoPlayer.enterFullScreen();
            }
        } else if (v == backButton) {
            // Back leaves full screen first; only outside it does it go to the listener, or
            // failing that to the Activity's own back handling.
            if (videoPlayer.isFullScreen()) {
                videoPlayer.exitFullScreen();
            } else if (controllerListener != null) {
                controllerListener.onBackClick();
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        } else if (v == this) {
            setBarsVisible(!barsShown);
            // The hide is scheduled only in STATE_PLAYING; paused or finished video keeps the bars
            // until tapped again.
            if (barsShown && videoPlayer.isPlaying()) {
                scheduleHide();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels both jobs, so neither runs against views that are off the window.
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(hideBars);
    }
}
