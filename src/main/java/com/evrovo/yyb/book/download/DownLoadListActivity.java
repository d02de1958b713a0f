/*
 * Shows the downloadable items of one book module in a recycler list, starts and tracks their
 * downloads, and opens a finished item in a viewer chosen by the module id. initData reads the
 * book and module from the launch intent and registers a callback on the shared DownloadManager.
 * initListeners builds a DownLoadPresenter and asks it for the list. The presenter answers through
 * showListenList or showKanTuPeiYinList, and each builds its own adapter. Download events come
 * back tagged with a row position and update that row. When the completed row is the last one the
 * user tapped, it is opened.
 */
package com.evrovo.yyb.book.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.VideoPlayActivity;
import com.evrovo.yyb.base.WebViewActivity;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.book.BookModelItem;
import com.evrovo.yyb.book.clickread.ClickYYBReadActivity;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.download.model.DownLoadPresenter;
import com.evrovo.yyb.book.download.model.DownloadView;
import com.evrovo.yyb.book.download.model.UnitDownloadListItem;
import com.evrovo.yyb.book.listentext.ListenTextActivity;
import com.evrovo.yyb.dubbing.DubbingdActivity;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.utils.ZipUtils;
import com.evrovo.yyb.framework.utils.analytics.AnalyticsHelper;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.pay.PayActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownLoadListActivity extends BaseActivity<DownLoadPresenter> implements DownloadView {

    /**
     * Host for whichever adapter the presenter's list callback installs. The empty view set in
     * initData shows until a list arrives.
     */
    private MyRecyclerView recyclerView;

    /**
     * Each handler below checks both adapters for null and acts on every one that is set, so row
     * positions are read against whichever list is showing.
     */
    private DownLoadListAdapter downLoadAdapter;
    private KanTuPeiYinListAdapter kanTuPeiYinAdapter;

    /**
     * Read from the intent in initData. It supplies the id used in saved paths and the purchase
     * details for PayActivity, and its buy flag is set after a purchase.
     */
    private BookInfoItem bookInfo;

    /**
     * Its id string picks the viewer in openItem and turns on extra file processing after
     * unzipping. Its name is the toolbar title.
     */
    private BookModelItem bookModel;

    private Menu menu;

    /**
     * Row the user last asked to download, or -1 before any request. onDownloadComplete opens an
     * item only when the finished row equals this value, so downloads started earlier finish
     * quietly.
     */
    private int selectedPosition = -1;
    /**
     * Read from the launch extras in initData. False when the extra is absent.
     */
    private boolean isHomework = false;

    /**
     * Builds the launch intent. The keys written here must match the ones read back in initData.
     * Both items must be Serializable.
     */
    public static Intent createIntent(Context context, BookInfoItem bookInfo, BookModelItem bookModel, boolean isHomework) {
        Intent intent = new Intent(context, DownLoadListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHomework", isHomework);
        bundle.putSerializable("bookItem", bookInfo);
        bundle.putSerializable("bookModelItem", bookModel);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 0 of this menu is the package action. initListeners and onAllSentToEmail toggle it
        // by index, so it must stay first in the menu resource.
        getMenuInflater().inflate(R.menu.menu_download, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The package action only asks the presenter to send everything to email. Visibility is
        // handled through onAllSentToEmail and presenter state.
        if (item.getItemId() == R.id.menu_item_send_email) {
            presenter.sendAllToEmail();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        // The listener is registered before the intent is read and removed again in onDestroy.
        // Events for every download reach it, and the type check in onFailure filters them.
        DownloadManager.getInstance().addListener(downloadListener);
        Intent intent = getIntent();
        bookInfo = (BookInfoItem) intent.getSerializableExtra("bookItem");
        bookModel = (BookModelItem) intent.getSerializableExtra("bookModelItem");
        isHomework = intent.getBooleanExtra("isHomework", false);
        // bookModel must be present in the intent, because its name is read here and its id is
        // read later.
        setToolbarTitle(bookModel.getName());

        recyclerView = findMyRecyclerView(R.id.recyclerview);
        // Placeholder text shown while the list is empty, including when a callback receives a
        // null list.
        showEmptyView(recyclerView, null, "即将上线");
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // With no item animator, the frequent single-row refreshes from download progress redraw
        // in place without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
    }

    @Override
    protected void initListeners() {
        // This method runs again from onActivityResult after a reading screen returns OK or a
        // purchase succeeds. Each run creates a fresh presenter and refetches, and the list
        // callback then replaces the adapter.
        showLoading();
        // Reads bookInfo and bookModel, so initData must already have filled them.
        presenter = new DownLoadPresenter(this, UserSession.getUid(), bookInfo, bookModel.getId(), this);
        // A finished presenter makes the package menu item visible up front. onAllSentToEmail
        // hides it again.
        if (presenter.isFinished()) {
            menu.getItem(0).setVisible(true);
        }
        // The result arrives asynchronously through showListenList, showKanTuPeiYinList or
        // showUnitList.
        presenter.fetchList();
    }

    @Override
    public void showListenList(List<DownLoadItem> list) {
        // A null list becomes an empty one, so the adapter always has a list to hold.
        if (list == null) {
            list = new ArrayList<>();
        }
        downLoadAdapter = new DownLoadListAdapter(this, list, itemListener);
        // Row email controls are enabled while the presenter reports it is running.
        downLoadAdapter.setSendEmailEnabled(presenter.isRunning());
        downLoadAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A row tap records the position and starts the download. The -1 group position is
                // the value used for user-triggered starts throughout this screen.
                startItemDownload(-1, position);
            }
        });

        downLoadAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // Deleting is offered only for rows that already have a saved file path.
                // Confirming goes through onActionClick, which deletes because the path is
                // non-empty.
                if (!TextUtils.isEmpty(downLoadAdapter.getItem(position).getSaveFilePath())) {
                    new AlertDialog.Builder(DownLoadListActivity.this)
                            .setTitle("确认操作")
                            .setMessage("是否确认删除？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    itemListener.onActionClick(position);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }
        });

        recyclerView.setAdapter(downLoadAdapter);
    }

    @Override
    public void showKanTuPeiYinList(List<KanTuPeiYinListItem> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        kanTuPeiYinAdapter = new KanTuPeiYinListAdapter(this, list, itemListener);
        // The dubbing adapter's select mode follows the same presenter running flag.
        kanTuPeiYinAdapter.setSelectMode(presenter.isRunning());
        kanTuPeiYinAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startItemDownload(-1, position);
            }
        });
        kanTuPeiYinAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // Same rule as the listen list: only rows with a saved file get the delete
                // confirmation.
                if (!TextUtils.isEmpty(kanTuPeiYinAdapter.getItem(position).getSaveFilePath())) {
                    new AlertDialog.Builder(DownLoadListActivity.this)
                            .setTitle("确认操作")
                            .setMessage("是否确认删除？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    itemListener.onActionClick(position);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }
        });

        recyclerView.setAdapter(kanTuPeiYinAdapter);
    }

    /**
     * Unit lists are not shown on this screen, so this callback does nothing.
     */
    @Override
    public void showUnitList(List<UnitDownloadListItem> list) {

    }

    @Override
    public void showBuyPrompt() {

        // Modal purchase prompt that cannot be cancelled by tapping outside. Buying starts
        // PayActivity with request code 2001 and dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("免费体验已结束，购买后使用完整功能");
        builder.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both prices are turned into strings by concatenating them with "". The leading 0
                // is passed through to PayActivity as given.
                Intent intent = PayActivity.createIntent(DownLoadListActivity.this, 0, bookInfo.getId(), bookInfo.getName(), "" + bookInfo.getPayMoneySale(), "" + bookInfo.getPayMoney(), bookInfo.getImage(), bookInfo.getEffectiveTime());
                DownLoadListActivity.this.startActivityForResult(intent, 2001);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onDownloadComplete(int groupPosition, final int position) {
        // Acts only on the row from the latest startItemDownload, and only when
        // CommonUtils.isBlocked is false. Example: the user taps row 2, then row 5. When row 2
        // finishes, selectedPosition is 5, so row 2 is only refreshed and not opened.
        if (selectedPosition == position && !CommonUtils.isBlocked(this)) {
            DownLoadItem downLoadItem = null;
            KanTuPeiYinListItem kanTuPeiYinListItem = null;
            boolean needUpdate = false;
            if (downLoadAdapter != null) {
                downLoadItem = downLoadAdapter.getItem(position);
                needUpdate = downLoadItem.isNeedUpdate();
            }
            // If both adapters were set, the dubbing item's update flag would overwrite the list
            // item's flag because it is read second.
            if (kanTuPeiYinAdapter != null) {
                kanTuPeiYinListItem = kanTuPeiYinAdapter.getItem(position);
                needUpdate = kanTuPeiYinListItem.isNeedUpdate();
            }
            if (needUpdate) {
                final KanTuPeiYinListItem kanTu = kanTuPeiYinListItem;
                final DownLoadItem down = downLoadItem;
                new AlertDialog.Builder(DownLoadListActivity.this)
                        .setTitle("提示")
                        .setMessage("当前内容有更新，是否更新？")
                        .setPositiveButton("更新新内容", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Clears the stored update record for the item's file path, then
                                // calls onActionClick. Since the completed row has a saved path,
                                // onActionClick deletes the local copy and resets the row to
                                // status 0. The new content is not fetched here; it downloads on
                                // the next tap.
                                if (kanTu != null) {
                                    presenter.deleteUpdateInfoByFileId(kanTu.getFilePath());
                                }
                                if (down != null) {
                                    presenter.deleteUpdateInfoByFileId(down.getFilePath());
                                }
                                itemListener.onActionClick(position);
                            }
                        })
                        .setNegativeButton("使用旧内容", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Keeping the old content opens the file that just finished, with
                                // its update flag left as is.
                                openItem(position);
                            }
                        }).show();
            } else {
                openItem(position);
            }
        }
    }

    /**
     * Save path and id are taken from the list adapter only. Every case except 27 reads
     * downLoadItem, so those module ids expect the listen list to be the one showing. Module ids
     * not listed here open nothing.
     */
    private void openItem(int position) {
        String savePath = "";
        String downLoadId = "";
        DownLoadItem downLoadItem = null;
        KanTuPeiYinListItem kanTuPeiYinListItem = null;
        if (downLoadAdapter != null) {
            downLoadItem = downLoadAdapter.getItem(position);
            savePath = downLoadItem.getSaveFilePath();
            downLoadId = downLoadItem.getId();
        }
        if (kanTuPeiYinAdapter != null) {
            kanTuPeiYinListItem = kanTuPeiYinAdapter.getItem(position);
        }
        switch (bookModel.getId()) {
            case "8": {
                // Request code 100 is the only one onActivityResult checks against RESULT_OK to
                // reload the list.
                startActivityForResult(ClickYYBReadActivity.createIntent(this, bookInfo, downLoadId, downLoadItem.getName(), savePath, downLoadItem.isHscreen()), 100);
                break;
            }
            case "13":
            case "29": {
                startActivity(VideoPlayActivity.createIntent(this, downLoadItem.getName(), savePath));
                break;
            }
            case "25": {
                // index.html is appended straight onto savePath, so the saved path serves as a
                // folder prefix here.
                startActivity(WebViewActivity.createIntent(this, downLoadItem.getName(), savePath+"index.html",true,false,0));
                break;
            }
            case "27": {
                // The dubbing screen gets the whole dubbing item rather than a path.
                startActivity(DubbingdActivity.createIntent(this, kanTuPeiYinListItem));
                break;
            }
            case "32": {
                startActivity(ListenTextActivity.newIntent(this, downLoadId, bookModel.getName(), downLoadItem.getName(), savePath, bookInfo.getImage(), 0));
                break;
            }
        }

    }

    @Override
    public void startItemDownload(int groupPosition, int position) {

        // Recorded before the download starts, so the completion callback can tell the user's
        // latest request from other downloads.
        selectedPosition = position;

        if (downLoadAdapter != null) {
            // The presenter gets this activity, the group index, the row position and the row
            // item. Download events carry that position back in the task tag.
            presenter.startDownload(DownLoadListActivity.this, groupPosition, position, downLoadAdapter.getItem(position));
        }
        if (kanTuPeiYinAdapter != null) {
            presenter.startDownload(DownLoadListActivity.this, groupPosition, position, kanTuPeiYinAdapter.getItem(position));
        }
    }


    @Override
    public void onAllSentToEmail() {
        // Runs once the presenter reports that every attachment was sent. It hides the package
        // action using the same index-0 rule as initListeners.
        menu.getItem(0).setVisible(false);
    }

    @Override
    public void onAttachmentSent(int groupPosition, int position) {
        if (downLoadAdapter != null) {
            DownLoadItem downLoadItem = downLoadAdapter.getItem(position);
            // Marks the row as sent to email. Calling replace redraws it.
            downLoadItem.setSendEmail(true);
            downLoadAdapter.replace(position,downLoadItem);
        }
        if (kanTuPeiYinAdapter != null) {
            // The dubbing row gets the same sent flag and redraw.
            KanTuPeiYinListItem kanTuPeiYinListItem = kanTuPeiYinAdapter.getItem(position);
            kanTuPeiYinListItem.setSendEmail(true);
            kanTuPeiYinAdapter.replace(position,kanTuPeiYinListItem);
        }
    }

    /**
     * Shared by both adapters and by the dialogs. For each set adapter, a row with a saved file
     * has that file deleted. Only when the delete succeeds is the row reset to status 0, sqlId -1
     * and no pending update. A row without a saved file is handled by its status.
     */
    private DownLoadListAdapter.ItemActionListener itemListener = new DownLoadListAdapter.ItemActionListener() {
        @Override
        public void onActionClick(int position) {

            if (downLoadAdapter != null) {
                DownLoadItem downLoadItem = downLoadAdapter.getItem(position);
                if (!TextUtils.isEmpty(downLoadItem.getSaveFilePath())) {
                    if (FileUtils.delete(downLoadItem.getSaveFilePath())) {
                        downLoadItem.setSaveFilePath("");
                        downLoadItem.setDownLoadStatus(0);
                        downLoadItem.setSqlId(-1);
                        downLoadItem.setNeedUpdate(false);
                        downLoadAdapter.replace(position, downLoadItem);
                    }
                } else {
                    // Status -1 (error) and -4 are cleared in the downloader and reset to 0. Any
                    // other status starts the download again. Example: a paused row with status -2
                    // goes to startItemDownload.
                    switch (downLoadItem.getDownLoadStatus()) {
                        case -4:
                        case -1: {
                            // Uses the task id stored when the download started (status 1), plus
                            // the presenter's path for this item, to drop the downloader's record
                            // and partial file.
                            FileDownloader.getImpl().clear(downLoadItem.getDownLoadId(), presenter.getDownloadPath(downLoadItem));
                            downLoadItem.setSaveFilePath("");
                            downLoadItem.setDownLoadStatus(0);
                            downLoadAdapter.replace(position, downLoadItem);
                            break;
                        }
                        default: {
                            startItemDownload(-1, position);
                            break;
                        }
                    }
                }
            }

            if (kanTuPeiYinAdapter != null) {
                KanTuPeiYinListItem kanTuPeiYinListItem = kanTuPeiYinAdapter.getItem(position);
                if (!TextUtils.isEmpty(kanTuPeiYinListItem.getSaveFilePath())) {
                    if (FileUtils.delete(kanTuPeiYinListItem.getSaveFilePath())) {
                        kanTuPeiYinListItem.setSaveFilePath("");
                        kanTuPeiYinListItem.setDownLoadStatus(0);
                        kanTuPeiYinListItem.setSqlId(-1);
                        kanTuPeiYinListItem.setNeedUpdate(false);
                        kanTuPeiYinAdapter.replace(position, kanTuPeiYinListItem);
                        // Announces the removal with the action com.evrovo.yyb.dubbing.list, and a
                        // completed unzip sends the same action. The list item branch sends
                        // nothing.
                        sendBroadcast(new Intent().setAction("com.evrovo.yyb.dubbing.list"));
                    }
                } else {
                    switch (kanTuPeiYinListItem.getDownLoadStatus()) {
                        case -4:
                        case -1: {
                            FileDownloader.getImpl().clear(kanTuPeiYinListItem.getDownLoadId(), presenter.getDownloadPath(kanTuPeiYinListItem));
                            kanTuPeiYinListItem.setSaveFilePath("");
                            kanTuPeiYinListItem.setDownLoadStatus(0);
                            kanTuPeiYinAdapter.replace(position, kanTuPeiYinListItem);
                            break;
                        }
                        default: {
                            startItemDownload(-1, position);
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onEmailClick(int position) {
            if (downLoadAdapter != null) {
                DownLoadItem downLoadItem = downLoadAdapter.getItem(position);
                presenter.sendSingleAttachment(-1, position, downLoadItem.getId());
            }
            if (kanTuPeiYinAdapter != null) {
                KanTuPeiYinListItem kanTuPeiYinListItem = kanTuPeiYinAdapter.getItem(position);
                presenter.sendSingleAttachment(-1, position, kanTuPeiYinListItem.getDubbingId());
            }
        }
    };

    /**
     * All download state changes arrive through onFailure. status carries the state: 3 is
     * progress, -3 is complete, -2 is paused, -1 is error, 1 is started. onSuccess is left empty
     * on purpose.
     */
    DownloadManager.DownloadCallback downloadListener = new DownloadManager.DownloadCallback() {
        @Override
        public void onSuccess(BaseDownloadTask task, int status) {
        }

        @Override
        public void onFailure(BaseDownloadTask task, int status) {
            if (task != null) {
                // Every task reaching this callback must carry an Integer under tag key 101. Only
                // type 1 tasks belong to this screen; all others return here.
                int type = (Integer) task.getTag(101);
                if (type != 1) {
                    return;
                }
                // The task's main tag is an Object array whose first element is the row position.
                // Every branch below indexes the adapters with that position.
                final Object[] tag = (Object[]) task.getTag();
                int position = (int) tag[0];
                switch (status) {
                    //下载中
                    case 3: {
                        // Progress ticks are dropped once the activity is finishing. The pause,
                        // error and complete branches do the same, but the started branch does
                        // not.
                        if (!isFinishing()) {
                            long downLoadSize = task.getSoFarBytes();
                            long downLoadTotal = task.getTotalBytes();
                            // Percent from bytes so far over total bytes. Example: 5,000 of 20,000
                            // gives 25.0, stored as 25. A zero total with bytes received gives
                            // Infinity, which takes the over-100 branch.
                            double progress = (double) downLoadSize / downLoadTotal * 100;
                            // A reading above 100 percent marks the row as failed with status -1
                            // and a re-download message, then clears the task and its target file.
                            if(progress>100){
                                if (downLoadAdapter != null) {
                                    DownLoadItem downLoadItem = downLoadAdapter.getItem(position);
                                    downLoadItem.setMsg("下载异常,请重新下载");
                                    downLoadItem.setDownLoadStatus(-1);
                                    downLoadAdapter.replace(position, downLoadItem);
                                }
                                if (kanTuPeiYinAdapter != null) {
                                    KanTuPeiYinListItem kanTuPeiYinListItem = kanTuPeiYinAdapter.getItem(position);
                                    kanTuPeiYinListItem.setMsg("下载异常,请重新下载");
                                    kanTuPeiYinListItem.setDownLoadStatus(-1);
                                    kanTuPeiYinAdapter.replace(position, kanTuPeiYinListItem);
                                }
                                FileDownloader.getImpl().clear(task.getId(),task.getTargetFilePath());
                            }else {
                                if (downLoadAdapter != null) {
                                    DownLoadItem downLoadItem = downLoadAdapter.getItem(position);
                                    downLoadItem.setDownLoadStatus(3);
                                    downLoadItem.setDownLoadProgress((int) progress);
                                    // Uses selectItem instead of replace so each progress tick does a
                                    // light refresh.
                                    downLoadAdapter.selectItem(position,downLoadItem);
                                }
                                if (kanTuPeiYinAdapter != null) {
                                    KanTuPeiYinListItem kanTuPeiYinListItem = kanTuPeiYinAdapter.getItem(position);
                                    kanTuPeiYinListItem.setDownLoadStatus(3);
                                    kanTuPeiYinListItem.setDownLoadProgress((int) progress);
                                    kanTuPeiYinAdapter.selectItem(position,kanTuPeiYinListItem);
                                }
                            }
                        }
                        break;
                    }
                    //下载完成
                    case -3: {
                        LogUtils.log(position + "======");
                        boolean unzipFailed = false;
                        if (!isFinishing()) {
                            if (downLoadAdapter != null) {
                                DownLoadItem downLoadItem = downLoadAdapter.getItem(position);
                                String downloadPath = "";
                                // In zip mode the archive lies under the presenter's zip path,
                                // otherwise under its file dir. Both names are item id plus
                                // suffix, and they must match where the presenter saved the
                                // download.
                                if (presenter.isZipMode()) {
                                    downloadPath = presenter.getZipPath() + downLoadItem.getId() + downLoadItem.getSuffix();
                                } else {
                                    downloadPath = presenter.getFileDir() + downLoadItem.getId() + downLoadItem.getSuffix();
                                }
                                //保存的文件路径
                                String filePath = DownLoadFileDefine.buildPath(bookInfo.getId(), presenter.getDownLoadFileName(), downLoadItem.getId());
                                // The archive is unpacked into the per-book folder and then
                                // deleted. The .jpg and .mp3 passes run only for module ids 8 and
                                // 32. The update record is stored before the save path is set.
                                if (presenter.isZipMode()) {
                                    //解压文件
                                    try {
                                        ZipUtils.unzip(downloadPath, filePath);
                                        FileUtils.delete(downloadPath);
                                        if(bookModel.getId().equals("8") || bookModel.getId().equals("32")){
                                            FileUtils.processFiles(filePath, ".jpg");
                                            FileUtils.processFiles(filePath, ".mp3");
                                        }
                                        downLoadItem.setSqlId(presenter.addUpdateInfo(downLoadItem.getFilePath(), downLoadItem.getUpdateTime()).id);
                                        downLoadItem.setSaveFilePath(filePath);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        downLoadItem.setMsg("解压失败");
                                        unzipFailed = true;
                                        downLoadItem.setDownLoadStatus(-1);
                                    }
                                } else {
                                    // Without zip mode, the downloaded file itself is the saved
                                    // content and no extraction happens.
                                    downLoadItem.setSaveFilePath(downloadPath);
                                    downLoadItem.setSqlId(presenter.addUpdateInfo(downLoadItem.getFilePath(), downLoadItem.getUpdateTime()).id);
                                }
                                // The progress selection is dropped before the final replace
                                // redraws the row in its new state.
                                downLoadAdapter.deselectItem(position);
                                downLoadAdapter.replace(position, downLoadItem);
                            }

                            if (kanTuPeiYinAdapter != null) {
                                KanTuPeiYinListItem kanTuPeiYinListItem = kanTuPeiYinAdapter.getItem(position);
                                String downloadPath = "";
                                if (presenter.isZipMode()) {
                                    downloadPath = presenter.getZipPath() + kanTuPeiYinListItem.getId() + kanTuPeiYinListItem.getSuffix();
                                } else {
                                    downloadPath = presenter.getFileDir() + kanTuPeiYinListItem.getId() + kanTuPeiYinListItem.getSuffix();
                                }
                                //保存的文件路径
                                String filePath = DownLoadFileDefine.buildPath("", presenter.getDownLoadFileName(), kanTuPeiYinListItem.getId());
                                if (presenter.isZipMode()) {
                                    //解压文件
                                    try {
                                        ZipUtils.unzip(downloadPath, filePath);

                                        FileUtils.delete(downloadPath);
                                        kanTuPeiYinListItem.setSaveFilePath(filePath);
                                        // For dubbing items, the .jpg and .mp3 passes run after
                                        // every successful unzip, whatever the module id.
                                        FileUtils.processFiles(filePath, ".jpg");
                                        FileUtils.processFiles(filePath, ".mp3");
                                        kanTuPeiYinListItem.setSqlId(presenter.addUpdateInfo(kanTuPeiYinListItem.getFilePath(), kanTuPeiYinListItem.getUpdateTime()).id);
                                        sendBroadcast(new Intent().setAction("com.evrovo.yyb.dubbing.list"));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        kanTuPeiYinListItem.setMsg("解压失败");
                                        unzipFailed = true;
                                        kanTuPeiYinListItem.setDownLoadStatus(-1);
                                    }
                                } else {
                                    kanTuPeiYinListItem.setSaveFilePath(downloadPath);
                                    kanTuPeiYinListItem.setSqlId(presenter.addUpdateInfo(kanTuPeiYinListItem.getFilePath(), kanTuPeiYinListItem.getUpdateTime()).id);
                                }
                                kanTuPeiYinAdapter.replace(position, kanTuPeiYinListItem);
                            }

                            //解压完成
                            if (!unzipFailed) {
                                // Opens the item or asks about an update, still limited by the
                                // selectedPosition check inside onDownloadComplete.
                                onDownloadComplete(-1, (Integer) tag[0]);
                            }
                        }
                        break;
                    }
                    // Paused downloads only change the row status to -2. Tapping the row later
                    // resumes through startItemDownload.
                    case -2: {
                        if (!isFinishing()) {
                            if (downLoadAdapter != null) {
                                DownLoadItem downLoadItem = downLoadAdapter.getItem(position);
                                downLoadItem.setDownLoadStatus(-2);
                                downLoadAdapter.replace(position, downLoadItem);
                            }
                            if (kanTuPeiYinAdapter != null) {
                                KanTuPeiYinListItem kanTuPeiYinListItem = kanTuPeiYinAdapter.getItem(position);
                                kanTuPeiYinListItem.setDownLoadStatus(-2);
                                kanTuPeiYinAdapter.replace(position, kanTuPeiYinListItem);
                            }
                        }
                        break;
                    }
                    //下载异常
                    case -1: {
                        if (!isFinishing()) {
                            // The task URL and the exception's stack trace are sent to analytics
                            // before the rows are updated.
                            AnalyticsHelper.getInstance().logMessage(DownLoadListActivity.this, "(" + task.getUrl() + ")下载异常：" + Log.getStackTraceString(task.getEx()));

                            if (downLoadAdapter != null) {
                                DownLoadItem downLoadItem = downLoadAdapter.getItem(position);
                                // List rows show the stack trace after the failure prefix when it
                                // is not empty. Dubbing rows below show only a plain failure text.
                                downLoadItem.setMsg(TextUtils.isEmpty(Log.getStackTraceString(task.getEx())) ? "下载失败：" : "下载失败：" + Log.getStackTraceString(task.getEx()));
                                downLoadItem.setDownLoadStatus(-1);
                                downLoadAdapter.replace(position, downLoadItem);
                            }
                            if (kanTuPeiYinAdapter != null) {
                                KanTuPeiYinListItem kanTuPeiYinListItem = kanTuPeiYinAdapter.getItem(position);
                                kanTuPeiYinListItem.setMsg("下载失败");
                                kanTuPeiYinListItem.setDownLoadStatus(-1);
                                kanTuPeiYinAdapter.replace(position, kanTuPeiYinListItem);
                            }
                        }
                        break;
                    }
                    // The downloader's task id is stored on the row here. onActionClick needs it
                    // later to clear an errored task.
                    case 1: {
                        if (downLoadAdapter != null) {
                            DownLoadItem downLoadItem = downLoadAdapter.getItem(position);
                            downLoadItem.setDownLoadId(task.getId());
                            downLoadItem.setDownLoadStatus(1);
                            downLoadAdapter.replace(position, downLoadItem);
                        }
                        if (kanTuPeiYinAdapter != null) {
                            KanTuPeiYinListItem kanTuPeiYinListItem = kanTuPeiYinAdapter.getItem(position);
                            kanTuPeiYinListItem.setDownLoadId(task.getId());
                            kanTuPeiYinListItem.setDownLoadStatus(1);
                            kanTuPeiYinAdapter.replace(position, kanTuPeiYinListItem);
                        }
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pauses every type 1 download and unregisters the callback before the activity goes away,
        // so no further events try to update its adapters.
        DownloadManager.getInstance().pauseByType(1);
        DownloadManager.getInstance().removeListener(downloadListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A viewer opened with request code 100 that returns OK causes a full reload through
        // initListeners.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            initListeners();
        }

        // This switch checks the result code, not the request code. A result of 2001 with data
        // passes success back to this screen's caller, marks the book as bought and reloads the
        // list.
        switch (resultCode) {

            case 2001: {
                if (data != null) {
                    setResult(2001, getIntent().putExtra("success", true));
                    bookInfo.setBuy(true);
                    initListeners();
                }
                break;
            }
        }
    }
}
