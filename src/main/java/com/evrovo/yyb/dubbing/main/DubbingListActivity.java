/*
 * Shows the user's picture-book list in a three-column grid and manages each book's life cycle:
 * buying, zip download, unpacking, update prompts and local cache removal. The presenter loads the
 * list and hands it back through showList, which rebuilds the adapter and wires the click
 * handlers. Each download task carries its adapter position as its tag, and the shared
 * downloadListener uses it to update that row's status and progress. Once a download finishes, the
 * book is unpacked and its update record is stored through the presenter. A broadcast, a
 * pull-to-refresh or a returned purchase result each lead back into the same list.
 */
package com.evrovo.yyb.dubbing.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.dubbing.DubbingdActivity;
import com.evrovo.yyb.dubbing.main.model.DubbingListAdapter;
import com.evrovo.yyb.dubbing.main.model.DubbingListPresenter;
import com.evrovo.yyb.dubbing.main.model.DubbingListView;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter.ItemClickListener;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter.ItemLongClickListener;
import com.evrovo.yyb.framework.base.BaseActivity;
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
import com.tencent.open.utils.Global;

import java.io.IOException;
import java.util.List;

public class DubbingListActivity extends BaseActivity<DubbingListPresenter> implements DubbingListView {

  private final int initialPosition = 0;

  private PullDownListView listView;
  private MyRecyclerView recyclerView;
  private DubbingListAdapter adapter;
  private BroadcastReceiver downloadReceiver;
  /**
   * Position of the row the user last tapped, or -1 before any tap; completed() opens the book
   * only when the finished download belongs to this row, so a background download does not open a
   * book.
   */
  private int selectedPosition = -1;

