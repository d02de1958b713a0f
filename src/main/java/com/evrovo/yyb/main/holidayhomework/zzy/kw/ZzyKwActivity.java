/*
 * Shows one homework video with its title and question count, and opens the question screen when
 * the question box is tapped. The intent extras carry the list item, the detail item and,
 * optionally, a finish item. With a finish item, earlier answers are restored onto the questions
 * and a read-only question screen opens. Without one, the editable screen is started for a result,
 * and an OK result makes this activity finish with OK too. The player listener keeps the screen
 * awake during preparing and playing, and onPause pauses playback.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.kw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.videoPlayer.MyVideoPlayer;
import com.evrovo.yyb.framework.utils.videoPlayer.TxVideoPlayerController;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyDetailFinishItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyListItem;

public class ZzyKwActivity extends BaseActivity {

    MyVideoPlayer videoPlayer;
    TxVideoPlayerController videoController;

    private ZzyListItem listItem;
    private ZybDeailItem zybItem;
    private ZzyDetailFinishItem finishItem;


    /**
     * Preparing and playing set the keep-screen-on flag. Paused and completed clear it, and other
     * states leave it unchanged. Player errors are ignored.
     */
    private MyVideoPlayer.VideoPlayerListener playerListener = new MyVideoPlayer.VideoPlayerListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case MyVideoPlayer.STATE_PREPARING:
                case MyVideoPlayer.STATE_PLAYING:
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case MyVideoPlayer.STATE_PAUSED:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case MyVideoPlayer.STATE_COMPLETED:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(MediaPlayer player, int what, int extra) {

        }
    };

    /**
     * The extras keys here must match the ones read in initData. This intent has no finish item,
     * so the question box opens the editable screen.
     */
    public static Intent newIntent(Context context, ZzyListItem listItem, ZybDeailItem item) {
        Intent intent = new Intent(context, ZzyKwActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("listItem", listItem);
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Adds a finish item, which makes the question box restore earlier answers and open the
     * read-only screen.
     */
    public static Intent newIntentWithFinish(Context context, ZzyListItem listItem, ZybDeailItem item, ZzyDetailFinishItem zzyDetailFinishItem) {
        Intent intent = new Intent(context, ZzyKwActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("listItem", listItem);
        bundle.putParcelable("item", item);
        bundle.putParcelable("finishItem", zzyDetailFinishItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zyb_zzy_kw_activity;
    }

    @Override
    protected void initData() {
        listItem = getIntent().getParcelableExtra("listItem");
        zybItem = getIntent().getParcelableExtra("item");
        // This is null when the activity was launched through newIntent, and onClick branches on
        // that.
        finishItem = getIntent().getParcelableExtra("finishItem");

        setToolbarTitle("课外作业");
        videoPlayer = (MyVideoPlayer) findView(R.id.bzzy_video);
        // Without a video, no title, count, controller or click listener is set, so tapping the
        // question box does nothing.
        if (zybItem.getBkVedio() != null) {
            findTextView(R.id.zyb_kw_title_tv).setText(zybItem.getBkVedio().getName());
            // A missing question list is shown as zero questions.
            findTextView(R.id.zyb_kw_num_tv).setText(zybItem.getBkVedio().getQuestionList() == null ? "0题" : zybItem.getBkVedio().getQuestionList().size() + "题");
            videoController = new TxVideoPlayerController(this);
            videoPlayer.setVideoPlayerListener(playerListener);
            videoController.setShowBack(false);

            findView(R.id.zyb_kw_question_box).setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zyb_kw_question_box) {
            if(finishItem != null){
                if(!TextUtils.isEmpty(finishItem.getStudentResult()) && zybItem.getBkVedio().getQuestionList() != null){
                    // The stored answers are split on "#@" into one piece per question, and a
                    // single letter maps to an index from 'A'. Example: "A#@C" selects index 0 for
                    // question 0 and index 2 for question 1. Pieces that are not one character
                    // long, and questions with no piece, are left unchanged.
                    String[] userResults = finishItem.getStudentResult().split("#@");
                    for(int i = 0;i < zybItem.getBkVedio().getQuestionList().size();i ++){
                        if(userResults.length > i) {
                            String userResult = userResults[i];
                            if (userResult.length() == 1) {
                                int selectIndex = userResult.toCharArray()[0] - 'A';
                                zybItem.getBkVedio().getQuestionList().get(i).setUserSelectIndex(selectIndex);
                                if(zybItem.getBkVedio().getQuestionList().get(i).getQuestionOptionList() != null){
                                    // An out-of-range index is still stored as the user selection,
                                    // but no option is marked as selected.
                                    if(selectIndex >= 0 && selectIndex < zybItem.getBkVedio().getQuestionList().get(i).getQuestionOptionList().size()) {
                                        zybItem.getBkVedio().getQuestionList().get(i).getQuestionOptionList().get(selectIndex).setSelecd(true);
                                    }
                                }
                            }
                        }
                    }
                }
                // The read-only screen receives zybItem with the restored selections, and no
                // result is awaited.
                startActivity(ZzyKwDetailActivity.newReadonlyIntent(this,zybItem));
            }
            else {
                // Request code 1 is the one that onActivityResult matches.
                startActivityForResult(ZzyKwDetailActivity.newIntent(this, listItem, zybItem), 1);
            }
        }
    }

    @Override
    protected void initListeners() {
        // This must run after initData, because the controller only exists when a video was
        // present there.
        if (zybItem.getBkVedio() != null) {
            videoPlayer.setPlayerType(MyVideoPlayer.TYPE_NATIVE);
            videoController.setImage(zybItem.getBkVedio().getImageUrl());
            // The video URL is loaded only when it is non-empty. The controller is still attached
            // with its cover image either way.
            if (!TextUtils.isEmpty(zybItem.getBkVedio().getOssVedioUrl())) {
                videoPlayer.setUp(zybItem.getBkVedio().getOssVedioUrl(), null, zybItem.getBkVedio().getImageUrl());//加载视频
            }
            videoPlayer.setController(videoController);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the editable question screen is passed on to this
        // activity's caller.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused only if it is running when the activity leaves the foreground.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }
}
