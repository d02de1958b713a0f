/*
 * Shows one book module's downloadable content as an expandable list of units and their items, and
 * lets the user download, open, update or delete each item; groups from index 2 onward need a
 * purchase. initData reads the book and module from the intent, registers the download callback
 * and wires the list's click handlers, then initListeners builds the presenter and fetches units,
 * which come back through showUnitList to build the adapter. Download events from DownloadManager
 * write new state into the adapter's item and redraw its group. A finished item opens a player,
 * web page or dubbing screen chosen by module id. selectedGroup and selectedChild carry the last
 * chosen item between clicks, download completion, dialogs and activity results.
 */
package com.evrovo.yyb.book.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.VideoPlayActivity;
import com.evrovo.yyb.base.WebViewActivity;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.book.BookModelItem;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.download.model.DownLoadPresenter;
import com.evrovo.yyb.book.download.model.DownLoadPubItem;
import com.evrovo.yyb.book.download.model.DownloadView;
import com.evrovo.yyb.book.download.model.UnitDownloadListItem;
import com.evrovo.yyb.dubbing.DubbingdActivity;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.utils.ClickGuard;
import com.evrovo.yyb.framework.utils.ZipUtils;
import com.evrovo.yyb.framework.utils.analytics.AnalyticsHelper;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.pay.PayActivity;
import com.evrovo.yyb.point.model.PointRuleEnum;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's DownloadView, so the presenter reports list data, downloads and email
 * results back through the overridden callbacks below.
 */
public class DownLoadExpandableActivity extends BaseActivity<DownLoadPresenter> implements DownloadView {


    private ExpandableListView expandListView;

    /**
     * Null until showUnitList first runs; every click, action and download handler reads and
     * writes items through it.
     */
    private UnitDownloadAdapter downLoadAdapter;

    private BookInfoItem bookInfo;
    private BookModelItem bookModel;

    /**
     * Both stay at -1 until an item is chosen; promptUpdate and rerunSelected only act on the
     * position stored here.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    /**
     * The two extra keys must match the ones initData reads, and both items must be Serializable
     * to travel in the Bundle.
     */
    public static Intent createIntent(Context context, BookInfoItem bookInfo, BookModelItem bookModel) {

        Intent intent = new Intent(context, DownLoadExpandableActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookInfo);
        bundle.putSerializable("bookModelItem", bookModel);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_expandable_list_view;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }



