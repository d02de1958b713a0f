/*
 * Runs a full-screen video player on top of a `TextureView`, and leaves the actual player to a
 * subclass through the abstract play, pause, seek and position methods. `onCreate` reads the URL,
 * aspect ratio and source bounds from the intent, wires the controls and waits for the first
 * layout pass. That pass animates the video area out of the source bounds. The subclass calls
 * `start` once the media is ready, which starts a 200 ms progress loop and shows the controls. A
 * single `Handler` drives both that loop and the 3-second auto-hide of the controls, and both
 * messages are removed in `onDestroy`.
 */
package com.velvalix.booksdk.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ViewPropertyAnimatorCompatSet;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalix.booksdk.R;
import com.velvalix.booksdk.event.VideoEvent;
import com.velvalix.booksdk.tool.RJUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频播放Activity
 */
public abstract class RJAbsVideoActivity extends AppCompatActivity implements Handler.Callback {

  /**
   * Length of both the enter and the exit animation.
   */
  private static final long DURATION = 300L;
  private static final int MSG_HIDE = 0;
  private static final int MSG_UPDATE = 1;
  /**
   * Delay before the controls hide themselves while the video is playing.
   */
  private static final long SHOW_DURATION = 3000L;
  private static final Interpolator interpolator = new DecelerateInterpolator();
  public static final String ARG_URL = "video_url";
  public static final String ARG_SIZE = "video_size";

  private View bgLayout;
  private View controlLayout;
  private SeekBar seekBar;
  private TextView playTimeView;
  private TextView totalTimeView;
  private ImageView playPauseBtn;
  private ProgressBar progressBar;
  private View closeBtn;

  protected TextureView textureView;
  protected String videoUrl;

  protected boolean isPrepared;
  /**
   * True while the user drags the seek bar, so that `updateProgress` does not move the thumb under
   * the finger.
   */
  private boolean isTracking;
  /**
   * Current visibility of the controls; a tap on the video toggles it.
   */
  private boolean controlShow;

  private View videoLayout;
  /**
   * Screen rectangle the video expands from and shrinks back to; if the intent gives no source
   * bounds, it is filled in `prepareScene`.
   */
  private Rect  fromRect;
  private float scaleX;
  private float scaleY;
  private int   deltaX;
  private int   deltaY;

  private Handler handler = new Handler(this);

  private ImmersiveController systemUiHelper;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    videoUrl = intent.getStringExtra(ARG_URL);
    // Width divided by height of the video, 16:9 unless the caller passes `ARG_SIZE`.
    float videoSize = intent.getFloatExtra(ARG_SIZE, 16f / 9);

    fromRect = intent.getSourceBounds();
    // Without a URL there is nothing to play, so the activity closes before any view is set up.
    if (TextUtils.isEmpty(videoUrl)) {
      toast("无效的视频地址");
      finish();
      return;
    }

    setContentView(R.layout.activity_video);

    closeBtn = findViewById(R.id.close_video);

