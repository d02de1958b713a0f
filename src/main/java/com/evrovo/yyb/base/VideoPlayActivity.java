/*
 * Plays one video in full screen and, for homework videos, offers to submit the homework when
 * playback ends. The launching intent supplies a title, a video path, an optional cover and an
 * optional homework id. initData creates the player and controller, and initListeners configures
 * them, so initListeners must run after initData. A player listener keeps the screen on while the
 * video is preparing or playing. On completion it opens the submit dialog, and confirming returns
 * result code 3 with the homework ids. onDestroy restores portrait orientation and releases the
 * player.
 */
package com.evrovo.yyb.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.WindowManager;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.student.StudentHomeworkDetailActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.videoPlayer.MyVideoPlayer;
import com.evrovo.yyb.framework.utils.videoPlayer.MyVideoPlayerController;
import com.evrovo.yyb.message.AlertDialog;
import com.evrovo.yyb.message.ConfirmDialog;

public class VideoPlayActivity extends BaseActivity {

    /**
     * Set in initData and nulled in onDestroy after release. The delayed start and pauseIfPlaying
     * check it for null so they do nothing once the activity is torn down.
     */
    MyVideoPlayer player;

    // 播放地址
    private String videoPath;

    // 标题
    private String title;

    /**
     * Stays null unless the intent carries a cover path. initListeners uses it to choose between
     * the cover and no-cover setup.
     */
    String coverPath;

    // 作业ID
    private String homeworkId;

    // 播放器控制
    private MyVideoPlayerController controller;

    // 是否播放完成
    private boolean completed = false;

    /**
     * Builds an intent with no cover and no homework id, so playback uses the no-cover setup and
     * completion never shows the submit dialog.
     */
    public static Intent createIntent(Context context, String title, String videoPath) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("videoPath", videoPath);
        return intent;
    }

    /**
     * Same as createIntent plus a cover path, which the controller shows and which setUp receives
     * as a third argument.
     */
    public static Intent createIntentWithCover(Context context, String title, String videoPath, String coverPath) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("coverPath", coverPath);
        return intent;
    }

    /**
     * A non-empty homeworkId makes completion prompt for submission. This screen never reads
     * resourceId or detailId; setHomeworkResult only copies them back into the result.
     */
    public static Intent createHomeworkIntent(Context context, String title, String videoPath, String homeworkId, String resourceId, String detailId) {

        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("detailId", detailId);
        return intent;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initData() {
        videoPath = getIntent().getStringExtra("videoPath");
        homeworkId = getIntent().getStringExtra("homeworkId");
        title = getIntent().getStringExtra("title");
        if(getIntent().getStringExtra("coverPath")!=null){
            coverPath = getIntent().getStringExtra("coverPath");
        }

        // Both the player and the controller must exist before initListeners calls setUp and
        // setController on them.
        player = (MyVideoPlayer) findView(R.id.video_view);
        controller = new MyVideoPlayerController(this);

        controller.setTitle(title);

        player.setVideoPlayerListener(playerListener);

        // The controller's back button closes the activity, which leads to onDestroy releasing the
        // player.
        controller.setOnVideoPlayerControllerListener(new MyVideoPlayerController.ControllerListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });

    }

    @Override
    protected void initListeners() {
        player.setPlayerType(MyVideoPlayer.TYPE_NATIVE);

        // A null or empty path never reaches the player. The alert's confirm button closes the
        // activity instead.
        if (TextUtils.isEmpty(videoPath)) {
            AlertDialog.show(VideoPlayActivity.this, "提示", "视屏不存在!", new AlertDialog.ConfirmClickListener() {
                @Override
                public boolean onConfirm() {
                    finish();
                    return true;
                }
            });
        } else {
            // With a cover, the controller shows it and setUp gets it too. Otherwise the
            // controller's int image setter gets 0 and setUp gets only the path.
            if(!TextUtils.isEmpty(coverPath)){
                controller.setImage(coverPath);
                player.setUp(videoPath, null, coverPath);
            }else {
                controller.setImage(0);
                player.setUp(videoPath, null);
            }
            player.setController(controller);

            // Full screen and start run 500 ms later from the player's view queue. The null check
            // covers the activity being destroyed within that delay.
            player.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        player.enterFullScreen();
                        player.start();
                    }
                }
            }, 500);
        }
    }

    private MyVideoPlayer.VideoPlayerListener playerListener = new MyVideoPlayer.VideoPlayerListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }

        @Override
        public void onPlayStateChanged(int playerState) {

            // PREPARING falls through to PLAYING, so the screen stays on from loading onward.
            // Pausing or completing clears the flag again.
            switch (playerState) {
                case MyVideoPlayer.STATE_PREPARING:
                case MyVideoPlayer.STATE_PLAYING:
                    // 视屏播放中保持屏幕常亮
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case MyVideoPlayer.STATE_PAUSED:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                // Every completion clears the keep-on flag. Only a non-empty homeworkId goes on to
                // the submit dialog; plain videos just stop.
                case MyVideoPlayer.STATE_COMPLETED:

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    completed = true;
                    // 视屏播放结束
                    if (homeworkId != null && homeworkId.length() > 0) {
                        // 弹出提交框
                        showSubmitDialog();
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(MediaPlayer mp, int extra, int msg) {

        }
    };

    /**
     * Pauses only when a player exists and is playing, so calling it after onDestroy or while
     * paused does nothing.
     */
    public void pauseIfPlaying() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Requests portrait again if full-screen playback or anything else left a different
        // orientation requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onDestroy();

        // Release runs after super.onDestroy. Nulling the field turns the pending delayed start
        // and pauseIfPlaying into no-ops.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void showSubmitDialog() {

        // The left button only returns true. The right button stores the homework result before
        // finish, because a result set after finish would not reach the caller.
        ConfirmDialog.show(this, "提示", "提交作业", new ConfirmDialog.ConfirmCallback() {
            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {

                setHomeworkResult();
                finish();
                return false;
            }
        });

    }

    /**
     * Packs homeworkId, plus resourceId and detailId from the launching intent, into result code
     * 3. The target class is set on the intent, but the intent is only returned as result data and
     * never started.
     */
    private void setHomeworkResult() {

        Intent intent = new Intent(VideoPlayActivity.this, StudentHomeworkDetailActivity.class);
        intent.putExtra("resourceId", getIntent().getStringExtra("resourceId"));
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("detailId", getIntent().getStringExtra("detailId"));
        setResult(3, intent);
    }
}
