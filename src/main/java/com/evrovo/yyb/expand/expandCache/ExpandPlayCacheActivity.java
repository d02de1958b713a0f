/*
 * Shows the videos of one directory in a five-column grid and lets the user queue single videos or
 * all of them for offline caching, tracking progress through a shared download manager. initData
 * reads the intent extras and builds the presenter, and initListeners then asks the presenter to
 * match the video list with cache records, with results coming back through the view callbacks.
 * showVideoList builds the adapter and the parallel fileIds list and then requests unfinished
 * downloads. showUnfinishedVideos resumes records outside this list and resets items that have no
 * record in this directory. The download callback finds an item by its position in fileIds, so
 * that list must stay in adapter order.
 */
package com.evrovo.yyb.expand.expandCache;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.expand.expandCache.model.ExpandCachePresenter;
import com.evrovo.yyb.expand.expandCache.model.ExpandCacheView;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.expand.model.ExpandDirectoryItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.db.entity.VideoCacheInfo;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.main.expand.model.ExpandItem;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the presenter's view; the presenter is created in initData, which has to run before
 * initListeners starts loading.
 */
public class ExpandPlayCacheActivity extends BaseActivity<ExpandCachePresenter> implements ExpandCacheView {
    private ExpandItem expandItem;
    private ArrayList<ExpandVideoItem> videoList;
    private ExpandDirectoryItem directoryItem;
    private int playPosition = 0;
    private TextView downloadNumView, downloadSizeView, sdSizeView;
    private MyRecyclerView recyclerView;
    private ExpandCacheAdapter adapter;
    private ImageView downloadAnimView;