    bgLayout = findViewById(R.id.layout);
    videoLayout = findViewById(R.id.video_layout);
    progressBar = (ProgressBar) findViewById(R.id.progress);
    textureView = (TextureView) findViewById(R.id.video);
    playPauseBtn = (ImageView) findViewById(R.id.btn_play_pause);
    playTimeView = (TextView) findViewById(R.id.play_time_view);
    totalTimeView = (TextView) findViewById(R.id.play_duration_view);
    seekBar = (SeekBar) findViewById(R.id.seekbar);
    // The seek bar works in units of 1/10000 of the duration, and `updateProgress`,
    // `onStopTrackingTouch` and `bufferUpdate` all rely on this scale.
    seekBar.setMax(10000);
    seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    controlLayout = findViewById(R.id.control_bar);
    playPauseBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        playPause();
      }
    });
    textureView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Taps only toggle the controls while playing; when paused, the controls stay as they are.
        if (isPlaying()) showControl(!controlShow);
      }
    });

    setVideoSize(videoSize);

    closeBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Hides the button before the exit animation so it does not shrink along with the video.
        view.setVisibility(View.GONE);
        onBackPressed();
      }
    });

    systemUiHelper = new ImmersiveController(this, 3, 3);

    onUiReady();
  }

  @Override protected void onResume() {
    super.onResume();
    systemUiHelper.apply();
  }

  /**
   * `super` is not called, so the activity only finishes in the exit animation's end action.
   */
  @Override public void onBackPressed() {
    runExitAnimation();
  }

  @Override protected void onPause() {
    super.onPause();
    // Goes through `playPause` so that the icon is updated and the pending auto-hide is cancelled
    // along with the pause.
    if (isPlaying()) playPause();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // `MSG_UPDATE` reposts itself every 200 ms, so without this the loop would keep calling the
    // player after destroy.
    handler.removeMessages(MSG_HIDE);
    handler.removeMessages(MSG_UPDATE);
    EventBus.getDefault().post(new VideoEvent());
  }

  protected void toast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  protected abstract boolean isPlaying();

  protected abstract void play();

  protected abstract void pause();

  /**
   * Toggles playback. Starting play schedules the controls to hide after `SHOW_DURATION`, while
   * pausing cancels that, so the controls stay visible when paused.
   */
  protected void playPause() {
    if (isPlaying()) {
      pause();
      updatePlayState(false);
      handler.removeMessages(MSG_HIDE);
    } else {
      play();
      updatePlayState(true);
      handler.sendEmptyMessageDelayed(MSG_HIDE, SHOW_DURATION);
    }
  }

  protected abstract void seekTo(int position);

  /**
   * Called by the subclass when the media is ready. It swaps the spinner for the video, starts the
   * progress loop and shows the controls.
   */
  protected void start() {
    isPrepared = true;
    textureView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    handler.sendEmptyMessage(MSG_UPDATE);
    showControl(true);
  }

  /**
   * Maps a 0–100 buffer percentage onto the 0–10000 bar; for example, 45 becomes 4500.
   */
  protected void bufferUpdate(int percent) {
    seekBar.setSecondaryProgress(percent * 100);
  }

  /**
   * The hide timer is only restarted when the controls are shown and the video is playing, so it
   * runs a full `SHOW_DURATION` from the latest interaction.
   */
  private void showControl(boolean controlShow) {
    this.controlShow = controlShow;
    playPauseBtn.setVisibility(controlShow ? View.VISIBLE : View.GONE);
    controlLayout.setVisibility(controlShow ? View.VISIBLE : View.GONE);
    closeBtn.setVisibility(controlShow ? View.VISIBLE : View.GONE);
    updatePlayState(isPlaying());
    if (controlShow && isPlaying()) {
      handler.removeMessages(MSG_HIDE);
      handler.sendEmptyMessageDelayed(MSG_HIDE, SHOW_DURATION);
    }
  }

  protected void updatePlayState(boolean playing) {
    playPauseBtn.setImageResource(playing ? R.drawable.new_pause_video : R.drawable.new_play_video);
  }

  protected abstract long getDuration();

  protected abstract long getCurrentPosition();

  protected abstract long getBufferPosition();

  private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
    @Override public void onProgressChanged(SeekBar seekBar, int i, boolean b) { }

    // Stops the auto-hide while dragging, so the controls cannot vanish under the finger.
    @Override public void onStartTrackingTouch(SeekBar seekBar) {
      handler.removeMessages(MSG_HIDE);
      isTracking = true;
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
      isTracking = false;
      handler.sendEmptyMessageDelayed(MSG_HIDE, SHOW_DURATION);
      if (isPrepared) {
        // Converts the bar position to a player position. For example, with a duration of 200000
        // and progress 2500, the result is 200000 * 2500 / 10000 = 50000. The multiply is done in
        // `long` before narrowing to `int`.
        int newPosition = (int) (getDuration() * seekBar.getProgress() / 10000L);
        seekTo(newPosition);
      }
    }
  };

  /**
   * Refreshes the time labels and both bar layers from the player. For example, position 30000 of
   * 120000 gives progress 30000 * 10000 / 120000 = 2500. With an unknown duration of 0, the bar is
   * left unchanged to avoid dividing by zero.
   */
  private void updateProgress() {
    int position = (int) getCurrentPosition();
    int buffer = (int) getBufferPosition();
    int duration = (int) getDuration();
    playTimeView.setText(RJUtils.makeTimeString(position));
    totalTimeView.setText(RJUtils.makeTimeString(duration));
    if (duration > 0 && !isTracking) {
      int pos = (int) ((position * 10000L) / duration);
      seekBar.setProgress(pos);
    }
    if (duration > 0 && buffer > 0) {
      int pos = (int) ((buffer * 10000L) / duration);
      seekBar.setSecondaryProgress(pos);
    }
  }

  /**
   * Returns false for unknown message codes, so the handler's default handling still applies to
   * them.
   */
  @Override public boolean handleMessage(Message message) {
    switch (message.what) {
      case MSG_HIDE:
        showControl(false);
        break;

      case MSG_UPDATE:
        updateProgress();
        // Reschedules itself, which keeps the loop started by `start` running until the messages
        // are removed.
        handler.sendEmptyMessageDelayed(MSG_UPDATE, 200);
        break;

      default:
        return false;
    }
    return true;
  }

  /**
   * Puts the width/height ratio into the percent layout info of the video container. Setting the
   * params again makes the container lay out with the new aspect ratio.
   */
  protected void setVideoSize(float videoSize) {
    PercentRelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) videoLayout.getLayoutParams();
    PercentLayoutHelper.PercentLayoutInfo info = lp.getPercentLayoutInfo();
    info.aspectRatio = videoSize;
    videoLayout.setLayoutParams(lp);
  }

  /**
   * Waits for the first pre-draw, when `videoLayout` has its final size and position. The listener
   * removes itself so the enter animation runs only once.
   */
  private void onUiReady() {
    videoLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override public boolean onPreDraw() {
        videoLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        prepareScene();
        runEnterAnimation();
        return true;
      }
    });
  }

  /**
   * Measures the laid-out video area and stores the scale and offsets that `runEnterAnimation`
   * starts from and `runExitAnimation` returns to. For example, source bounds 200×112 at (100,
   * 300) and a video area 1080×608 at (0, 656) give scaleX ≈ 0.185, deltaX = 100 and deltaY =
   * -356.
   */
  private void prepareScene() {
    Rect rect = new Rect();
    videoLayout.getGlobalVisibleRect(rect);
    if (fromRect == null) fromRect = new Rect(rect);
    // Scale and offset map the full video area back onto the source bounds from the intent, or onto
    // itself when none were given; pivot 0,0 makes the offsets apply to the top-left corner.
    scaleX = (fromRect.width() * 1.0f) / rect.width();
    scaleY = (fromRect.height() * 1.0f) / rect.height();
    deltaX = fromRect.left - rect.left;
    deltaY = fromRect.top - rect.top;
  }

  /**
   * Jumps to the source geometry at partial opacity, then animates the video and the background
   * together back to their natural size and full opacity.
   */
  private void runEnterAnimation() {
    videoLayout.setPivotX(0);
    videoLayout.setPivotY(0);
    videoLayout.setScaleX(scaleX);
    videoLayout.setScaleY(scaleY);
    videoLayout.setTranslationX(deltaX);
    videoLayout.setTranslationY(deltaY);
    videoLayout.setAlpha(0.8f);
    bgLayout.setAlpha(0.1f);

    ViewPropertyAnimatorCompat videoAnimator = ViewCompat.animate(videoLayout).alpha(1f).scaleX(1).scaleY(1).translationX(0).translationY(0);
    ViewPropertyAnimatorCompat bgAnimator = ViewCompat.animate(bgLayout).alpha(1);

    ViewPropertyAnimatorCompatSet set = new ViewPropertyAnimatorCompatSet();
    set.play(videoAnimator).play(bgAnimator).setDuration(DURATION).setInterpolator(interpolator).start();
  }

  /**
   * Reverses the enter animation. When the background fade ends, the activity finishes and
   * `overridePendingTransition(0, 0)` suppresses the system transition, so only this animation is
   * seen.
   */
  private void runExitAnimation() {
    ViewPropertyAnimatorCompat videoAnimator = ViewCompat.animate(videoLayout).alpha(0.8f).scaleX(scaleX).scaleY(scaleY).translationX(deltaX).translationY(deltaY);
    ViewPropertyAnimatorCompat bgAnimator = ViewCompat.animate(bgLayout).alpha(0.1f).withEndAction(new Runnable() {
      @Override public void run() {
        finish();
        overridePendingTransition(0, 0);
      }
    });

    ViewPropertyAnimatorCompatSet set = new ViewPropertyAnimatorCompatSet();
    set.play(videoAnimator).play(bgAnimator).setDuration(DURATION).setInterpolator(interpolator).start();
  }
}
