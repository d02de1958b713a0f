/*
 * Shows one theme's videos in a five-column grid and starts caching single episodes, or every
 * uncached one, through the shared DownloadManager. Each item's state lives on the item itself: a
 * non-empty save path means cached, a download id other than -1 means a task is running, and an
 * empty path with id -1 means it can be cached. initListeners first marks tasks that are already
 * running by matching file paths, then asks CachePresenter for the cached videos, which arrive in
 * showVideos. Download events find their row by the task's file path and update it, and
 * setResult(RESULT_OK) tells the caller the cache changed.
 */
package com.evrovo.yyb.expand.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.expand.cache.mvp.CachePresenter;
import com.evrovo.yyb.expand.cache.mvp.CacheView;
import com.evrovo.yyb.expand.expandCache.ExpandCacheAdapter;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.main.extracurricular.model.bean.ModelThemeItem;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频缓存选集：以宫格列出一个专题的视频，点一集即缓存该集，"全部缓存"缓存所有未缓存的视频。
 * 已缓存的集从本地缓存目录读出，正在下载的集从下载管理器里按文件路径找出。
 */
public class VideoCacheGridActivity extends BaseActivity<CachePresenter> implements CacheView {

    /**
     * The theme is null when the intent carried none; then the title falls back, no cached videos
     * are loaded and new items get no theme id.
     */
    private ModelThemeItem theme;
    private ArrayList<ExpandVideoItem> videoList;
    /**
     * This position is handed to the adapter unchanged and defaults to 0 when the intent lacks it.
     */
    private int playPosition;

    private TextView downloadNumView, downloadSizeView;
    private MyRecyclerView recyclerView;
    private ExpandCacheAdapter adapter;