    private boolean loaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.video_cache_activity;
    }

    @Override
    protected void initData() {
        // The extras are read by fixed keys, and directoryItem must be present, because its name
        // is used right away for the title.
        expandItem = getIntent().getParcelableExtra("expandItem");
        videoList = getIntent().getParcelableArrayListExtra("list");
        directoryItem = getIntent().getParcelableExtra("item");
        setToolbarTitle(directoryItem.getName());
        playPosition = getIntent().getIntExtra("playPosition", 0);

        // The presenter gets both the item and the directory, so the cache directory path and the
        // records it writes belong to this directory.
        presenter = new ExpandCachePresenter(this, expandItem, directoryItem, this);

        findView(R.id.expand_cache_all).setOnClickListener(this);
        findView(R.id.expand_cache).setOnClickListener(this);
        downloadNumView = findTextView(R.id.download_num);
        downloadSizeView = findTextView(R.id.download_size);
        sdSizeView = findTextView(R.id.sd_size);
        // Storage size is set once here and is not refreshed after downloads.
        sdSizeView.setText(FileUtils.getSdCardSize(this));
        downloadAnimView = findImageView(R.id.download_anim_view);

        recyclerView = findMyRecyclerView(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0, 1, ContextCompat.getColor(this, R.color.gray2)));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 1, 1, ContextCompat.getColor(this, R.color.gray2)));
        recyclerView.setItemAnimator(null);
        showEmptyView(recyclerView, null);

        // The singleton manager may call back before showVideoList has built the adapter, which is
        // why the callback checks adapter for null; the listener is removed again in onDestroy.
        DownloadManager.getInstance().addListener(downloadListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expand_cache:
                // Request code 100 is matched in onActivityResult to reload after the download
                // screen returns.
                startActivityForResult(ExpandPlayDownloadActivity.createIntent(this, expandItem, directoryItem), 100);
                break;
            case R.id.expand_cache_all:
                // Queues every item that has no saved file yet, has a source path and is not downloading.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    ExpandVideoItem item = adapter.getItem(i);
                    // A download id of -1 means no task is running for the item, since the
                    // callback sets the task id while a download is in progress and resets it to
                    // -1 on finish or failure.
                    if (TextUtils.isEmpty(item.getSaveFilePath()) && !TextUtils.isEmpty(item.getVideoPath()) && item.getDownLoadId() == -1) {
                        saveVideoCache(item, i);
                    }
                }
                break;
        }
    }

    @Override
    protected void initListeners() {
        showLoading();
        // The badge counts every task in the shared manager, not just the tasks for this
        // directory.
        if (DownloadManager.getInstance().getTasks().size() > 0) {
            downloadNumView.setVisibility(View.VISIBLE);
            downloadNumView.setText("" + DownloadManager.getInstance().getTasks().size());
        } else {
            downloadNumView.setVisibility(View.GONE);
        }
        // Completion is reported asynchronously through showVideoList and the other view
        // callbacks.
        presenter.matchVideoItemsWithCache(videoList);
    }

    @Override
    public void showVideoList(List<ExpandVideoItem> list) {
        // fileIds is rebuilt in list order, so an index into it equals an adapter position; for
        // ids [a, b, c], a callback for b gives pos 1 and adapter.getItem(1).
        fileIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            fileIds.add(list.get(i).getId());
        }
        adapter = new ExpandCacheAdapter(this, list, playPosition);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ExpandVideoItem item = adapter.getItem(position);
                // This is the same rule as the select-all button, so tapping an item that is
                // already cached, has no source, or is downloading does nothing.
                if (TextUtils.isEmpty(item.getSaveFilePath()) && !TextUtils.isEmpty(item.getVideoPath()) && item.getDownLoadId() == -1) {
                    saveVideoCache(item, position);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // This runs only after the adapter is set, because showUnfinishedVideos reads
        // adapter.getData().
        presenter.loadUnfinishedVideos();
    }

    /**
     * It starts empty so that a download callback arriving before showVideoList gets index -1 and
     * skips the item lookup.
     */
    private List<String> fileIds = new ArrayList<>();

    @Override
    public void showUnfinishedVideos(List<VideoCacheInfo> list) {
        // These are the file ids of records that belong to the open directory; they decide which
        // items keep their cache state below.
        List<String> directoryFileIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            VideoCacheInfo videoCacheInfo = list.get(i);
            if (videoCacheInfo.getDirId().equals(directoryItem.getId())) {
                directoryFileIds.add(videoCacheInfo.getFileId());
            }
            // A record whose file is not in the current list is re-enqueued by putting the media
            // host prefix back onto its stored relative path and saving to its recorded local
            // path, so downloads from other directories resume.
            if (!fileIds.contains(videoCacheInfo.getFileId())) {
                DownloadManager.getInstance().enqueueDownload("http://media.example/" + videoCacheInfo.getdPath(), videoCacheInfo.getPath(), videoCacheInfo);
            }
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            ExpandVideoItem item = adapter.getData().get(i);
            // An item with no record in this directory is reset to uncached: empty save path, sql
            // id -1 and status 0, which makes it eligible for queueing again.
            if (directoryFileIds.indexOf(item.getId()) == -1) {
                item.setSaveFilePath("");
                item.setSqlId(-1);
                item.setDownLoadStatus(0);
                adapter.replace(i, item);
            }
        }

        // The badge is only shown here, never hidden, and its number comes from the manager's task
        // count rather than from list.size().
        if (list.size() > 0) {
            downloadNumView.setVisibility(View.VISIBLE);
            downloadNumView.setText("" + DownloadManager.getInstance().getTasks().size());
        }
        downloadSizeView.setText(Formatter.formatFileSize(ExpandPlayCacheActivity.this, DownloadManager.getTotalCachedBytes()));
    }

    @Override
    public void showCompletedVideos(List<VideoCacheInfo> list) {

    }

    @Override
    public void showCacheDirectories(List<VideoCacheInfo> cachedList) {
    }

    @Override
    public void onDeleteFinished() {

    }

    private void saveVideoCache(ExpandVideoItem item, int index) {
        // The item id is appended directly to the directory path, so any separator has to come
        // from getDirPath().
        String savePath = presenter.getDirPath() + item.getId();
        VideoCacheInfo videoCacheInfo = new VideoCacheInfo();
        videoCacheInfo.setType(expandItem.getId());
        videoCacheInfo.setFileId(item.getId());
        videoCacheInfo.setName(item.getName());
        videoCacheInfo.setPath(savePath);
        String videoPath = item.getVideoPath();
        // store the path relative to the media host
        videoCacheInfo.setdPath(videoPath.startsWith("http://media.example/") ? videoPath.substring("http://media.example/".length()) : videoPath);
        // State 0 marks a new record; the finished branch of the callback sets it to 1.
        videoCacheInfo.setState(0);
        videoCacheInfo.setSort(item.getSort());
        videoCacheInfo.setThumbnail(item.getBgkImg());
        videoCacheInfo.setRemark(item.getSubName());

        videoCacheInfo.setDirId(directoryItem.getId());
        videoCacheInfo.setDirRemark(directoryItem.getSubName());
        videoCacheInfo.setDirName(directoryItem.getName());
        videoCacheInfo.setDirThumbnail(directoryItem.getBgkImg());
        videoCacheInfo.setFileTime(item.getUpdateDate());
        videoCacheInfo.setDownloadTime(Calendar.getInstance().getTimeInMillis());
        // A null result leaves the item untouched; otherwise the item records the saved row id,
        // and the grid cell is replaced.
        VideoCacheInfo res = presenter.addCacheInfo(videoCacheInfo);
        if (res != null) {
            item.setSqlId(res.getId());
            adapter.replace(index, item);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100: {
                if (resultCode == RESULT_OK) {
                    // Rerunning the loading path refreshes the list and badge after the download
                    // screen changes the cache, and RESULT_OK is passed on to this screen's
                    // caller.
                    initListeners();
                    setResult(RESULT_OK);
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every status arrives through onFailure, which updates the cache record, the matching grid
     * item and the counters; onSuccess does nothing.
     */
    DownloadManager.DownloadCallback downloadListener = new DownloadManager.DownloadCallback() {
        @Override
        public void onSuccess(BaseDownloadTask downloadTask, int status) {

        }

        @Override
        public void onFailure(BaseDownloadTask downloadTask, int status) {
            // Only tasks whose tag is a VideoCacheInfo are handled; anything else is ignored.
            if (downloadTask == null || downloadTask.getTag() == null || !(downloadTask.getTag() instanceof VideoCacheInfo)) {
                return;
            }

            VideoCacheInfo videoCacheInfo = (VideoCacheInfo) downloadTask.getTag();
            // pos is -1 for files outside this directory's list, and then only the database record
            // is updated.
            int pos = fileIds.indexOf(videoCacheInfo.getFileId());
            ExpandVideoItem expandVideoItem = null;
            if (pos >= 0) {
                if (adapter != null) {
                    expandVideoItem = adapter.getItem(pos);
                }
            }
            switch (status) {
                // download finished
                case -3:
                    // The result tells the caller that cached content changed.
                    setResult(RESULT_OK);
                    if (expandVideoItem != null) {
                        // Clearing the task id and setting the saved path means the tap rule and
                        // select-all will both skip this item from now on.
                        expandVideoItem.setDownLoadId(-1);
                        expandVideoItem.setSaveFilePath(downloadTask.getTargetFilePath());
                        adapter.replace(pos, expandVideoItem);
                    }
                    videoCacheInfo.setState(1);
                    presenter.updateCacheInfo(videoCacheInfo);

                    if (DownloadManager.getInstance().getTasks().size() > 0) {
                        downloadNumView.setVisibility(View.VISIBLE);
                        downloadNumView.setText("" + DownloadManager.getInstance().getTasks().size());
                    } else {
                        downloadNumView.setVisibility(View.GONE);
                    }
                    break;
                // download failed
                case -1:
                    videoCacheInfo.setState(1);
                    // The record is deleted and the item keeps an empty save path with download id
                    // -1, so the user can retry it by tapping.
                    presenter.deleteCacheInfo(videoCacheInfo.getId());
                    if (expandVideoItem != null) {
                        expandVideoItem.setDownLoadId(-1);
                        adapter.replace(pos, expandVideoItem);
                    }
                    showToast(downloadTask.getErrorCause().getMessage());
                    break;
                // download in progress
                case 1:
                case 2:
                case 6:
                    // The total cached size is recomputed on each progress event, so the label
                    // tracks bytes as they arrive.
                    downloadSizeView.setText(Formatter.formatFileSize(ExpandPlayCacheActivity.this, DownloadManager.getTotalCachedBytes()));
                    if (expandVideoItem != null) {
                        // Storing the task id marks the item as downloading, which blocks queueing
                        // it again while the task runs.
                        expandVideoItem.setDownLoadId(downloadTask.getId());
                        adapter.replace(pos, expandVideoItem);
                    }
                    if (DownloadManager.getInstance().getTasks().size() > 0) {
                        downloadNumView.setVisibility(View.VISIBLE);
                        downloadNumView.setText("" + DownloadManager.getInstance().getTasks().size());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches addListener in initData; without it the singleton would keep calling into
        // this destroyed activity.
        DownloadManager.getInstance().removeListener(downloadListener);
    }
}
