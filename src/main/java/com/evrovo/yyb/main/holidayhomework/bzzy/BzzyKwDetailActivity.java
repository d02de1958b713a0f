/*
 * Shows one out-of-class item with a video player, its title, its question count and a list of its
 * questions, and lets the user choose it. The bottom button returns the same item under "item"
 * with RESULT_OK. A player listener keeps the screen on while the video prepares or plays and
 * clears that when it pauses or completes. onPause pauses any playback.
 */
package com.evrovo.yyb.main.holidayhomework.bzzy;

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
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.main.holidayhomework.bean.KwQuestionItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.BzzyDetailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择课外作业
 */
public class BzzyKwDetailActivity extends BaseActivity {

    MyVideoPlayer videoPlayer;
    TxVideoPlayerController videoController;
    MRecyclerView recyclerView;
    BzzyDetailAdapter adapter;
    ZybDeailItem item;

    public static Intent createIntent(Context context,
                                      ZybDeailItem kwItem) {
        Intent intent = new Intent(context, BzzyKwDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", kwItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zyb_kw_activity;
    }

    @Override
    protected void initData() {
        // item and its video are dereferenced without a check in initData, so both must be
        // present.
        item = getIntent().getParcelableExtra("item");

        setToolbarTitle("课外作业");
        recyclerView = findMRecyclerView(R.id.recyclerview);
        videoPlayer=(MyVideoPlayer)findView(R.id.bzzy_video);
        // The bottom button is relabelled and routed to this activity's onClick.
        findButton(R.id.bottom_btn).setText("选入");
        findButton(R.id.bottom_btn).setOnClickListener(this);
        findTextView(R.id.zyb_kw_title_tv).setText(item.getBkVedio().getName());
        // Shows the question count followed by "题", or "0题" when the item has no question list.
        findTextView(R.id.zyb_kw_num_tv).setText(item.getBkVedio().getQuestionList()==null?"0题"
                :item.getBkVedio().getQuestionList().size()+"题");

        // The controller and listener are set up here, but the controller is attached to the
        // player only in initListeners.
        videoController=new TxVideoPlayerController(this);
        videoPlayer.setVideoPlayerListener(playerListener);
        videoController.setShowBack(false);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.bottom_btn) {
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            // Returns the item as received; BzzyKwActivity forwards this intent unchanged to its
            // own caller.
            bundle.putParcelable("item",item);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    protected void initListeners() {

        // Without a video, neither the player nor the question list is set up.
        if(item.getBkVedio()!=null) {
            videoPlayer.setPlayerType(MyVideoPlayer.TYPE_NATIVE);
            videoController.setImage(item.getBkVedio().getImageUrl());
            // setUp is skipped for an empty URL, but the controller is still attached and shows
            // the cover image.
            if(!TextUtils.isEmpty(item.getBkVedio().getOssVedioUrl())) {
                videoPlayer.setUp(item.getBkVedio().getOssVedioUrl(), null, item.getBkVedio().getImageUrl());
            }
            videoPlayer.setController(videoController);

            List<BzzyDetailItem> datas=new ArrayList<>();
            if(item.getBkVedio().getQuestionList()!=null) {
                for(int i=0;i<item.getBkVedio().getQuestionList().size();i++) {
                    KwQuestionItem question=item.getBkVedio().getQuestionList().get(i);
                    // Questions use view type 4 in this list, unlike type 3 in the preview screen.
                    datas.add(new BzzyDetailItem().setItemViewType(4).setKwQuestionItem(question));
                }
            }

            adapter = new BzzyDetailAdapter(this, datas);
            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }


    private MyVideoPlayer.VideoPlayerListener playerListener=new MyVideoPlayer.VideoPlayerListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int type) {

        }

        @Override
        public void onInfo(MediaPlayer mediaPlayer, int status, int extra) {

        }

        @Override
        public void onPlayStateChanged(int status) {
            // Preparing and playing turn keep-screen-on on, paused and completed turn it off, and
            // any other state leaves it unchanged.
            switch (status) {
                case MyVideoPlayer.STATE_PREPARING:
                case MyVideoPlayer.STATE_PLAYING:
                    //设置屏幕常亮,防止播放视频的时候自动休眠
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case MyVideoPlayer.STATE_PAUSED:
                    //移除屏幕常亮
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case MyVideoPlayer.STATE_COMPLETED:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when playback is running, so pausing the activity during other player states
        // does nothing.
        if(videoPlayer!=null&&videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }
}
