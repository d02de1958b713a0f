/*
 * Plays one video address at a time through a MediaPlayer that draws onto a TextureView, and keeps
 * a state value that the controller and an optional listener learn about through changeState. A
 * caller runs setUp and then start. The first start creates the player, asks for audio focus and
 * adds the TextureView, and preparing waits until the view's texture is available. Preparing runs
 * asynchronously: onPrepared starts playback and applies any position saved by start(long). Full
 * screen moves the inner container, which holds both video and controller, into the activity's
 * content view and back, and release tears everything down to IDLE.
 */
package com.evrovo.yyb.framework.utils.videoPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

/**
 * A video view playing through the system MediaPlayer on a TextureView, with a controller laid
 * over it. It can go full screen (landscape, over the whole window) and back.
 */
public class MyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * The order of these values matters: start(long), getCurrentPosition and getDuration test
     * currentState >= STATE_PREPARED, so 2 through 7 count as having media loaded, while ERROR,
     * IDLE and PREPARING do not.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    /**
     * The system MediaPlayer; the only player type there is.
     */
    public static final int TYPE_NATIVE = 222;

    /**
     * Told about the player's state and the media's events; override what is needed.
     */
    public interface VideoPlayerListener {
        /**
         * The state changed to one of the STATE_ values.
         */
        default void onPlayStateChanged(int playerState) {
        }

        /**
         * Forwarded from the player's size-change callback with the video's width and height in
         * pixels.
         */
        default void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        }

        /**
         * Percent is also stored first, so getBufferPercentage returns the last value given here.
         */
        default void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        }

        /**
         * Called after the state has already been set to STATE_ERROR.
         */
        default void onError(MediaPlayer mediaPlayer, int what, int extra) {
        }

        /**
         * Called after buffering start and end have been turned into a state change, and for every
         * other info code as well.
         */
        default void onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        }
    }

    /**
     * Holds the TextureView and the controller, so moving only this one view carries both into and
     * out of full screen.
     */
    private final FrameLayout container;
    private TextureView textureView;
    /**
     * The first texture the TextureView gives out, kept until release so a reattached view can be
     * pointed back at it.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private MyVideoPlayerController controller;
    private VideoPlayerListener listener;

    private int playerType = TYPE_NATIVE;
    private String url;
    private Map<String, String> headers;
    /**
     * A position in ms that start(long) saves while nothing is prepared yet; onPrepared seeks to
     * it once and sets it back to 0.
     */
    private long skipToPosition;
    private int currentState = STATE_IDLE;
    private int bufferPercentage;
    private boolean fullScreen;
    private ViewGroup.LayoutParams normalParams;
    /**
     * Saved by enterFullScreen and restored by exitFullScreen.
     */
    private int normalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public MyVideoPlayer(Context context) {
        this(context, null);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        // Whatever the video doesn't cover shows black.
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPlayerListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public int getPlayerType() {
        return playerType;
    }

    /**
     * Sets the video to play, with request headers for a web address (may be null).
     */
    public void setUp(String url, Map<String, String> headers) {
        if (mediaPlayer != null) {
            // Another video: start() opens the new address instead of resuming the old one.
            currentState = STATE_IDLE;
        }
        this.url = url;
        this.headers = headers;
        // Puts the controller back to its cover and play button; no state change is sent from
        // here.
        if (controller != null) {
            controller.reset();
        }
    }

    /**
     * Sets the video and the cover image shown before it plays.
     */
    public void setUp(String url, Map<String, String> headers, String coverUrl) {
        setUp(url, headers);
        if (controller != null) {
            controller.setImage(coverUrl);
        }
    }

    /**
     * Lays the controller over the video.
     */
    public void setController(MyVideoPlayerController controller) {
        // A replaced controller is taken out, so only one overlay is ever in the container.
        if (this.controller != null) {
            container.removeView(this.controller);
        }
        this.controller = controller;
        controller.reset();
        controller.setVideoPlayer(this);
        // Added on top; openVideo later inserts the TextureView at index 0 so the video stays
        // underneath the controls.
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Starts playing from the beginning, or goes on after a pause.
     */
    public void start() {
        // && binds tighter than ||, so this reads IDLE, or ERROR, or (COMPLETED with no player);
        // in those cases the video is opened from the start. PREPARING, PLAYING and
        // BUFFERING_PLAYING fall through every branch and do nothing.
        if (currentState == STATE_IDLE || currentState == STATE_ERROR || currentState == STATE_COMPLETED && mediaPlayer == null) {
            openVideo();
        } else if (currentState == STATE_PAUSED || currentState == STATE_COMPLETED || currentState == STATE_PREPARED) {
            mediaPlayer.start();
            changeState(STATE_PLAYING);
        } else if (currentState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            // Still buffering, so the state stays in the buffering pair and the controller keeps
            // its loading indicator.
            changeState(STATE_BUFFERING_PLAYING);
        }
    }

    /**
     * Starts playing from position (ms).
     */
    public void start(long position) {
        // Seeks now if the media is loaded; otherwise the position waits for onPrepared. Example:
        // start(30000) while IDLE saves 30000, opens the video and seeks to 30 s once prepared.
        if (mediaPlayer != null && currentState >= STATE_PREPARED) {
            seekTo(position);
        } else {
            skipToPosition = position;
        }
        start();
    }

    public void pause() {
        // Only the two playing states can pause; a call in any other state changes nothing.
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            changeState(STATE_PAUSED);
        } else if (currentState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            changeState(STATE_BUFFERING_PAUSED);
        }
    }

    public void seekTo(long position) {
        if (mediaPlayer != null) {
            // MediaPlayer takes the position as int milliseconds.
            mediaPlayer.seekTo((int) position);
        }
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isBufferingPlaying() {
        return currentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED || currentState == STATE_BUFFERING_PAUSED;
    }

    /**
     * Whether the video is preparing, playing or buffering to play.
     */
    public boolean isPlaybackActive() {
        return currentState == STATE_PREPARING || currentState == STATE_PLAYING || currentState == STATE_BUFFERING_PLAYING;
    }

    public int getState() {
        return currentState;
    }

    public long getCurrentPosition() {
        // Returns 0 before anything is prepared, so the controller shows 00:00 rather than
        // querying an unprepared player.
        return mediaPlayer != null && currentState >= STATE_PREPARED ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null && currentState >= STATE_PREPARED ? mediaPlayer.getDuration() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Lays the video over the whole window in landscape.
     */
    public void enterFullScreen() {
        // The context is unwrapped to its Activity; with none, or when already full screen,
        // nothing happens.
        Activity activity = findActivity(getContext());
        if (fullScreen || activity == null) {
            return;
        }
        normalOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The container leaves this view and is added to the window's content area; the
        // TextureView is detached and reattached along the way, which onSurfaceTextureAvailable
        // handles.
        removeView(container);
        content.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Set before the controller is told, because the controller reads isFullScreen to decide
        // on the back button.
        fullScreen = true;
        if (controller != null) {
            controller.onFullScreenChanged(true);
        }
    }

    /**
     * Puts the video back in its place in the layout.
     */
    public void exitFullScreen() {
        Activity activity = findActivity(getContext());
        if (!fullScreen || activity == null) {
            return;
        }
        // The orientation saved on entry is restored before the container goes back into this
        // view.
        activity.setRequestedOrientation(normalOrientation);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.removeView(container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = false;
        if (controller != null) {
            controller.onFullScreenChanged(false);
        }
    }

    /**
     * Stops playing and lets go of the player; setUp and start play again.
     */
    public void release() {
        // The container is brought back first, so the TextureView is removed from this view's own
        // layout.
        if (fullScreen) {
            exitFullScreen();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the player makes the next openVideo build a new one and register all its
            // callbacks again.
            mediaPlayer = null;
        }
        if (textureView != null) {
            container.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // With surfaceTexture null, the next TextureView's first texture is adopted fresh, and
        // onSurfaceTextureDestroyed returns true again.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        AudioManager audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Gives up the focus that openVideo requested with the same null listener.
            audioManager.abandonAudioFocus(null);
        }
        // IDLE makes the next start go through openVideo again.
        changeState(STATE_IDLE);
        if (controller != null) {
            controller.reset();
        }
    }

    private void openVideo() {
        // Without an address start does nothing and the state stays as it was.
        if (url == null) {
            return;
        }
        // The player and its callbacks are built once and reused across setUp calls until release.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // PREPARED is sent before playback starts, then PLAYING once it is running and
                    // any saved position has been applied.
                    changeState(STATE_PREPARED);
                    mp.start();
                    if (skipToPosition > 0) {
                        mp.seekTo((int) skipToPosition);
                        skipToPosition = 0;
                    }
                    changeState(STATE_PLAYING);
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    if (listener != null) {
                        listener.onVideoSizeChanged(mp, width, height);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    changeState(STATE_COMPLETED);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion callback.
                    changeState(STATE_ERROR);
                    if (listener != null) {
                        listener.onError(mp, what, extra);
                    }
                    return true;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        // Buffering keeps whether the user had paused: from PAUSED or
                        // BUFFERING_PAUSED it becomes BUFFERING_PAUSED, from anything else
                        // BUFFERING_PLAYING; buffering end maps BUFFERING_PAUSED back to PAUSED
                        // and everything else to PLAYING.
                        changeState(currentState == STATE_PAUSED || currentState == STATE_BUFFERING_PAUSED
                                ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        changeState(currentState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
                    }
                    if (listener != null) {
                        listener.onInfo(mp, what, extra);
                    }
                    return true;
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferPercentage = percent;
                    if (listener != null) {
                        listener.onBufferingUpdate(mp, percent);
                    }
                }
            });
        }
        AudioManager audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // On the first open the data source can't be set yet, because the texture comes later
        // through onSurfaceTextureAvailable, which calls prepare. On later opens with a texture in
        // hand, prepare runs at once. If the view exists but has no texture yet, the callback will
        // still prepare.
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        } else if (surfaceTexture != null) {
            prepare();
        }
    }

    private void prepare() {
        try {
            // reset clears the previous source so setDataSource is allowed again on a reused
            // player.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(url), headers);
            // The Surface is made once per kept texture and handed to the player on every prepare.
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            changeState(STATE_PREPARING);
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            changeState(STATE_ERROR);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The first texture starts preparing; a later one comes from the view being reattached
        // (entering or leaving full screen), and the kept texture replaces it so the player's
        // Surface stays valid.
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            prepare();
        } else {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    /**
     * Returning false while a texture is held tells TextureView not to release it itself;
     * release() does that.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The texture is kept while the player lives, so the video survives going full screen.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    private void changeState(int state) {
        // The controller hears about the change before the listener.
        currentState = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
        if (listener != null) {
            listener.onPlayStateChanged(state);
        }
    }

    private static Activity findActivity(Context context) {
        // Walks down the chain of base contexts; an application or other non-Activity context ends
        // the loop and yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