    @Override
    protected void initData() {

        Intent intent = getIntent();
        bookInfo = (BookInfoItem) intent.getSerializableExtra("bookItem");
        bookModel = (BookModelItem)intent.getSerializableExtra("bookModelItem");

        // bookModel is dereferenced right away, so callers must always pass a non-null module.
        setToolbarTitle(bookModel.getName());


        // Registered here and removed in onDestroy, so download events reach this screen only
        // while it is alive.
        DownloadManager.getInstance().addListener(downloadListener);

        expandListView = (ExpandableListView) findViewById(R.id.expandlistview);
        showEmptyView(expandListView, null, "即将上线");

        // Hides the default arrow that a group row would otherwise draw.
        expandListView.setGroupIndicator(null);

        // Keeps at most one group open. Tapping a closed group collapses every other open group,
        // expands the tapped one and returns true so the default toggle does not run; tapping an
        // open group returns false, letting the default handler collapse it. With group 1 open,
        // tapping group 3 closes 1 and opens 3, and tapping 3 again closes it.
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean isExpanded = true;
                if (!expandListView.isGroupExpanded(groupPosition)) {
                    for (int i = 0; i < downLoadAdapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            // 判断i索引不是要打开的对应索引
                            if (expandListView.isGroupExpanded(i)) {
                                // 判断这个列表是否是打开的
                                expandListView.collapseGroup(i);
                                // 关闭当前的列表
                            }
                        }
                    }


                    expandListView.expandGroup(groupPosition);
                    expandListView.setSelectedGroup(groupPosition);
                    isExpanded = true;
                } else {
                    isExpanded = false;
                }
                return isExpanded;
            }
        });

        expandListView.setOnItemLongClickListener(longClickListener);

        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Read before the purchase check so the else branch can test whether the item is
                // already downloaded.
                DownLoadPubItem item = downLoadAdapter.getChildItem(groupPosition, childPosition);


                // Unbought books allow only groups 0 and 1; a child in group 2 or later shows the
                // purchase dialog instead of acting.
                if(!bookInfo.isBuy() && groupPosition >= 2){
                    AlertDialog.Builder build = new AlertDialog.Builder(DownLoadExpandableActivity.this);
                    build.setTitle("提示");
                    build.setMessage("免费体验已结束，购买后使用完整功能");
                    build.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = PayActivity.createIntent(DownLoadExpandableActivity.this,
                                    0,
                                    bookInfo.getId(),
                                    bookInfo.getName(),
                                    bookInfo.getPayMoneySale()+"",
                                    bookInfo.getPayMoney()+"",
                                    bookInfo.getImage(),
                                    bookInfo.getEffectiveTime());
                            // The result handler checks for result code 2001 with data before
                            // unlocking the list.
                            startActivityForResult(intent, 2001);
                            dialogInterface.dismiss();
                        }
                    });
                    build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    // Not cancelable, so the user must pick buy or cancel.
                    build.setCancelable(false);
                    build.show();
                }else {
                    // A non-empty saved path means the item is already on disk, so the selection
                    // is stored first because promptUpdate only proceeds when its arguments match
                    // it; otherwise the action listener starts or resets the download.
                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                        //处理数据
                        selectedGroup = groupPosition;
                        selectedChild = childPosition;

                        promptUpdate(groupPosition, childPosition);
                    } else {
                        actionListener.onChildAction(groupPosition, childPosition);
                    }
                }

                return false;
            }

        });

    }

    @Override
    protected void initListeners() {

        // Needs bookInfo and bookModel set by initData; it is called again after a purchase to
        // rebuild the presenter and reload the list.
        presenter = new DownLoadPresenter(this, UserSession.getUid(), bookInfo, bookModel.getId(), this);

        AppUtils.showLoading(this);

        presenter.fetchList();


    }


    /**
     * Opens a downloaded item only when it is the stored selection, ClickGuard reports no fast
     * repeat and CommonUtils.isRestricted is false. If the item is flagged for update, choosing
     * the new content drops its stored update record and runs the action listener, which deletes
     * the local copy and resets the item so it can be downloaded again; choosing the old content
     * opens it as is.
     */
    private void promptUpdate(final int groupPosition, final int position) {
        if (selectedGroup == groupPosition && selectedChild == position && !ClickGuard.isFastClick() && !CommonUtils.isRestricted(this)) {
            final DownLoadPubItem item = downLoadAdapter.getChildItem(groupPosition, position);
            if (item.isNeedUpdate()) {
                new AlertDialog.Builder(this).setTitle("提示").setMessage("当前内容有更新，是否更新？").
                        setPositiveButton("更新新内容", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                presenter.deleteUpdateInfoByFileId(item.getFilePath());
                                actionListener.onChildAction(groupPosition, position);
                            }
                        }).setNegativeButton("使用旧内容", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onDownloadComplete(selectedGroup, selectedChild);
                    }
                }).show();
            } else {
                onDownloadComplete(selectedGroup, selectedChild);
            }
        }
    }

    /**
     * 对列表状态进行操作
     *
     * @param groupPosition
     */
    private void refreshGroup(int groupPosition) {
        // Collapsing and re-expanding makes the list rebind the group's child rows so changed item
        // data is drawn; a collapsed group has no visible children and is left alone.
        if (expandListView.isGroupExpanded(groupPosition)) {
            expandListView.collapseGroup(groupPosition);
            expandListView.expandGroup(groupPosition);
        }
    }

    /**
     * Long press converts the flat row position to a packed group/child position; group rows give
     * child -1 and are ignored. Only downloaded items offer deletion, which goes through the
     * action listener's delete branch. Returning true consumes the press.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            long packedPosition = expandListView.getExpandableListPosition(position);

            int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
            final int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);

            if (childPosition != -1 && !TextUtils.isEmpty(downLoadAdapter.getChildItem(groupPosition, childPosition).getSaveFilePath())) {
                new AlertDialog.Builder(DownLoadExpandableActivity.this).setTitle("确认操作").setMessage("是否确认删除？").
                        setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                actionListener.onChildAction(groupPosition, childPosition);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }

            return true;

        }
    };

    /**
     * 列表监听器
     */
    private UnitDownloadAdapter.UnitActionListener actionListener = new UnitDownloadAdapter.UnitActionListener() {
        @Override
        public void onChildAction(int groupPosition, int child) {
            DownLoadItem item = downLoadAdapter.getChildItem(groupPosition, child);
            if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                //删除文件
                if (FileUtils.deleteFile(item.getSaveFilePath())) {
                    item.setSaveFilePath("");
                    item.setDownLoadStatus(0);

                    // sqlId -1 and needUpdate false drop the link to the stored update record
                    // together with the file.
                    item.setSqlId(-1);
                    item.setNeedUpdate(false);

                    downLoadAdapter.setChildItem(groupPosition, child, item);
                    refreshGroup(groupPosition);
                }
                return;
            }
            switch (item.getDownLoadStatus()) {
                case -4:
                case -1:
                    // Clears the FileDownloader record and temporary file for this task id and
                    // target path so a later start begins fresh.
                    FileDownloader.getImpl().clear(item.getDownLoadId(), presenter.getDownloadPath(item));
                    item.setSaveFilePath("");
                    item.setDownLoadStatus(0);
                    downLoadAdapter.setChildItem(groupPosition, child, item);
                    refreshGroup(groupPosition);
                    break;
                default: {
                    startItemDownload(groupPosition, child);
                    break;
                }
            }
        }

        @Override
        public void onChildEmail(int groupPosition, int child) {
            DownLoadPubItem item = downLoadAdapter.getChildItem(groupPosition, child);
            AppUtils.showLoading(DownLoadExpandableActivity.this);

            presenter.sendSingleAttachment(groupPosition, child, item.getId());
        }
    };

    @Override
    public void showListenList(List<DownLoadItem> listenList) {

    }

    @Override
    public void showKanTuPeiYinList(List<KanTuPeiYinListItem> kanTuPeiYinListItems) {

    }

    @Override
    public void showUnitList(List<UnitDownloadListItem> units) {

        // A null list becomes empty, so the adapter is still built and the empty view can show.
        if (units == null) {
            units = new ArrayList<>();
        }

        // The adapter is recreated on each fetch, so a reload after purchase replaces all rows;
        // edit mode follows whether the presenter reports it is running.
        downLoadAdapter = new UnitDownloadAdapter(this, bookInfo, bookModel.getId(), units, actionListener);
        downLoadAdapter.setEditMode(presenter.isRunning());
        expandListView.setAdapter(downLoadAdapter);

    }

    @Override
    public void showBuyPrompt() {

        // Builds the same payment intent as the purchase dialog and uses the same request code, so
        // the result goes through the same path.
        Intent intent = PayActivity.createIntent(DownLoadExpandableActivity.this,
                0,
                bookInfo.getId(),
                bookInfo.getName(),
                bookInfo.getPayMoneySale()+"",
                bookInfo.getPayMoney()+"",
                bookInfo.getImage(),
                bookInfo.getEffectiveTime());
        startActivityForResult(intent, 2001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code: 400 reruns the action on the selected item, and 2001 with
        // data marks a completed purchase.
        switch (resultCode){
            case 400:
                rerunSelected();
                break;
            case 2001:
                if (data != null) {
                    // Passes the purchase on to the caller by returning this screen's own intent
                    // with a success flag.
                    setResult(2001,
                            getIntent().putExtra("success", true));
                    // Marking the book bought before reloading removes the group index limit for
                    // later child clicks.
                    bookInfo.setBuy(true);
                    //改变列表
                    initListeners();
                }
                break;
        }

    }
    /**
     * Opens a finished item by module id: "13" and "29" play the saved file as video, "25" loads
     * index.html under the saved path in a web view with request code 500 and the group's unit id,
     * and "27" opens dubbing when a file exists or runs the action listener otherwise. Any other
     * module id does nothing.
     */
    @Override
    public void onDownloadComplete(int groupPosition, int child) {
        DownLoadItem item = downLoadAdapter.getChildItem(groupPosition, child);

        String filePath;
        if (item instanceof DownLoadItem) {
            filePath = item.getSaveFilePath();

            item.getId();
        } else {
            filePath = "";
        }
        switch (bookModel.getId()) {
            case "13":
            case "29":
                startActivity(VideoPlayActivity.createIntent(this, item.getName(), filePath));
                break;
            case "25":
                UnitDownloadListItem unit = downLoadAdapter.getGroupItem(groupPosition);

                // The saved path is the unzip directory here, so appending index.html relies on
                // that path ending in a separator.
                startActivityForResult(WebViewActivity.createMistakesIntent(this, item.getName(), filePath + "index.html", item.getId(), unit.getUnitId(),null, true, false, false, 0), 500);
                break;
            case "27":
                KanTuPeiYinListItem itemKan = (KanTuPeiYinListItem) (Object) item;
                if(!TextUtils.isEmpty(itemKan.getSaveFilePath())) {
                    Intent intent = DubbingdActivity.createIntent(this, itemKan);
                    startActivity(intent);
                }else {
                    actionListener.onChildAction(groupPosition, child);
                }
                break;
        }
    }

    /**
     * Storing the selection first lets the completion handler open this item automatically through
     * promptUpdate once it finishes.
     */
    @Override
    public void startItemDownload(int groupPosition, int child) {
        selectedGroup = groupPosition;
        selectedChild = child;
        DownLoadItem item = downLoadAdapter.getChildItem(groupPosition, child);
        presenter.startDownload(this, groupPosition, child, item);
    }

    @Override
    public void onAllSentToEmail() {

    }

    /**
     * Marks the item as emailed and redraws its group so the row shows the new state.
     */
    @Override
    public void onAttachmentSent(int groupPosition, int child) {
        DownLoadItem item = downLoadAdapter.getChildItem(groupPosition, child);
        item.setSendEmail(true);
        downLoadAdapter.setChildItem(groupPosition, child, item);
        refreshGroup(groupPosition);
    }

    /**
     * Decides before running the action whether that action will itself start a download: only
     * when there is no saved file and the status is neither -1 nor -4. A downloaded item is
     * deleted and then downloaded again by the second call; a failed item is reset and then
     * started; a fresh item starts once, with no second call.
     */
    public void rerunSelected() {
        DownLoadItem selected = downLoadAdapter.getChildItem(selectedGroup, selectedChild);
        boolean startsDownload = TextUtils.isEmpty(selected.getSaveFilePath())
                && selected.getDownLoadStatus() != -1 && selected.getDownLoadStatus() != -4;
        actionListener.onChildAction(selectedGroup, selectedChild);
        if (!startsDownload) {
            startItemDownload(selectedGroup, selectedChild);
        }
    }

    /**
     * All status handling lives in onFailure, which receives each status code; onSuccess does
     * nothing.
     */
    DownloadManager.DownloadCallback downloadListener = new DownloadManager.DownloadCallback() {
        @Override
        public void onSuccess(BaseDownloadTask task, int status) {

        }

        @Override
        public void onFailure(BaseDownloadTask task, int status) {
            // Ignores null tasks, tasks without a positional tag, and tasks whose tag under key
            // 101 is not 1.
            if (task == null || ((int) task.getTag(101)) != 1 || task.getTag() == null) {
                return;
            }
            // tag holds {child position, group position}
            int childPosition;
            int groupPosition;
            Object[] tag = (Object[]) task.getTag();
            childPosition = (int) tag[0];
            groupPosition = (int) tag[1];

            // Status codes used here: -3 finished, -2 paused, -1 error, 3 progress, 6 started.
            // Each branch writes the new state into the adapter item and then calls refreshGroup
            // so the expanded group redraws.
            switch (status) {
                // Rebuilds where the file landed: the zip directory in zip mode or the plain file
                // directory otherwise, followed by item id and suffix. The unzip target comes from
                // book id, the presenter's download file name and item id.
                case -3:
                    if (!isFinishing()) {
                        DownLoadItem item = downLoadAdapter.getChildItem(groupPosition, childPosition);
                        String downloadPath;
                        if (presenter.isZipMode()) {
                            downloadPath = presenter.getZipPath() + item.getId() + item.getSuffix();
                        } else {
                            downloadPath = presenter.getFileDir() + item.getId() + item.getSuffix();
                        }
                        String unzipPath = DownLoadFileDefine.getUnzipPath(bookInfo.getId(), presenter.getDownLoadFileName(), item.getId());
                        // Set before unzipping; a failed unzip overwrites it with -1 below.
                        item.setDownLoadStatus(-3);
                        if (presenter.isZipMode()) {
                            try {
                                // On success the archive is deleted, the item points at the
                                // unzipped folder, and the id of the newly stored update record
                                // becomes its sqlId; on IOException the archive is deleted too and
                                // the item is marked failed with an empty path.
                                ZipUtils.unzip(downloadPath, unzipPath);
                                FileUtils.deleteFile(downloadPath);
                                item.setSaveFilePath(unzipPath);
                                item.setSqlId(presenter.addUpdateInfo(item.getFilePath(), item.getUpdateTime()).id);
                            } catch (IOException e) {
                                FileUtils.deleteFile(downloadPath);
                                item.setSaveFilePath("");
                                item.setMsg("解压失败");
                                item.setDownLoadStatus(-1);
                            }
                        } else {
                            // Outside zip mode the downloaded file itself is the saved content.
                            item.setSaveFilePath(downloadPath);
                            item.setSqlId(presenter.addUpdateInfo(item.getFilePath(), item.getUpdateTime()).id);
                        }
                        downLoadAdapter.setChildItem(groupPosition, childPosition, item);
                        refreshGroup(groupPosition);
                        // Only a usable download is offered for opening, and promptUpdate opens it
                        // only if it is still the stored selection.
                        if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                            promptUpdate(groupPosition, childPosition);
                        }
                        // Awards a points rule for modules "13", "25" and "29"; other modules
                        // award nothing.
                        switch (bookModel.getId()) {
                            case "13":
                                triggerPointRule(PointRuleEnum.eDownloadAnimation);
                                break;
                            case "25":
                                triggerPointRule(PointRuleEnum.eDownloadGame);
                                break;
                            case "29":
                                triggerPointRule(PointRuleEnum.eDownloadVideo);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case -2:
                    if (!isFinishing()) {
                        DownLoadItem item = downLoadAdapter.getChildItem(groupPosition, childPosition);
                        // Records the paused state so the row redraws as paused.
                        item.setDownLoadStatus(-2);
                        downLoadAdapter.setChildItem(groupPosition, childPosition, item);
                        refreshGroup(groupPosition);
                    }
                    break;
                case -1:
                    if (!isFinishing()) {
                        // Sends the task URL and the stack trace of its error to analytics before
                        // updating the row.
                        AnalyticsHelper.getInstance().logMessage(DownLoadExpandableActivity.this, "(" + task.getUrl() + ")下载异常：" + Log.getStackTraceString(task.getEx()));

                        DownLoadItem item = downLoadAdapter.getChildItem(groupPosition, childPosition);

                        item.setDownLoadStatus(-1);
                        String msg = "下载失败";
                        // Appends the stack trace to the row message only when there is one to
                        // add.
                        if (!TextUtils.isEmpty(Log.getStackTraceString(task.getEx()))) {
                            msg += Log.getStackTraceString(task.getEx());
                        }
                        item.setMsg(msg);
                        downLoadAdapter.setChildItem(groupPosition, childPosition, item);
                        refreshGroup(groupPosition);
                    }
                    break;
                case 3:
                    LogUtils.log((int) task.getStatus() + "progress");

                    if (!isFinishing()) {
                        // Percentage from bytes done over total bytes, for example 512 of 2048
                        // bytes gives 25.0, stored as 25. A value above 100 means more bytes than
                        // the reported total, so the task is cleared and the user is asked to
                        // retry.
                        double progress = (double) task.getSoFarBytes() / task.getTotalBytes() * 100;

                        if (progress > 100) {
                            showToast("下载失败，请重新下载");
                            FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
                        } else {
                            DownLoadItem item = downLoadAdapter.getChildItem(groupPosition, childPosition);
                            item.setDownLoadStatus(3);
                            item.setDownLoadProgress((int) progress);
                            downLoadAdapter.setChildItem(groupPosition, childPosition, item);
                            // Updates only the visible progress bar and label, found by tags of
                            // the form pb and pbTv followed by group-child, rather than rebinding
                            // the whole group on every tick; the tags must match those set on the
                            // row views. If the row is off screen only the item data changes.
                            ProgressBar pb = (ProgressBar) expandListView.findViewWithTag("pb" + groupPosition + "-" + childPosition);

                            if (pb != null) {
                                pb.setVisibility(View.VISIBLE);
                                pb.setProgress(item.getDownLoadProgress());
                                TextView tv = (TextView) expandListView.findViewWithTag("pbTv" + groupPosition + "-" + childPosition);
                                tv.setText(item.getDownLoadProgress() + "%");
                            }
                        }
                    }
                    break;
                case 6: {
                    LogUtils.log((int) task.getStatus() + "started");

                    DownLoadItem item = downLoadAdapter.getChildItem(groupPosition, childPosition);
                    // Saves the downloader's task id on the item so a later reset can clear this
                    // task, and marks it as running with status 1.
                    item.setDownLoadId(task.getId());
                    item.setDownLoadStatus(1);
                    downLoadAdapter.setChildItem(groupPosition, childPosition, item);

                    refreshGroup(groupPosition);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops the manager's task entry and this screen's callback before the base teardown so no
        // events arrive after destruction.
        DownloadManager.getInstance().removeTask(1);
        DownloadManager.getInstance().removeListener(downloadListener);
        super.onDestroy();
    }
}