  public DubbingListActivity() {
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, DubbingListActivity.class);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_dubbing_list;
  }

  @Override
  protected void initData() {
    setToolbarTitle("绘本阅读");
    // The presenter is created here, before loadList runs in initListeners, so it must exist
    // before any list request; it also supplies zipPath, the folder every zip download is saved
    // into.
    presenter = new DubbingListPresenter(Global.getContext(), this, UserSession.getUid());

    // Any broadcast with this action reloads the whole list, which rebuilds the adapter in
    // showList.
    IntentFilter intentFilter = new IntentFilter("com.evrovo.yyb.dubbing.list");
    downloadReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if ("com.evrovo.yyb.dubbing.list".equals(intent.getAction())) {
          loadList();
        }
      }
    };
    registerReceiver(downloadReceiver, intentFilter);
    listView = (PullDownListView) findView(R.id.pull_down_view);
    listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The reload is delayed 500 ms and skipped if the activity is finishing. All running
        // downloads are paused first, because the rebuilt adapter would no longer match the
        // position tags of tasks already in flight.
        listView.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (!isFinishing()) {
              FileDownloader.getImpl().pauseAll();
              loadList();
            }
          }
        }, 500);
      }
    });
    recyclerView = findMyRecyclerView(R.id.recyclerview);
    // With no item animator, the frequent replace calls from progress callbacks redraw rows in
    // place without change animations.
    recyclerView.setItemAnimator(null);
    showEmptyView(recyclerView, null, "暂无绘本", R.drawable.icon_no_data, null);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    recyclerView.addItemDecoration(new ListDividerDecoration(this, 0, R.drawable.bookshelf_bg, CommonUtils.dipToPx(this, 10), 0));
  }

  @Override
  protected void initListeners() {
    loadList();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Detaches the shared listener from its tasks so no callbacks reach this activity after it is
    // destroyed; the receiver is unregistered only if initData created it.
    FileDownloader.getImpl().pause(downloadListener);
    if (downloadReceiver != null)
      unregisterReceiver(downloadReceiver);
  }

  @Override
  public void showList(List<KanTuPeiYinListItem> items) {
    // A new adapter is built on every load, so positions held by download tags and by
    // selectedPosition refer to rows of the previous list until they are reset.
    adapter = new DubbingListAdapter(this, items);
    adapter.setOnItemClickListener(new ItemClickListener() {
      @Override
      public void onItemClick(View view, final int position) {
        selectedPosition = position;
        final KanTuPeiYinListItem item = adapter.getItem(position);
        // Bought or free books are opened or downloaded. Any other book goes to payment, and the
        // row position travels with the intent so onActivityResult can mark the same row as
        // bought.
        if (item.isBuy() || item.isFree()) {
          if (!TextUtils.isEmpty(item.getSaveFilePath())) {
            // A non-empty save path means the book is already unpacked. If an update is flagged,
            // the user can either delete the cache and download again or open the old copy.
            if (item.isNeedUpdate()) {
              new AlertDialog.Builder(DubbingListActivity.this)
                      .setTitle("提示")
                      .setMessage("当前内容有更新，是否更新？")
                      .setPositiveButton("更新新内容", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          deleteCache(position);
                          startDownload(position);
                        }
                      })
                      .setNegativeButton("使用旧内容", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          Intent intent = DubbingdActivity.createIntent(DubbingListActivity.this, item);
                          startActivity(intent);
                        }
                      })
                      .show();
            } else {
              Intent intent = DubbingdActivity.createIntent(DubbingListActivity.this, item);
              startActivity(intent);
            }
          } else {
            // Status values here match those set by downloadListener: -1 is error, 1 is pending
            // and 3 is progress. A failed row is reset to status 0 with an empty path, so the next
            // tap falls to default and starts a new download. A tap on an active download pauses
            // it, which the paused callback marks as -2.
            switch (item.getDownLoadStatus()) {
              case -1://下载失败
                FileDownloader.getImpl().clear(item.getDownLoadId(), presenter.zipPath + item.getId());
                item.setSaveFilePath("");
                item.setDownLoadStatus(0);
                adapter.replace(position, item);
                break;
              case 1:
              case 3:
              case 6://下载请求接受，下载中
                FileDownloader.getImpl().pause(item.getDownLoadId());
                break;
              default:
                startDownload(position);
                break;
            }
          }
        } else {
          Intent intent = PayActivity.createIntent(DubbingListActivity.this, 1, item.getId(), item.getName(), item.getPayMoney() + "", "5.0", item.getCoverImage(), "");
          intent.putExtra("position", position);
          startActivityForResult(intent, 0);
        }

      }
    });
    adapter.setOnItemLongClickListener(new ItemLongClickListener() {
      @Override
      public void onItemLongClick(View view, final int position) {
        KanTuPeiYinListItem item = adapter.getItem(position);
        // The cache can only be deleted for a book that is bought or free and already unpacked;
        // for other rows a long press does nothing.
        if ((item.isBuy() || item.isFree()) && !TextUtils.isEmpty(item.getSaveFilePath())) {
          new AlertDialog.Builder(DubbingListActivity.this)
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
      }
    });
    recyclerView.setAdapter(adapter);
    listView.setRefreshing(false);
  }

  private void loadList() {
    presenter.loadList();
  }


  private void startDownload(int position) {
    final KanTuPeiYinListItem item = adapter.getItem(position);
    // The zip is saved as zipPath plus the item id, for example zipPath + "42". completed() and
    // the failed-download branch use the same path to find or clear the file.
    String savePath = presenter.zipPath + item.getId();
    final BaseDownloadTask task = FileDownloader.getImpl().create(item.getFilePath())
            .setListener(downloadListener)
            .addHeader("Accept-Encoding", "identity")
            .setPath(savePath)
            .setCallbackProgressTimes(50)
            .setTag(position);
    CommonUtils.startDownload(this, task);
  }

  private void deleteCache(int position) {
    KanTuPeiYinListItem item = adapter.getItem(position);
    // Clears the files, the saved path and the stored update record together. With an empty path,
    // the next tap goes to the download branch.
    FileUtils.deleteFile(item.getSaveFilePath());
    item.setSaveFilePath("");
    presenter.removeUpdateInfo(item.getFilePath());
    // -1 marks the row as having no stored update record; completed() sets a new id after a
    // successful unpack.
    item.setSqlId(-1);
    item.setNeedUpdate(false);
    adapter.replace(position, item);
  }

  private FileDownloadListener downloadListener = new FileDownloadListener() {
    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
      // The task tag is the adapter position set in startDownload, so every callback assumes the
      // list has not been rebuilt since the download started; a refresh that replaces the adapter
      // can point the tag at a different item.
      int position = (int) task.getTag();
      KanTuPeiYinListItem item = adapter.getItem(position);
      // Pending resets progress to 0 and stores the task id, so a later tap can pause or clear
      // this exact download by id.
      item.setDownLoadProgress(0);
      item.setDownLoadId(task.getId());
      item.setDownLoadStatus(1);
      adapter.replace(position, item);
    }

    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
      if (!isFinishing()) {
        int position = (int) task.getTag();
        // The row is registered with the adapter as downloading on every progress call and removed
        // again on pause, error or completion.
        adapter.addDownloading(position);
        KanTuPeiYinListItem item = adapter.getItem(position);
        item.setDownLoadStatus(3);
        // Progress is a whole percentage: for example, 512 of 2048 bytes gives 0.25 × 100 = 25.
        item.setDownLoadProgress((int) (((double) soFarBytes / totalBytes) * 100));
        adapter.replace(position, item);
      }
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
      if (!isFinishing()) {
        int position = (int) task.getTag();
        adapter.removeDownloading(position);
        KanTuPeiYinListItem item = adapter.getItem(position);
        // -2 marks a paused row. The click switch sends it to default, which calls startDownload
        // again for the same save path.
        item.setDownLoadStatus(-2);
        adapter.replace(position, item);
      }
    }

    @Override
    protected void blockComplete(BaseDownloadTask task) {

    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable throwable) {
      if (!isFinishing()) {
        int position = (int) task.getTag();
        adapter.removeDownloading(position);
        KanTuPeiYinListItem item = adapter.getItem(position);
        item.setDownLoadStatus(-1);
        // Sets status -1 with a message; the next tap on this row clears the task and resets the
        // row.
        item.setMsg("下载失败");
        adapter.replace(position, item);
      }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
      if (!isFinishing()) {
        int position = (int) task.getTag();
        adapter.removeDownloading(position);
        final KanTuPeiYinListItem item = adapter.getItem(position);
        String zipPath = presenter.zipPath + item.getId();
        String savePath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin,
                item.getId());
        // -3 marks a finished download; the catch block below switches it to -1 if unpacking
        // fails.
        item.setDownLoadStatus(-3);
        try {
          ZipUtils.unzip(zipPath, savePath);
          FileUtils.deleteFile(zipPath);
          // After unpacking, the .jpg and then the .mp3 files in the book folder are passed
          // through FileUtils in that order.
          FileUtils.processFilesWithSuffix(savePath, ".jpg");
          FileUtils.processFilesWithSuffix(savePath, ".mp3");
          item.setSaveFilePath(savePath);
          // The update record is keyed by the remote file path and stores the item's update time;
          // the returned id is kept on the item so deleteCache can remove it later.
          item.setSqlId(presenter.addUpdateInfo(item.getFilePath(), item.getUpdateTime()).id);
          if (selectedPosition == position) {
            Intent intent = DubbingdActivity.createIntent(DubbingListActivity.this, item);
            startActivity(intent);
          }
        } catch (IOException e) {
          // A zip that fails to unpack is deleted, so the next attempt downloads it again instead
          // of reusing a broken file.
          FileUtils.deleteFile(zipPath);
          item.setSaveFilePath("");
          item.setMsg("解压失败");
          item.setDownLoadStatus(-1);
        }
        // Runs on both success and failure, so the row always shows the final status.
        adapter.replace(position, item);
      }
    }

    @Override
    protected void warn(BaseDownloadTask task) {

    }
  };

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only result code 2003 is handled. The position comes from the returned data; when it is
    // missing the default -1 skips the update, and otherwise the row is marked as bought so the
    // next tap downloads it instead of opening payment.
    switch (resultCode) {
      case 2003:
        if (data != null) {
          int position = data.getIntExtra("position", -1);
          if (position >= 0) {
            KanTuPeiYinListItem item = adapter.getItem(position);
            item.setBuy(true);
            adapter.replace(position, item);
          }
        }
        break;
    }
  }
}