    /**
     * @param theme        视频所属专题
     * @param list         专题的视频列表
     * @param playPosition 正在播放的视频在列表中的位置
     */
    public static Intent newIntent(Context context, ModelThemeItem theme, ArrayList<ExpandVideoItem> list, int playPosition) {
        Intent intent = new Intent(context, VideoCacheGridActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("theme", theme);
        bundle.putParcelableArrayList("list", list);
        bundle.putInt("playPosition", playPosition);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_cache_activity;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        theme = getIntent().getParcelableExtra("theme");
        videoList = getIntent().getParcelableArrayListExtra("list");
        // A missing list becomes empty, so the adapter and every loop below simply see zero items.
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        playPosition = getIntent().getIntExtra("playPosition", 0);
        setToolbarTitle(theme != null ? theme.getName() : "视频缓存");

        presenter = new CachePresenter(this);

        findView(R.id.expand_cache_all).setOnClickListener(this);
        findView(R.id.expand_cache).setOnClickListener(this);
        downloadNumView = findTextView(R.id.download_num);
        downloadSizeView = findTextView(R.id.download_size);
        findTextView(R.id.sd_size).setText(FileUtils.getSdCardSize(this));

        recyclerView = findMyRecyclerView(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0, 1, ContextCompat.getColor(this, R.color.gray2)));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 1, 1, ContextCompat.getColor(this, R.color.gray2)));
        // Progress callbacks replace rows often; without an animator the rows do not flicker.
        recyclerView.setItemAnimator(null);

        adapter = new ExpandCacheAdapter(this, videoList, playPosition);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ExpandVideoItem item = adapter.getItem(position);
                // Only an episode that is neither cached nor downloading starts a task, so tapping
                // a downloading episode again does nothing.
                if (item != null && TextUtils.isEmpty(item.getSaveFilePath()) && item.getDownLoadId() == -1) {
                    cacheVideo(item, position);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // The listener is shared with the DownloadManager singleton and is removed again in
        // onDestroy.
        DownloadManager.getInstance().addListener(downloadListener);
    }

    @Override
    protected void initListeners() {
        // Running tasks are marked before the cached list is requested; showVideos later resets
        // the id to -1 on any episode it finds cached.
        markRunningDownloads();
        updateDownloadCount();
        if (theme != null) {
            showLoading();
            presenter.loadThemeVideos(theme);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expand_cache_all:
                // For example, with ten episodes of which three are cached and two downloading,
                // five new tasks are started.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    ExpandVideoItem item = adapter.getItem(i);
                    if (TextUtils.isEmpty(item.getSaveFilePath()) && item.getDownLoadId() == -1) {
                        cacheVideo(item, i);
                    }
                }
                break;
            case R.id.expand_cache:
                startActivity(VideoManagerActivity.createIntent(this));
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 把一集加入下载：先存专题和视频信息，再按视频缓存路径开始下载
     */
    private void cacheVideo(ExpandVideoItem item, int position) {
        // An episode without a video path only shows the toast: nothing is saved and no task
        // starts.
        if (TextUtils.isEmpty(item.getVideoPath())) {
            showToast("该视频暂不能缓存");
            return;
        }
        // The theme id is filled from the theme, so the saved video info links back to the theme
        // saved just below.
        if (TextUtils.isEmpty(item.getThemeId()) && theme != null) {
            item.setThemeId(theme.getId());
        }
        if (theme != null) {
            CachePresenter.saveThemeInfo(theme);
        }
        CachePresenter.saveVideoInfo(item);
        // The tag's 0 is the same type that getTasksByType(0) reads back, and its second slot
        // carries the item that VideoManagerActivity reads for its summary row.
        int taskId = DownloadManager.getInstance().startDownload(item.getVideoPath(),
                CachePresenter.getVideoFilePath(item), 0, new Object[]{0, item});
        // Storing the task id marks the episode as downloading, which blocks repeated taps and
        // repeated cache-all runs.
        item.setDownLoadId(taskId);
        adapter.replace(position, item);
        // Tells the player screen that the cache changed.
        setResult(RESULT_OK);
        updateDownloadCount();
    }

    /**
     * 下载管理器里已有的视频任务，按文件路径对应到列表中的集，标为下载中
     */
    private void markRunningDownloads() {
        // Each episode takes the id of the first task whose path equals its cache path; episodes
        // with no match keep their current id.
        Map<Integer, BaseDownloadTask> tasks = DownloadManager.getInstance().getTasksByType(0);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ExpandVideoItem item = adapter.getItem(i);
            String path = CachePresenter.getVideoFilePath(item);
            for (BaseDownloadTask task : tasks.values()) {
                if (path.equals(task.getPath())) {
                    item.setDownLoadId(task.getId());
                    adapter.replace(i, item);
                    break;
                }
            }
        }
    }

    private void updateDownloadCount() {
        // The count covers every type-0 task, not only this theme's, and a count of 0 hides the
        // badge.
        int count = DownloadManager.getInstance().getTasksByType(0).size();
        if (count > 0) {
            downloadNumView.setVisibility(View.VISIBLE);
            downloadNumView.setText("" + count);
        } else {
            downloadNumView.setVisibility(View.GONE);
        }
        // The cached total from DownloadManager is turned into readable size units by Android's
        // Formatter.
        downloadSizeView.setText(Formatter.formatFileSize(this, DownloadManager.getTotalCachedBytes()));
    }

    /**
     * Returns -1 for a null task, before the adapter exists, or when no episode's cache path
     * matches the task's path; callers then skip the row update.
     */
    private int findPosition(BaseDownloadTask task) {
        if (task == null || adapter == null) {
            return -1;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (CachePresenter.getVideoFilePath(adapter.getItem(i)).equals(task.getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 已缓存的视频：在列表中标出本地文件路径
     */
    @Override
    public void showVideos(List<ExpandVideoItem> cachedList) {
        // Cached videos are matched by id; each match gets its expected cache path and loses any
        // download id.
        hideLoading();
        List<String> cachedIds = new ArrayList<>();
        for (int i = 0; i < cachedList.size(); i++) {
            cachedIds.add(cachedList.get(i).getId());
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ExpandVideoItem item = adapter.getItem(i);
            if (cachedIds.contains(item.getId())) {
                item.setSaveFilePath(CachePresenter.getVideoFilePath(item));
                item.setDownLoadId(-1);
                adapter.replace(i, item);
            }
        }
    }

    /**
     * This screen asks only for videos, so this callback just hides the loading view.
     */
    @Override
    public void showThemes(List<ModelThemeItem> themeList) {
        hideLoading();
    }

    @Override
    public void showTaskIds(List<Integer> taskIds) {
        updateDownloadCount();
    }

    /**
     * Every event, completion included, reaches onFailure with an event code, and onSuccess stays
     * empty.
     */
    private DownloadManager.DownloadCallback downloadListener = new DownloadManager.DownloadCallback() {
        @Override
        public void onSuccess(BaseDownloadTask task, int event) {

        }

        @Override
        public void onFailure(BaseDownloadTask task, int event) {
            int position = findPosition(task);
            ExpandVideoItem item = position >= 0 ? adapter.getItem(position) : null;
            switch (event) {
                // 下载完成
                case -3:
                    // The row is updated only when the task belongs to this list, but the result
                    // and the count below are updated for any completed task.
                    if (item != null) {
                        // The file is complete, so its unfinished-download marker goes.
                        CachePresenter.deleteTempFile(item.getId());
                        item.setDownLoadId(-1);
                        // The saved path is taken from the task's target file, which marks the
                        // episode as cached in the grid.
                        item.setSaveFilePath(task.getTargetFilePath());
                        adapter.replace(position, item);
                    }
                    setResult(RESULT_OK);
                    updateDownloadCount();
                    break;
                // 下载失败
                case -1:
                case -4:
                    if (item != null) {
                        // Resetting the id lets the episode be tapped again; the toast appears
                        // only for episodes shown in this list.
                        item.setDownLoadId(-1);
                        adapter.replace(position, item);
                        showToast("视频缓存失败");
                    }
                    updateDownloadCount();
                    break;
                // 下载中
                case 1:
                case 2:
                case 6:
                    // The id is written only when it differs, so repeated progress events do not
                    // replace the row each time.
                    if (item != null && item.getDownLoadId() != task.getId()) {
                        item.setDownLoadId(task.getId());
                        adapter.replace(position, item);
                    }
                    updateDownloadCount();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        DownloadManager.getInstance().removeListener(downloadListener);
        super.onDestroy();
    }
}
