/*
 * Lists the current book's resources grouped by unit in an expandable list and lets the user
 * download, delete, update and open each one. The presenter loads the book list, then the current
 * book's units; showUnitDownloadList sorts them and builds the adapter. Taps go through
 * downloadClickListener and downloadResource to the presenter, which calls back startDownload;
 * DownloadManager then reports task states to downloadListener, keyed by a group-child tag.
 * selectedGroup and selectedChild carry the last chosen item between these callbacks, the open
 * confirmation and the removal broadcast.
 */
package com.evrovo.yyb.book.mistakes;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.WebViewActivity;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.download.model.DownLoadPubItem;
import com.evrovo.yyb.book.download.model.UnitDownloadListItem;
import com.evrovo.yyb.book.mistakes.adapter.DownloadExpandableAdapter;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesListenExerciseItem;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesUnitItem;
import com.evrovo.yyb.book.mistakes.presenter.MistakesDownloadPresenter;
import com.evrovo.yyb.book.mistakes.view.MistakesDownloadView;
import com.evrovo.yyb.book.mistakes.widget.BookSwitchDialog;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.ClickGuard;
import com.evrovo.yyb.framework.utils.ZipUtils;
import com.evrovo.yyb.framework.utils.analytics.AnalyticsHelper;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.message.ConfirmDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MistakesExpandableListActivity extends BaseActivity<MistakesDownloadPresenter> implements MistakesDownloadView {

    private List<BookInfoItem> bookList;
    /**
     * Set by showUnitDownloadList before the adapter is built from it; the removal receiver edits
     * it in place and then calls notifyDataSetChanged.
     */
    private List<UnitDownloadListItem> unitList;
    private ExpandableListView expandableListView;
    private ImageView rightImage;
    private DownloadExpandableAdapter adapter;
    private BookInfoItem currentBook;
    private TextView bookNameView;
    private BroadcastReceiver receiver;
    /**
     * Position of the item last opened or sent to download, -1 before any; confirmAndOpen ignores
     * calls for other positions and the removal receiver deletes the child at this position.
     */
    private int selectedGroup = -1, selectedChild = -1;

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, MistakesExpandableListActivity.class);
        return intent;
    }

    /**
     * Handles a tap that is not an open: a downloaded item has its files deleted and its state
     * reset, a failed item has its downloader record cleared, and anything else goes to
     * downloadResource. It also serves as the adapter's ChildClickListener and as the update path
     * of confirmAndOpen.
     */
    private DownloadExpandableAdapter.ChildClickListener downloadClickListener = new DownloadExpandableAdapter.ChildClickListener() {
        @Override
        public void onChildClick(int groupPosition, int childPosition) {
            DownLoadItem item = adapter.getDownItem(groupPosition, childPosition);
            // A non-empty save path marks a finished download here.
            if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                //已下载完成，点击则删除文件
                if (FileUtils.deleteFile(item.getSaveFilePath())) {
                    // The item is reset only when the delete succeeds; otherwise it keeps its path
                    // and nothing changes.
                    item.setSaveFilePath("");
                    item.setDownLoadStatus(0);
                    item.setSqlId(-1);
                    item.setNeedUpdate(false);
                    adapter.setDownItem(groupPosition, childPosition, item);
                    refreshGroup(groupPosition);
                }
            } else {
                switch (item.getDownLoadStatus()) {
                    case -1:
                    case -4:
                        //下载出错：清除原下载并重置状态
                        FileDownloader.getImpl().clear(item.getDownLoadId(), (presenter.isWebMode() ? presenter.getZipPath() : presenter.getSavePath()) + item.getId() + item.getSuffix());
                        item.setSaveFilePath("");
                        item.setDownLoadStatus(0);
                        adapter.setDownItem(groupPosition, childPosition, item);
                        refreshGroup(groupPosition);
                        break;
                    // Status 0, paused and every other status go to the presenter, which receives
                    // the item and decides what the tap does.
                    default:
                        //进行下载
                        downloadResource(groupPosition, childPosition);
                        break;
                }

            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mistakes_expandable_list;
    }

    @Override
    protected void initData() {
        setToolbarTitle("趣味练习错题本");
        // currentBook starts as the session book and changes through setCurrentBook; resource
        // loads and the adapter use its id.
        currentBook = UserSession.getBookInfo();
        rightImage = findImageView(R.id.list_right_image);
        bookNameView = findTextView(R.id.tv_book_name);
        bookNameView.setText(UserSession.getBookInfo().getName());
        findLinearLayout(R.id.ll_book).setOnClickListener(this);

        expandableListView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        showEmptyView(expandableListView, null, "暂无错题");
        // Keeps at most one group open: expanding a group collapses the others and selects it so
        // the list moves to it. Returning true marks the click as handled; for an already expanded
        // group it returns false, leaving the list's default handling to collapse it.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean expanded = false;
                if (!expandableListView.isGroupExpanded(groupPosition)) {
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (groupPosition != i && expandableListView.isGroupExpanded(i)) {
                            expandableListView.collapseGroup(i);
                        }
                    }
                    expandableListView.expandGroup(groupPosition);
                    expandableListView.setSelectedGroup(groupPosition);
                    expanded = true;
                }
                return expanded;
            }
        });
        // Downloaded items record the selection and go to confirmAndOpen; others go to
        // downloadClickListener, where their empty path sends them to the status switch.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (!TextUtils.isEmpty(adapter.getDownItem(groupPosition, childPosition).getSaveFilePath())) {
                    selectedGroup = groupPosition;
                    selectedChild = childPosition;
                    confirmAndOpen(groupPosition, childPosition);
                } else {
                    downloadClickListener.onChildClick(groupPosition, childPosition);
                }
                return false;
            }
        });
        DownloadManager.getInstance().addListener(downloadListener);

    }

    @Override
    protected void initListeners() {
        // Loading starts right away behind the loading indicator.
        presenter = new MistakesDownloadPresenter(this, UserSession.getUid(), UserSession.getBookInfo().getId(), "25", this);
        showLoading();
        presenter.loadDownloadList();
        // When a REMOVE_EXPAND_MISTAKES broadcast carries couldRemove true, removes the child at
        // the current selection and announces one removal with REMOVED_COUNT.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("REMOVE_EXPAND_MISTAKES".equals(action)) {
                    boolean couldRemove = intent.getBooleanExtra("couldRemove", false);
                    if(couldRemove&&unitList!=null)
                    {
                        // Relies on selectedGroup and selectedChild still pointing at the opened
                        // item, as set by the child-click handler or downloadResource.
                        UnitDownloadListItem unit=unitList.get(selectedGroup);
                        if(unit!=null)
                        {
                            List<DownLoadItem> items=unit.getResourceList();
                            if(items!=null)
                            {
                                // A unit whose only resource goes is removed whole, so no empty
                                // group stays; a unit with three resources keeps two.
                                if(items.size()==1)
                                {
                                    unitList.remove(selectedGroup);
                                }else {
                                    items.remove(selectedChild);
                                }
                                Intent countIntent=new Intent();
                                countIntent.setAction("REMOVED_COUNT");
                                countIntent.putExtra("removeCounts",1);
                                sendBroadcast(countIntent);
                                // A full notify is used because the group count may have changed.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        };
        IntentFilter filter=new IntentFilter();
        filter.addAction("REMOVE_EXPAND_MISTAKES");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // cannot reach it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,filter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_book:
                // The dialog is placed from rightImage's screen position and gets whatever list
                // showBookList last stored.
                int location[] = new int[2];
                rightImage.getLocationOnScreen(location);
                BookSwitchDialog.newInstance(this, location[0], location[1], "25", (ArrayList) bookList);
                break;
        }
    }

    @Override
    public void showBookList(List<BookInfoItem> books) {
        // The current book's resources load only after the book list arrives, with an empty string
        // as the second argument.
        this.bookList = books;
        presenter.loadResourceList(currentBook.getId(), "");
    }

    /**
     * Switches to another book: updates the label, shows loading and reloads resources; the old
     * adapter stays until showUnitDownloadList replaces it.
     */
    public void setCurrentBook(BookInfoItem book) {
        this.currentBook = book;
        bookNameView.setText(book.getName());
        showLoading();
        presenter.loadResourceList(currentBook.getId(), "");
    }

    private void confirmAndOpen(final int groupPosition, final int childPosition) {
        // Drops stale calls, such as a download finishing for an item other than the last one
        // chosen.
        if (selectedGroup != groupPosition || selectedChild != childPosition) {
            return;
        }
        // Also drops rapid repeat taps and any call while the app is in the background, so a
        // download that ends off screen opens nothing.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if(CommonUtils.isAppInBackground(this)) {
            return;
        }
        final DownLoadPubItem pubItem = adapter.getDownItem(groupPosition, childPosition);
        // For an item flagged for update the user is asked first. Updating removes the stored
        // update record and passes the tap to downloadClickListener, which deletes the local copy
        // and resets the item so a later tap downloads again; keeping the old content opens it as
        // is.
        if (pubItem.isNeedUpdate()) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("当前内容有更新，是否更新？")
                    .setPositiveButton("更新新内容", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.removeUpdateInfoByFileId(pubItem.getFilePath());
                            downloadClickListener.onChildClick(groupPosition, childPosition);
                        }
                    }).setNegativeButton("使用旧内容", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openItem(selectedGroup, selectedChild);
                }
            }).show();
        } else {
            openItem(selectedGroup, selectedChild);
        }
    }

    /**
     * Stores the selection first so that, when the download completes, confirmAndOpen matches it
     * and opens the item; then the presenter acts on the item's state.
     */
    public void downloadResource(int groupPosition, int childPosition) {
        selectedGroup = groupPosition;
        selectedChild = childPosition;
        DownLoadItem item = adapter.getDownItem(groupPosition, childPosition);
        presenter.handleDownloadClick(this, groupPosition, childPosition, item);
    }

    /**
     * Collapsing and re-expanding an open group rebuilds its child rows from the adapter's updated
     * items; a closed group is skipped because its rows are built when it opens.
     */
    private void refreshGroup(int groupPosition) {
        if (expandableListView.isGroupExpanded(groupPosition)) {
            expandableListView.collapseGroup(groupPosition);
            expandableListView.expandGroup(groupPosition);
        }
    }

    @Override
    public void openItem(int groupPosition, int childPosition) {
        DownLoadItem item = adapter.getDownItem(groupPosition, childPosition);

        UnitDownloadListItem unit = adapter.getUnit(groupPosition);
        String rootPath = "";
        String resId = "";
        if (item instanceof DownLoadItem) {
            rootPath = item.getSaveFilePath();
            resId = item.getId();
        }

        // The page opened is the save path with index.html appended, so a path dir/ gives
        // dir/index.html; the viewer starts with request code 500.
        Intent intent = WebViewActivity.createMistakesIntent(this, item.getName(), rootPath + "index.html", item.getId(), unit.getUnitId(), item.getRemoveId(), true, false, true, 0);
        startActivityForResult(intent, 500);
    }

    @Override
    public void showUnitList(List<MistakesUnitItem> units) {

    }

    @Override
    public void showListenExerciseList(List<MistakesListenExerciseItem> exerciseItems) {

    }

    @Override
    public void showUnitDownloadList(List<UnitDownloadListItem> downloadList) {
        // A null result becomes an empty list; units are sorted, then each non-empty resource
        // list, by their natural order.
        unitList = downloadList == null ? new ArrayList<UnitDownloadListItem>() : downloadList;
        //对数据进行排序
        Collections.sort(unitList);
        for (UnitDownloadListItem unit : unitList) {
            List<DownLoadItem> resList = unit.getResourceList();
            if (resList != null && resList.size() > 0) {
                Collections.sort(resList);
            }
        }
        // Each load replaces the previous adapter, which also collapses every group.
        adapter = new DownloadExpandableAdapter(this, currentBook, currentBook.getId(), unitList, downloadClickListener);
        expandableListView.setAdapter(adapter);
    }

    @Override
    public void showError(String error) {
        hideLoading();
        showToast(error);
    }

    @Override
    public void startDownload(final String url, final String backupUrl, final String path, final int type, final Object tag) {
        // Off wifi the user must confirm first; the left button starts nothing. The tag is wrapped
        // in a one-element array, which downloadListener unpacks as tag[0] and parses as
        // group-child.
        if (!CommonUtils.isWifiOrNone(this)) {
            ConfirmDialog.show(this, "提示", "当前非wifi网络，继续下载将会消耗手机流量。", new ConfirmDialog.ConfirmCallback() {
                @Override
                public boolean onLeftClick() {
                    return true;
                }

                @Override
                public boolean onRightClick() {
                    DownloadManager.getInstance().startDownloadWithBackup(url, backupUrl, path, type, new Object[]{tag});
                    return true;
                }
            });
        } else {
            DownloadManager.getInstance().startDownloadWithBackup(url, backupUrl, path, type, new Object[]{tag});
        }
    }

    /**
     * Routes task states from DownloadManager back to the item at the tag's group and child. The
     * progress, paused, failed and completed branches return early once the activity is finishing;
     * the started branch has no such check.
     */
    DownloadManager.DownloadCallback downloadListener = new DownloadManager.DownloadCallback() {
        // Left empty: all handling, completion included, happens in onFailure.
        @Override
        public void onSuccess(BaseDownloadTask task, int taskStatus) {

        }

        @Override
        public void onFailure(BaseDownloadTask task, int taskStatus) {
            if (task != null) {
                // The tag is the one-element array built in startDownload; its first element is
                // parsed as group-child, so "2-5" gives group 2 and child 5.
                Object[] tag = (Object[]) task.getTag();
                int groupIndex = parseGroupIndex(tag[0]);
                int childIndex = parseChildIndex(tag[0]);
                switch (taskStatus) {
                    case 3:
                        if (isFinishing()) {
                            return;
                        }
                        // Percentage of bytes so far, so 512 of 2048 bytes gives 25.0 and the bar
                        // shows 25%. A value above 100 is treated as a broken download: the user
                        // is told to retry and the task's record and file are cleared, leaving the
                        // item's state unchanged.
                        double progress = ((double) task.getSoFarBytes() / (double) task.getTotalBytes()) * 100;
                        if (progress > 100) {
                            showToast("下载失败，请重新下载");
                            FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
                            return;
                        }

                        DownLoadItem item = adapter.getDownItem(groupIndex, childIndex);
                        item.setDownLoadStatus(3);
                        item.setDownLoadProgress((int) progress);
                        adapter.setDownItem(groupIndex, childIndex, item);

                        // Progress updates only the visible bar and label, found by their pb and
                        // pbTv tags, instead of refreshing the group; if the row is not shown,
                        // only the item's stored progress changes.
                        ProgressBar pb = (ProgressBar) expandableListView.findViewWithTag("pb" + groupIndex + "-" + childIndex);
                        if (pb != null) {
                            pb.setVisibility(View.VISIBLE);
                            pb.setProgress(item.getDownLoadProgress());
                            ((TextView) expandableListView.findViewWithTag("pbTv" + groupIndex + "-" + childIndex)).setText(item.getDownLoadProgress() + "%");
                        }
                        break;
                    // Stores the downloader's task id on the item, which the failed-item branch of
                    // downloadClickListener later passes to clear, and sets status 1.
                    case 6:
                        DownLoadItem startedItem = adapter.getDownItem(groupIndex, childIndex);
                        startedItem.setDownLoadId(task.getId());
                        startedItem.setDownLoadStatus(1);
                        adapter.setDownItem(groupIndex, childIndex, startedItem);
                        refreshGroup(groupIndex);
                        break;
                    // Only the status changes; the stored progress is kept.
                    case -2:
                        if (isFinishing()) {
                            return;
                        }
                        DownLoadItem pausedItem = adapter.getDownItem(groupIndex, childIndex);
                        pausedItem.setDownLoadStatus(-2);
                        adapter.setDownItem(groupIndex, childIndex, pausedItem);
                        refreshGroup(groupIndex);
                        break;
                    // Logs the URL and stack trace, then marks the item failed with a message; its
                    // next tap clears the task and resets it.
                    case -1:
                        if (isFinishing()) {
                            return;
                        }
                        AnalyticsHelper.getInstance().logMessage(MistakesExpandableListActivity.this, "(" + task.getUrl() + ")下载异常：" + Log.getStackTraceString(task.getEx()));
                        DownLoadItem failedItem = adapter.getDownItem(groupIndex, childIndex);
                        failedItem.setDownLoadStatus(-1);
                        failedItem.setMsg("下载失败");
                        adapter.setDownItem(groupIndex, childIndex, failedItem);
                        refreshGroup(groupIndex);
                        break;
                    // The downloaded file is put in place and recorded before the item is redrawn
                    // and possibly opened.
                    case -3:
                        if (isFinishing()) {
                            return;
                        }
                        DownLoadItem finishedItem = adapter.getDownItem(groupIndex, childIndex);
                        String srcFile;
                        // Built the same way as the temp path cleared in downloadClickListener.
                        if (presenter.isWebMode()) {
                            srcFile = presenter.getZipPath() + finishedItem.getId() + finishedItem.getSuffix();
                        } else {
                            srcFile = presenter.getSavePath() + finishedItem.getId() + finishedItem.getSuffix();
                        }
                        // Target directory from the book id, the presenter's download file name
                        // and the item id.
                        String destFile = DownLoadFileDefine.buildPath(currentBook.getId(), presenter.getDownloadFileName(), finishedItem.getId());
                        finishedItem.setDownLoadStatus(-3);
                        // Web mode unzips the archive into that directory and deletes the archive;
                        // sqlId becomes the id of the record addUpdateInfo returns for the file
                        // path and update time.
                        if (presenter.isWebMode()) {
                            try {
                                ZipUtils.unzip(srcFile, destFile);
                                FileUtils.deleteFile(srcFile);
                                finishedItem.setSaveFilePath(destFile);
                                finishedItem.setSqlId(presenter.addUpdateInfo(finishedItem.getFilePath(), finishedItem.getUpdateTime()).id);
                            } catch (IOException e) {
                                FileUtils.deleteFile(srcFile);
                                finishedItem.setSaveFilePath("");
                                finishedItem.setMsg("解压失败");
                                finishedItem.setDownLoadStatus(-1);
                            }
                        } else {
                            // Outside web mode the downloaded file itself becomes the saved path,
                            // with no unzip.
                            finishedItem.setSaveFilePath(srcFile);
                            finishedItem.setSqlId(presenter.addUpdateInfo(finishedItem.getFilePath(), finishedItem.getUpdateTime()).id);
                        }
                        // Status is -3 here unless the unzip failed, which set it to -1.
                        adapter.setDownItem(groupIndex, childIndex, finishedItem);
                        refreshGroup(groupIndex);
                        // 下载完成后打开所选内容
                        if (!TextUtils.isEmpty(finishedItem.getSaveFilePath())) {
                            confirmAndOpen(groupIndex, childIndex);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Both parsers expect group-child with integer parts; anything else throws.
     */
    private int parseGroupIndex(Object tag) {
        String[] tagStr = tag.toString().split("-");
        return Integer.valueOf(tagStr[0]);
    }

    private int parseChildIndex(Object tag) {
        String[] tagStr = tag.toString().split("-");
        return Integer.valueOf(tagStr[1]);
    }

    @Override
    protected void onDestroy() {
        // receiver is set in initListeners; the check covers destruction before that ran.
        if(receiver!=null)
        {
            unregisterReceiver(receiver);
        }
        // Drops the listener added in initData, so downloads stop calling into this activity.
        DownloadManager.getInstance().removeListener(downloadListener);
        super.onDestroy();
    }
}
