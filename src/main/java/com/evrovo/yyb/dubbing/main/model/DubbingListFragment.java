/*
 * Shows the catalogue in a three-column grid and drives downloading, unpacking and opening each
 * item. The presenter loads the list, and showList builds a fresh adapter and wires the click
 * handlers. A tap on an unpaid, non-free item goes to payment, and result code 2003 later marks it
 * bought. A tap on a cached item opens it, after an optional update prompt. Any other tap pauses,
 * clears or starts a download depending on its status. Download callbacks locate their item
 * through the position stored as the task tag, update it and call adapter.replace. On completion
 * the archive is unzipped, an update record is saved and the item opens if it was the one last
 * tapped.
 */
package com.evrovo.yyb.dubbing.main.model;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.dubbing.DubbingdActivity;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.db.entity.FileUpdateInfo;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.ZipUtils;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.pay.PayActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.IOException;
import java.util.List;

/**
 * 配音列表
 */
public class DubbingListFragment extends BaseFragment<DubbingListPresenter> implements DubbingListView {


    private DubbingListAdapter adapter;


    private final int initialPosition = 0;
    /**
     * -1 means nothing has been tapped yet. Each click overwrites it, and completed compares it
     * with the finished task's position to decide whether to open the item.
     */
    private int selectedPosition = -1;

    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    private BroadcastReceiver refreshReceiver;

    public DubbingListFragment() {
        // Required empty public constructor
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dubbing_list;
    }

