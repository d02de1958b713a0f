/*
 * Plays the videos of the theme passed in the launch intent. The presenter loads the list a page
 * at a time into showVideos, which fills the adapter and selects the first item. selectVideo is
 * the one place that sets currentIndex and currentItem, prepares the player, and updates the tip
 * text, share button and collect icon. The player listener feeds back into that flow: it counts a
 * play when a video starts preparing and moves to the next item when one finishes. The share,
 * collect and cache buttons act on currentItem or currentIndex, an orientation listener switches
 * full screen while a video is active, and collect results come back by list position through the
 * VideoCollectionView callbacks.
 */
package com.evrovo.yyb.expand.expandPlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.base.ShareDialog;
import com.evrovo.yyb.expand.cache.VideoCacheGridActivity;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoPresenter;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoView;
import com.evrovo.yyb.expand.manager.video.VideoCollectionPresenter;
import com.evrovo.yyb.expand.manager.video.VideoCollectionView;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.videoPlayer.MyVideoPlayer;
import com.evrovo.yyb.framework.utils.videoPlayer.TxVideoPlayerController;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.main.extracurricular.model.bean.ModelThemeItem;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ExpandPlayActivity extends BaseActivity<ExpandVideoPresenter> implements ExpandVideoView, VideoCollectionView {

    private MyVideoPlayer videoPlayer;
    private TxVideoPlayerController videoController;
    private ExpandPlayAdapter adapter;
    private ModelThemeItem themeItem;
    private ExpandVideoItem currentItem;
    private int currentIndex;
    private ShareDialog shareDialog;
    private LinearLayout bottomBtnBox;
    // 温馨提示
    private TextView tipText;
    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    // 收藏和取消收藏管理类
    private VideoCollectionPresenter collectManager;
    private final int requestCodeFirst = 100;
    /**
     * Request code for the cache screen; a RESULT_OK from that screen reloads the list in
     * onActivityResult.
     */
    private final int requestCodeCache = 101;
    OrientationEventListener orientationListener;
    /**
     * Records whether the last reading counted as landscape, so full screen is entered or left
     * once per turn rather than on every sensor event.
     */
    private boolean isLandscape = false;
    /**
     * Starts true and is cleared when playback reaches the preparing state; while it is true,
     * orientation changes are ignored.
     */
    private boolean isIdle = true;

    /**
     * Builds the launch intent. initData reads the theme back from the same "item" extra, so both
     * keys must stay the same.
     */
    public static Intent newIntent(Context context, ModelThemeItem item) {
        Intent intent = new Intent(context, ExpandPlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expand_play_activity;
    }

    @Override
    protected boolean useStatusBarColor() {
        return true;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    /**
     * Playback position kept when sharing pauses a playing video. Zero means no resume is pending,
     * so the video is restarted after the share dialog closes only when this is non-zero.
     */
    private long savedPosition = 0;

    @Override
    protected void initData() {
        // Must be set before initListeners runs, since every load uses themeItem's id.
        themeItem = getIntent().getParcelableExtra("item");
        // 初始化收藏管理类
        collectManager = new VideoCollectionPresenter(this);
        presenter = new ExpandVideoPresenter(this, this);
        FrameLayout videoBox = (FrameLayout) findView(R.id.expand_video_box);
        // Keeps the video area at half the screen width; for example, a screen 1080 px wide gives
        // a box 540 px tall.
        videoBox.getLayoutParams().height = CommonUtils.getScreenWidth(this) / 2;

        bottomBtnBox = findLinearLayout(R.id.bottom_btn_box);
        // 温馨提示
        tipText = findTextView(R.id.expand_tip);

        videoPlayer = (MyVideoPlayer) findView(R.id.expand_video);
        videoPlayer.setVideoPlayerListener(playerListener);
        videoPlayer.setPlayerType(MyVideoPlayer.TYPE_NATIVE);
        // One controller is reused for every video; selectVideo updates its title and image and
        // attaches it again on each selection.
        videoController = new TxVideoPlayerController(this);

        // 评论
        findView(R.id.expand_comments).setOnClickListener(this);
        // 分享
        findView(R.id.expand_share).setOnClickListener(this);
        // 收藏
        findView(R.id.expand_collect).setOnClickListener(this);
        // 缓存
        findView(R.id.expand_cache).setOnClickListener(this);
        // 返回键
        findView(R.id.expand_back).setOnClickListener(this);

        recyclerView = findMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        showEmptyView(recyclerView, pullDownView);
        // 初始化下拉刷新
        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads after a one-second delay. The result arrives in showVideos,
                // where page 1 rebuilds the adapter and selects item 0 again.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initListeners();
                    }
                }, 1000);
            }
        });


        orientationListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {

                // Readings are in degrees; ORIENTATION_UNKNOWN is reported when no angle can be
                // given and is skipped.
                if (rotation == ORIENTATION_UNKNOWN)
                    return;
                if (videoPlayer != null && !isIdle) {
                    // Readings within 10 degrees of 0 count as upright, and of the rest only 261
                    // to 279 switches to landscape. For example, 270 enters full screen, 90
                    // changes nothing, and a later 5 leaves full screen.
                    if ((rotation <= 350) && (rotation >= 10)) {
                        if (rotation > 260 && rotation < 280 && !isLandscape) {
                            isLandscape = true;
                            if (!videoPlayer.isFullScreen()) {
                                videoPlayer.enterFullScreen();
                            }
                        }
                    } else {
                        if (isLandscape) {
                            isLandscape = false;
                            if (videoPlayer.isFullScreen()) {
                                videoPlayer.exitFullScreen();
                            }
                        }
                    }
                }
            }
        };

        // The listener is enabled only when the device can report orientation; otherwise rotation
        // never toggles full screen.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }

        showLoading();

        hideLoading();
    }

    /**
     * 播放器的监听事件
     */
    private MyVideoPlayer.VideoPlayerListener playerListener = new MyVideoPlayer.VideoPlayerListener() {
        @Override
        public void onPlayStateChanged(int playerState) {
            // Preparing counts a play for the current item and keeps the screen on. It uses
            // currentItem, so an item must already be selected before playback starts.
            if (playerState == MyVideoPlayer.STATE_PREPARING) {
                isIdle = false;
                // 增加一次人播放次数
                collectManager.savePlayAction(currentItem.getId(), currentIndex);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            } else if (playerState == MyVideoPlayer.STATE_PLAYING) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            } else if (playerState == MyVideoPlayer.STATE_COMPLETED) {
                // 向下播放一个

                if (currentIndex < adapter.getItemCount() - 1) {
                    // Auto-advance: with 5 items, finishing index 3 selects and plays index 4.
                    // Finishing index 4 stops, clears keep-screen-on and leaves full screen.
                    selectVideo(currentIndex + 1, true);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (videoPlayer.isFullScreen()) {
                        videoPlayer.exitFullScreen();
                    }
                }

            } else if (playerState == MyVideoPlayer.STATE_PAUSED) {
                // A pause lets the screen turn off again; the flag is set again on preparing and
                // playing.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

        }

        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 分享
            case R.id.expand_share:
                if (videoPlayer == null) {
                    return;
                }

                // Only a playing video is paused and its position kept; a video already paused
                // leaves savedPosition at zero, so it is not restarted later.
                if (videoPlayer.isPlaying()) {
                    savedPosition = videoPlayer.getCurrentPosition();
                    videoPlayer.pause();
                }

                if (currentItem != null) {
                    try {
                        // The share link carries the video path with its media host prefix removed
                        // and the name URL-encoded twice as UTF-8. An encoding failure is caught
                        // and its message shown as a toast.
                        String url = String.format("http://share.example//expvideo.html?id=%1$s&name=%2$s",
                                currentItem.getVideoPath().replaceAll("http://media.example/", ""),
                                URLEncoder.encode(URLEncoder.encode(currentItem.getName(), "UTF-8"), "UTF-8"));
                        // Complete, error and cancel all dismiss the dialog. If a position was
                        // saved, each one releases the player, sets up the same item again without
                        // playing and resumes from that position, for example 42000 ms.
                        shareDialog = ShareDialog.showShareDialog(this,
                                currentItem.getName(), currentItem.getSubName(),
                                url, currentItem.getBgkImg(), 0, new IUiListener() {
                                    @Override
                                    public void onComplete(Object arg0) {
                                        shareDialog.dismiss();
                                        if (savedPosition != 0) {
                                            videoPlayer.release();
                                            selectVideo(currentIndex, false);
                                            videoPlayer.start(savedPosition);
                                            savedPosition = 0;
                                        }
                                    }

                                    @Override
                                    public void onError(UiError arg0) {
                                        shareDialog.dismiss();

                                        if (savedPosition != 0) {
                                            videoPlayer.release();
                                            selectVideo(currentIndex, false);
                                            videoPlayer.start(savedPosition);
                                            savedPosition = 0;
                                        }


                                    }

                                    @Override
                                    public void onCancel() {
                                        shareDialog.dismiss();

                                        if (savedPosition != 0) {
                                            videoPlayer.release();
                                            selectVideo(currentIndex, false);
                                            videoPlayer.start(savedPosition);
                                            savedPosition = 0;
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                    }
                }
                break;
            // 收藏
            case R.id.expand_collect:
                if (currentItem == null) {
                    return;
                }
                // The call made depends on the item's current flag. currentIndex goes along so
                // that onCollectSuccess or onDeleteSuccess updates the same row.
                if (currentItem.isCollectStatus()) {
                    // 已经收藏了 则取消收藏
                    collectManager.cancelCollect(currentItem.getId(), currentIndex);
                } else {
                    // 执行收藏操作
                    collectManager.collectVideo(currentItem.getId(), currentIndex);
                }
                break;
            // 缓存
            case R.id.expand_cache:

                if (videoPlayer != null) {
                    videoPlayer.pause();
                }

                // The cache screen gets a new ArrayList copy of the list plus the current index,
                // so later changes to the adapter's list don't reach it.
                if (adapter != null && adapter.getData() != null) {

                    startActivityForResult(VideoCacheGridActivity.newIntent(ExpandPlayActivity.this, themeItem, new ArrayList<ExpandVideoItem>(adapter.getData()), currentIndex), requestCodeCache);
                }


                break;
            // 退出
            case R.id.expand_back:
                finish();
                break;
        }
    }

    @Override
    public void appendVideos(List<ExpandVideoItem> list) {
    }

    @Override
    public void showVideos(final int curPage, final int totalPage, List<ExpandVideoItem> list) {
        // The refresh and load-more indicators stop for every page.
        pullDownView.setRefreshing(false);
        pullDownView.setLoading(false);
        // Page 1 replaces the adapter and selects the first item without playing; later pages are
        // appended to it.
        if (curPage == 1) {
            adapter = new ExpandPlayAdapter(this, list);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectVideo(position, true);
                }
            });
            recyclerView.setAdapter(adapter);
            selectVideo(0, false);
            bottomBtnBox.setVisibility(View.VISIBLE);

            // Load-more is registered only when more pages exist, and it fetches the next page
            // after a one-second delay.
            if (curPage < totalPage) {
                pullDownView.setOnLoadListener(new PullDownListView.LoadListener() {
                    @Override
                    public void onLoad() {
                        pullDownView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadNextPage(themeItem.getId());
                            }
                        }, 1000);
                    }
                });
            }
        } else {
            // An empty later page removes the load-more listener, which ends paging.
            if (list.size() == 0) {
                pullDownView.setOnLoadListener(null);
            }
            for (int i = 0; i < list.size(); i++) {
                adapter.add(list.get(i));
            }
        }
    }

    /**
     * 选中并加载指定视频，更新收藏状态
     *
     * @param position
     * @param isPlay   是否执行播放操作
     */
    @Override
    public void selectVideo(int position, boolean isPlay) {
        // Anything playing or buffering is paused before the source is swapped.
        if (videoPlayer != null && (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying())) {
            videoPlayer.pause();
        }


        // With no adapter, or a position past the end (for example 5 in a list of 5 items),
        // nothing changes.
        if (adapter != null && adapter.getItemCount() > position) {
            currentIndex = position;
            adapter.setSelected(position);
            final ExpandVideoItem item = adapter.getItem(position);

            // A resourceFrom of 0 picks the first tip string; any other value picks the second.
            if (item.getResourceFrom() == 0) {
                tipText.setText(getResources().getString(R.string.expand_tip1));
            } else {
                tipText.setText(getResources().getString(R.string.expand_tip2));
            }

            // Sharing is hidden for items with a local path.
            findView(R.id.expand_share).setVisibility(item.isLocalPath() ? View.GONE : View.VISIBLE);

            // An empty video path only shows a toast; the player keeps its previous source.
            if (TextUtils.isEmpty(item.getVideoPath())) {
                showToast("获取播放地址失败");
            } else {
                videoController.setImage(0);
                videoController.setTitle(item.getName());

                // A saved file path, when present, is played instead of the network path; either
                // way the cover image becomes the controller's image.
                if (TextUtils.isEmpty(item.getSaveFilePath())) {
                    videoPlayer.setUp(item.getVideoPath(), null, item.getBgkImg());
                    videoController.setImage(item.getBgkImg());
                } else {
                    videoPlayer.setUp(item.getSaveFilePath(), null, item.getBgkImg());
                    videoController.setImage(item.getBgkImg());
                }
                videoPlayer.setController(videoController);
            }

            updateCollectIcon(item);
            currentItem = item;

            // With isPlay false the item is only set up; showVideos and the share resume path use
            // this.
            if (isPlay) {
                videoPlayer.start();
            }
        }
    }

    @Override
    public void showVideos(List<ExpandVideoItem> list) {

    }

    private void updateCollectIcon(ExpandVideoItem item) {
        // The star icon follows the item's collect flag.
        if (item.isCollectStatus()) {
            findImageView(R.id.expand_collect).setImageResource(R.drawable.icon_star_full2);
        } else {
            findImageView(R.id.expand_collect).setImageResource(R.drawable.icon_star2);
        }
    }

    /**
     * 收藏成功
     *
     * @param position 下标
     */
    @Override
    public void onCollectSuccess(int position) {
        // The flag is set on the list item, and replace rebinds that row; the star is then redrawn
        // from the item at the given position.
        adapter.getItem(position).setCollectStatus(true);
        adapter.replace(position, adapter.getItem(position));
        updateCollectIcon(adapter.getItem(position));
        showToast("收藏成功");
    }

    /**
     * 取消收藏成功
     *
     * @param position 下标
     */
    @Override
    public void onDeleteSuccess(int position) {
        // Same steps as onCollectSuccess, with the flag cleared.
        adapter.getItem(position).setCollectStatus(false);
        adapter.replace(position, adapter.getItem(position));
        updateCollectIcon(adapter.getItem(position));
        showToast("已取消收藏");
    }

    @Override
    public void onPlayActionSaved(int position) {

    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only a second press leaves the screen.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Active playback is paused whenever the activity is paused.
        if (videoPlayer != null && videoPlayer.isPlaybackActive()) {
            videoPlayer.pause();
        }
    }

    @Override
    protected void initListeners() {
        // Asks the presenter for the theme's videos; results come back through showVideos.
        presenter.loadVideos(themeItem.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Coming back from the cache screen with RESULT_OK reloads the list, which selects
            // item 0 again.
            case requestCodeCache:
                if (resultCode == Activity.RESULT_OK) {
                    initListeners();
                }
                break;
            default:
                // Any other request code goes to the share dialog, if one has been opened.
                if (shareDialog != null) {
                    shareDialog.onActivityResult(requestCode, resultCode, data);
                }

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and stops the orientation events that initData enabled.
        if (videoPlayer != null) {
            videoPlayer.release();
        }

        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }

}