    @Override
    protected void initView(View view) {

        // Created here because the presenter's constructor computes zipPath and cachePath, which
        // startDownload and the completion callback rely on.
        presenter = new DubbingListPresenter(getContext(), DubbingListFragment.this, UserSession.getUid());

        // A broadcast with this action reloads the list. The receiver is registered on the
        // activity and must be unregistered in release.
        IntentFilter intentFilter = new IntentFilter("com.evrovo.yyb.dubbing.list");
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.evrovo.yyb.dubbing.list".equals(intent.getAction())) {
                    loadList();
                }
            }
        };
        getActivity().registerReceiver(refreshReceiver, intentFilter);

        pullDownView = (PullDownListView) view.findViewById(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs after a 500 ms delay and is skipped when the fragment has left
                // its activity or the activity is finishing, so a late refresh never touches a
                // closing screen.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // Every FileDownloader task is paused before reloading, because the
                            // reload replaces the adapter whose items the callbacks update by
                            // position.
                            FileDownloader.getImpl().pauseAll();
                            loadList();
                        }
                    }
                }, 500);
            }
        });

        recyclerView = findRecyclerView(R.id.recyclerview);
        // With no item animator, the frequent replace calls from progress callbacks redraw cells
        // without change animations.
        recyclerView.setItemAnimator(null);
        attachEmptyView(recyclerView, null, "暂无绘本", R.drawable.icon_no_data, null);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.addItemDecoration(new ListDividerDecoration(activity, 0, R.drawable.bookshelf_bg, CommonUtils.dip2px(activity, 10), 0));
    }

    @Override
    protected void loadData() {
        showLoading();
        loadList();
    }


    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }


    @Override
    protected void release() {
        if (refreshReceiver != null)
            getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void showList(List<KanTuPeiYinListItem> dataList) {
        // Each load builds a new adapter, so positions tracked as downloading by the previous
        // adapter are dropped.
        adapter = new DubbingListAdapter(activity, dataList);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                selectedPosition = position;
                final KanTuPeiYinListItem item = adapter.getItem(position);
                //未购买且非免费时跳转支付
                if (!item.isBuy() && !item.isFree()) {
                    // The position travels in the intent so onActivityResult can find the item to
                    // mark as bought.
                    Intent intent = PayActivity.createIntent(getActivity(), 1, item.getId(), item.getName(), item.getPayMoney() + "", "5.0", item.getCoverImage(), "");
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 0);
                } else {
                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                        // The presenter sets needUpdate when the stored update time differs from
                        // the item's current one.
                        if (item.isNeedUpdate()) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("提示")
                                    .setMessage("当前内容有更新，是否更新？")
                                    .setPositiveButton("更新新内容", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The cache and its update record are removed first so
                                            // the fresh download starts from an empty save path.
                                            deleteCache(position);
                                            startDownload(position);
                                        }
                                    })
                                    .setNegativeButton("使用旧内容", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent intent = DubbingdActivity.createIntent(getActivity(), item);
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                        } else {

                            Intent intent = DubbingdActivity.createIntent(getActivity(), item);
                            startActivity(intent);
                        }
                    } else {
                        // With nothing cached, the tap acts on the download state. Statuses 3, 1
                        // and 6 pause the task through the id stored by pending. -1 clears the
                        // task and its partial archive, then resets the status to 0 so the next
                        // tap starts over. -2, 0 and any other value start a download.
                        switch (item.getDownLoadStatus()) {
                            case 3:
                            case 1:
                            case 6:
                                FileDownloader.getImpl().pause(item.getDownLoadId());
                                break;
                            case -1:
                                FileDownloader.getImpl().clear(item.getDownLoadId(), presenter.zipPath + item.getId());
                                item.setSaveFilePath("");
                                item.setDownLoadStatus(0);
                                adapter.replace(position, item);
                                break;
                            case -2:
                            case 0:
                            default:
                                startDownload(position);
                                break;
                        }

                    }

                }

            }


        });
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                KanTuPeiYinListItem item = adapter.getItem(position);
                // Only owned or free items that already have cached content offer deletion.
                if ((item.isBuy() || item.isFree()) && !TextUtils.isEmpty(item.getSaveFilePath()))
                    new AlertDialog.Builder(getActivity())
                            .setTitle("删除缓存")
                            .setMessage("是否删除缓存？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteCache(position);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();

            }
        });
        recyclerView.setAdapter(adapter);

        // Ends the pull-to-refresh spinner once the new list is bound.
        pullDownView.setRefreshing(false);

    }


    private void loadList() {
        presenter.loadList();
    }


    private void startDownload(int position) {
        KanTuPeiYinListItem item = adapter.getItem(position);
        // The archive goes to zipPath plus the item id; for example, id 12 downloads to zipPath +
        // "12". The tag stores the position that every listener callback reads back, and progress
        // is reported at most 50 times.
        String path = presenter.zipPath + item.getId();
        BaseDownloadTask task = FileDownloader.getImpl().create(item.getFilePath())
                .setListener(downloadListener)
                .addHeader("Accept-Encoding", "identity")
                .setPath(path)
                .setCallbackProgressTimes(50)
                .setTag(Integer.valueOf(position));
        CommonUtils.startDownloadTask(getActivity(), task);


    }

    /**
     * 删除缓存
     */
    private void deleteCache(int position) {

        final KanTuPeiYinListItem item = adapter.getItem(position);
        // Deletes the unpacked files and the database update record keyed by the item's file path.
        // It resets sqlId and needUpdate, then rebinds the cell so the download box shows again.
        FileUtils.deleteFile(item.getSaveFilePath());
        item.setSaveFilePath("");
        presenter.removeUpdateInfo(item.getFilePath());
        item.setSqlId(-1);
        item.setNeedUpdate(false);
        adapter.replace(position, item);
    }

    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Records the task id that later pause and clear calls use, and sets status 1 with
            // progress reset to 0.
            int position = (int) task.getTag();
            KanTuPeiYinListItem downLoadItem = adapter.getItem(position);
            downLoadItem.setDownLoadProgress(0);
            downLoadItem.setDownLoadId(task.getId());
            downLoadItem.setDownLoadStatus(1);
            adapter.replace(position, downLoadItem);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                int position = (int) task.getTag();
                adapter.addDownloading(position);
                KanTuPeiYinListItem downLoadItem = adapter.getItem(position);
                downLoadItem.setDownLoadStatus(3);
                // The cast to double keeps the fraction; for example, 250 of 1000 bytes gives
                // (int)(0.25 * 100) = 25.
                downLoadItem.setDownLoadProgress((int) ((double) soFarBytes / totalBytes * 100));
                adapter.replace(position, downLoadItem);
            }
        }

        @Override
        protected void started(BaseDownloadTask task) {

        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {

            if (getActivity() != null && !getActivity().isFinishing()) {
                int position = (int) task.getTag();
                adapter.removeDownloading(position);
                KanTuPeiYinListItem downLoadItem = adapter.getItem(position);
                String zipPath = presenter.zipPath + downLoadItem.getId();
                // The item gets status -3 before unzipping; on success it stays -3 with a
                // non-empty save path, so the cell shows the cached state.
                String saveFilePath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, downLoadItem.getId());
                downLoadItem.setDownLoadStatus(-3);
                try {
                    // The steps run in order: unzip into the save folder, delete the archive,
                    // process the .jpg and .mp3 files, then record the path and update info. An
                    // IOException from any step deletes the archive, clears the path and marks the
                    // item failed.
                    ZipUtils.unzip(zipPath, saveFilePath);

                    FileUtils.deleteFile(zipPath);

                    FileUtils.processFilesWithSuffix(saveFilePath, ".jpg");
                    FileUtils.processFilesWithSuffix(saveFilePath, ".mp3");

                    downLoadItem.setSaveFilePath(saveFilePath);
                    // Storing the item's update time lets the next load compare it and flag
                    // content that has changed.
                    FileUpdateInfo fileUpdateInfo = presenter.addUpdateInfo(downLoadItem.getFilePath(), downLoadItem.getUpdateTime());
                    downLoadItem.setSqlId(fileUpdateInfo.id);
                    // Only the item tapped most recently opens automatically once its download
                    // finishes.
                    if (selectedPosition == position) {
                        Intent intent = DubbingdActivity.createIntent(getActivity(), downLoadItem);
                        startActivity(intent);
                    }

                } catch (IOException e) {
                    FileUtils.deleteFile(zipPath);
                    downLoadItem.setSaveFilePath("");
                    downLoadItem.setMsg("解压失败");
                    downLoadItem.setDownLoadStatus(-1);//下载出错
                }

                adapter.replace(position, downLoadItem);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            if (getActivity() != null && !getActivity().isFinishing()) {
                int position = (int) task.getTag();
                adapter.removeDownloading(position);
                KanTuPeiYinListItem downLoadItem = adapter.getItem(position);
                // Status -2 gives the cell a play icon, and tapping it again starts a download.
                downLoadItem.setDownLoadStatus(-2);
                adapter.replace(position, downLoadItem);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {

            if (getActivity() != null && !getActivity().isFinishing()) {
                int position = (int) task.getTag();
                adapter.removeDownloading(position);

                KanTuPeiYinListItem downLoadItem = adapter.getItem(position);
                // Status -1 makes the next tap clear the task and its partial archive.
                downLoadItem.setDownLoadStatus(-1);//下载出错
                downLoadItem.setMsg("下载失败");
                adapter.replace(position, downLoadItem);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2003 is handled, whatever the request code; a missing position extra
        // defaults to -1 and is skipped.
        switch (resultCode) {
            case 2003:
                if (data != null) {
                    int tempPosition = data.getIntExtra("position", -1);
                    if (tempPosition >= 0) {
                        KanTuPeiYinListItem item = adapter.getItem(tempPosition);
                        item.setBuy(true);
                        adapter.replace(tempPosition, item);
                    }
                }
                break;
        }
    }
}
