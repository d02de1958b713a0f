/*
 * Presenter for one book's download screen, configured by a type code string. The constructor
 * picks zip or plain-file mode, the local directories and the update-record group from that code.
 * fetchList refreshes the cached update records and then asks DownloadRemoteModel for the matching
 * list. The shared callback marks each item with whether it must be bought, where it is saved
 * locally and whether the server copy is newer, then passes the list to the view. startDownload
 * handles a tap on an item: it shows a buy prompt, reports completion, fetches rectInfo.json
 * first, pauses a running task, or starts a download after an optional non-Wi-Fi confirmation. The
 * update records live in SQLFileUpdateInfo under groupId, and every add or delete re-reads them
 * into updateInfos.
 */
package com.evrovo.yyb.book.download.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.Constants;
import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.db.SQLFileUpdateInfo;
import com.evrovo.yyb.framework.db.entity.FileUpdateInfo;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.message.ConfirmDialog;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理
 */
public class DownLoadPresenter extends ModelView<DownloadRemoteModel, DownloadView> {
    /**
     * 分组id: bookid_type
     */
    private String groupId = "";

    /**
     * One listener instance is passed to every model call this presenter makes, so each result
     * method below must stay valid for all types.
     */
    private DownloadRemoteModel.DownloadListener callback = new DownloadRemoteModel.DownloadListener() {
        @Override
        public void onListenListLoaded(List<DownLoadItem> dataList) {
            view.hideLoading();
            if (dataList != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    DownLoadItem item = dataList.get(i);
                    // The index is the item's position in the list. If the book is not bought,
                    // every item from index 2 onward needs buying. For example, in a list of five,
                    // items 0 and 1 are free and items 2, 3 and 4 are locked.
                    item.setNeedBuy(!bookInfo.isBuy() && i >= 2);
                    // In zip mode, a local folder named by the item id counts as saved. For types
                    // 8 and 32, the folder must also contain more than one entry; with zero or one
                    // entry, saveFilePath keeps its previous value.
                    if (isZipMode()) {
                        if (FileUtils.isFileExist(fileDir + item.getId())) {
                            File file = new File(fileDir + item.getId());
                            if (type.equals("8") || type.equals("32")) {
                                File[] files = file.listFiles();
                                if (files != null && files.length > 1) {
                                    item.setSaveFilePath(fileDir + item.getId() + "/");
                                }
                            } else {
                                item.setSaveFilePath(fileDir + item.getId() + "/");
                            }
                        }
                    } else {
                        if (FileUtils.isFileExist(fileDir + item.getId() + item.getSuffix())) {
                            item.setSaveFilePath(fileDir + item.getId() + item.getSuffix());
                        }
                    }

                    // Reconciles the item with its cached update record, looked up by server URL.
                    // If a record exists and the file is present, the record id is kept and the
                    // item is flagged for update when the stored time differs from the server's
                    // updateTime. If a record exists but no local file was found, the stale record
                    // is deleted and sqlId goes back to -1.
                    if (!TextUtils.isEmpty(item.getFilePath())) {
                        FileUpdateInfo updateInfo = findUpdateInfo(item.getFilePath());
                        if (updateInfo != null) {
                            if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                                item.setSqlId(updateInfo.id);
                                // updateInfo.updateTime is the receiver here, so each stored
                                // record must have a non-null time.
                                if (!updateInfo.updateTime.equals(item.getUpdateTime())) {
                                    item.setNeedUpdate(true);
                                }
                            } else {
                                deleteUpdateInfo(updateInfo.id);
                                item.setSqlId(-1);
                            }
                        }
                    }
                }
            }
            view.showListenList(dataList);
        }

        @Override
        public void onUnitListLoaded(List<UnitDownloadListItem> dataList) {
            view.hideLoading();
            if (dataList != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    UnitDownloadListItem unit = dataList.get(i);
                    // Each unit must have a non-null resource list.
                    for (int j = 0; j < unit.getResourceList().size(); j++) {
                        DownLoadItem item = unit.getResourceList().get(j);
                        // Purchase is decided by the unit index i, not by the resource index. So
                        // when the book is not bought, every resource in units 0 and 1 is free and
                        // every resource in later units is locked.
                        item.setNeedBuy(!bookInfo.isBuy() && i >= 2);
                        if (isZipMode()) {
                            if (FileUtils.isFileExist(fileDir + item.getId())) {
                                File file = new File(fileDir + item.getId());
                                if (type.equals("8") || type.equals("32")) {
                                    File[] files = file.listFiles();
                                    if (files != null && files.length > 1) {
                                        item.setSaveFilePath(fileDir + item.getId() + "/");
                                    }
                                } else {
                                    item.setSaveFilePath(fileDir + item.getId() + "/");
                                }
                            }
                        } else {
                            if (FileUtils.isFileExist(fileDir + item.getId() + item.getSuffix())) {
                                item.setSaveFilePath(fileDir + item.getId() + item.getSuffix());
                            }
                        }

                        if (!TextUtils.isEmpty(item.getFilePath())) {
                            FileUpdateInfo updateInfo = findUpdateInfo(item.getFilePath());
                            if (updateInfo != null) {
                                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                                    item.setSqlId(updateInfo.id);
                                    if (!updateInfo.updateTime.equals(item.getUpdateTime())) {
                                        item.setNeedUpdate(true);
                                    }
                                } else {
                                    deleteUpdateInfo(updateInfo.id);
                                    item.setSqlId(-1);
                                }
                            } else {
                                // Only for type 25, a file that exists locally but has no update
                                // record is also flagged for update.
                                if ("25".equals(type)) {
                                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                                        item.setNeedUpdate(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            view.showUnitList(dataList);
        }

        @Override
        public void onKanTuPeiYinListLoaded(List<KanTuPeiYinListItem> dataList) {
            view.hideLoading();
            if (dataList != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    KanTuPeiYinListItem item = dataList.get(i);
                    // Here position plays no part: an entry needs buying only when neither the
                    // book nor the entry is bought and the entry is not free.
                    item.setNeedBuy(!bookInfo.isBuy() && !item.isBuy() && !item.isFree());
                    if (isZipMode()) {
                        if (FileUtils.isFileExist(fileDir + item.getId())) {
                            File file = new File(fileDir + item.getId());
                            if (type.equals("8") || type.equals("32")) {
                                File[] files = file.listFiles();
                                if (files != null && files.length > 1) {
                                    item.setSaveFilePath(fileDir + item.getId() + "/");
                                }
                            } else {
                                item.setSaveFilePath(fileDir + item.getId() + "/");
                            }
                        }
                    } else {
                        if (FileUtils.isFileExist(fileDir + item.getId() + item.getSuffix())) {
                            item.setSaveFilePath(fileDir + item.getId() + item.getSuffix());
                        }
                    }

                    if (!TextUtils.isEmpty(item.getFilePath())) {
                        FileUpdateInfo updateInfo = findUpdateInfo(item.getFilePath());
                        if (updateInfo != null) {
                            if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                                item.setSqlId(updateInfo.id);
                                if (!updateInfo.updateTime.equals(item.getUpdateTime())) {
                                    item.setNeedUpdate(true);
                                }
                            } else {
                                deleteUpdateInfo(updateInfo.id);
                                item.setSqlId(-1);
                            }
                        }
                    }
                }
            }
            view.showKanTuPeiYinList(dataList);
        }

        @Override
        public void onErrorMessage(String msg) {
            view.hideLoading();
        }

        @Override
        public void onServerMessage(String msg) {
            view.hideLoading();
            view.showToast(msg);
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.showToast(error.getMsg());
            view.hideLoading();
        }

        @Override
        public void onFileSaved(int index, String fileId, String content) {
            view.hideLoading();
            String filePath = DownLoadFileDefine.buildPath(bookInfo.getId(), getDownLoadFileName(), fileId) + "rectInfo.json";
            try {
                CommonUtils.saveStringToFile(content, filePath);
                view.startItemDownload(-1, index);
            } catch (IOException e) {
                view.showToast(e.getMessage());
            }
        }

        @Override
        public void onOperationDone(int groupPosition, int childPosition) {
            // The pair (-1, -1) is the signal sent after sendAllToEmail, instead of a single
            // item's attachment.
            if (groupPosition == -1 && childPosition == -1) {
                view.onAllSentToEmail();
            } else {
                view.onAttachmentSent(groupPosition, childPosition);
            }
        }
    };

    private BookInfoItem bookInfo;
    /**
     * Type code from the constructor. Only "8", "13", "25", "27", "29" and "32" are configured;
     * any other code leaves zipMode false and downLoadFileName null, and fetchList then makes no
     * request.
     */
    private String type;
    private String fileDir;
    private String zipPath;
    /**
     * Cached copy of this group's update records. findUpdateInfo reads only this list, so it must
     * be re-queried after every database change.
     */
    private List<FileUpdateInfo> updateInfos = new ArrayList<>();
    private SQLFileUpdateInfo updateInfoDb;
    private boolean zipMode = false;
    private boolean running = false;
    private boolean finished = false;
    private String audioSuffix = "";
    private String zipSuffix = "";
    private Constants.FILE_TYPE fileType;
    private String userId;
    /**
     * Once the user chooses to continue on a non-Wi-Fi network, this stays false and later
     * downloads in this presenter start without asking.
     */
    private boolean showWifiTip = true;
    private DownLoadFileDefine.eDownLoadFileName downLoadFileName;

    public boolean isZipMode() {
        return zipMode;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isFinished() {
        return finished;
    }

    public DownLoadFileDefine.eDownLoadFileName getDownLoadFileName() {
        return downLoadFileName;
    }

    public String getZipPath() {
        return zipPath;
    }

    public String getFileDir() {
        return fileDir;
    }

    /** Where startDownload saves an item: the zip path in zip mode, else the file folder. */
    public String getDownloadPath(DownLoadPubItem item) {
        return (zipMode ? zipPath : fileDir) + item.getId() + item.getSuffix();
    }

    public DownLoadPresenter(Context context, String userId, BookInfoItem bookInfo, String type, DownloadView view) {
        // "8" and "32" share one configuration, and "25" sets the same fields with a different
        // download name.
        this.updateInfoDb = new SQLFileUpdateInfo(context);
        this.bookInfo = bookInfo;
        this.type = type;
        this.userId = userId;
        switch (this.type) {
            case "8":
            case "32":
                zipMode = true;
                audioSuffix = ".mp3";
                zipSuffix = ".zip";
                fileType = Constants.FILE_TYPE.WEB;
                downLoadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu;
                break;
            case "13":
                downLoadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadPeiTaoYingYin;
                break;
            case "25":
                zipMode = true;
                audioSuffix = ".mp3";
                zipSuffix = ".zip";
                fileType = Constants.FILE_TYPE.WEB;
                downLoadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadQuWeiLianXi;
                break;
            case "27":
                zipMode = true;
                downLoadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin;
                fileDir = DownLoadFileDefine.buildDirPath("", downLoadFileName);
                break;
            case "29":
                downLoadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadWeiKeTang;
                break;
        }
        // Type 27 builds its paths with an empty book id, so its files are shared across books
        // rather than kept per book.
        if (this.type.equals("27")) {
            zipPath = DownLoadFileDefine.buildPath("", downLoadFileName, "zip");
            fileDir = DownLoadFileDefine.buildDirPath("", downLoadFileName);
        } else {
            zipPath = DownLoadFileDefine.buildPath(bookInfo.getId(), downLoadFileName, "zip");
            fileDir = DownLoadFileDefine.buildDirPath(bookInfo.getId(), downLoadFileName);
        }
        // The record group key joins book id and type. For example, book "100" with type "8" gives
        // "100_8", so the same book's records for different types stay separate.
        groupId = bookInfo.getId() + "_" + this.type;
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
        // Model and view are attached last; the callback calls view, so it relies on this
        // assignment having run.
        setModelAndView(new DownloadRemoteModel(), view);
    }

    /**
     * 加载下载列表
     */
    public void fetchList() {
        // Records are re-read before the request so the callback compares items against the
        // current database state.
        updateInfos = queryUpdateInfos();
        switch (type) {
            case "8":
            case "32":
                model.loadListenList(bookInfo.getId(), callback);
                break;
            case "13":
                model.loadUnitListForBook(bookInfo.getId(), callback);
                break;
            case "25":
                model.loadUnitListForPlan(bookInfo.getId(), callback);
                break;
            case "27":
                model.loadKanTuPeiYinList(userId, bookInfo.getId(), callback);
                break;
            case "29":
                model.loadUnitListForCourse(bookInfo.getId(), callback);
                break;
        }
    }

    /**
     * 读取rectInfo.json
     *
     * @param fileId 文件id
     * @param index  id所在下标
     */
    public void downloadFile(String fileId, int index) {
        // The result arrives in callback.onFileSaved with the same index.
        model.downloadFile(userId, fileId, index, callback);
    }

    /**
     * 发送单个资源到邮箱
     *
     * @param groupPosition 单元位置
     * @param childPosition 资源位置
     * @param resourceId    资源id
     */
    public void sendSingleAttachment(int groupPosition, int childPosition, String resourceId) {
        // Completion is reported through onOperationDone with these two positions.
        model.sendSingleAttachment(groupPosition, childPosition, userId, bookInfo.getId(), resourceId, callback);
    }

    /**
     * 整体发送到邮箱
     */
    public void sendAllToEmail() {
        // Completion arrives as onOperationDone(-1, -1).
        model.sendAllToEmail(userId, bookInfo.getId(), type, callback);
    }

    /**
     * 开始下载
     */
    public void startDownload(Activity act, final int groupPosition, final int childPosition, final DownLoadPubItem item) {
        // Order of checks: a locked item only prompts for purchase; an item with a saved path is
        // reported complete without any network work; otherwise the item is paused or downloaded
        // according to its status.
        if (item.isNeedBuy()) {
            view.showBuyPrompt();
        } else {
            if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                view.onDownloadComplete(groupPosition, childPosition);
            } else {
                if (type.equals("8") || type.equals("32")) {
                    // Types 8 and 32 need the item's rectInfo.json before the main file. If it is
                    // missing, only that file is fetched now, with childPosition as the index, and
                    // the download later continues through onFileSaved and view.startItemDownload.
                    if (!FileUtils.isFileExist(DownLoadFileDefine.buildPath(bookInfo.getId(), this.getDownLoadFileName(), item.getId()) + "rectInfo.json")) {
                        this.downloadFile(item.getId(), childPosition);
                    } else {
                        String path;
                        // This is the same path getDownloadPath returns.
                        if (this.isZipMode()) {
                            path = this.getZipPath() + item.getId() + item.getSuffix();
                        } else {
                            path = this.getFileDir() + item.getId() + item.getSuffix();
                        }

                        final String localPath = path;

                        // Statuses 1, 3 and 6 pause the task with the item's downLoadId. Statuses
                        // -1 and -4 do nothing. Any other value, including the initial 0, starts a
                        // download.
                        switch (item.getDownLoadStatus()) {
                            case -1:
                                break;
                            case 1:
                            case 3:
                            case 6:
                                FileDownloader.getImpl().pause(item.getDownLoadId());
                                break;
                            case -4:
                                break;
                            default:
                                // Without Wi-Fi, and while the prompt is still enabled,
                                // downloading waits for the dialog. The left button closes it
                                // without downloading. The right button turns off further prompts
                                // and starts the download.
                                if (showWifiTip && !CommonUtils.isWifiConnected(act)) {
                                    ConfirmDialog.show(act, "", act.getResources().getString(R.string.not_wifi_tips), "暂不下载", "继续下载", new ConfirmDialog.ConfirmCallback() {
                                        @Override
                                        public boolean onLeftClick() {
                                            return true;
                                        }

                                        @Override
                                        public boolean onRightClick() {
                                            showWifiTip = false;
                                            // The primary URL is filePath and the backup is its
                                            // host-replaced form from AppUtils.replaceOssHost. The
                                            // tag array holds childPosition before groupPosition,
                                            // which is the reverse of this method's parameter
                                            // order.
                                            DownloadManager.getInstance().startDownloadWithBackup(item.getFilePath(), AppUtils.replaceOssHost(item.getFilePath()), localPath, 1, new Object[]{childPosition, groupPosition});
                                            return true;
                                        }
                                    });
                                } else {
                                    DownloadManager.getInstance().startDownloadWithBackup(item.getFilePath(), AppUtils.replaceOssHost(item.getFilePath()), localPath, 1, new Object[]{childPosition, groupPosition});
                                }
                                break;
                        }
                    }
                } else {
                    // Other types have no rectInfo.json step and go straight to the status check
                    // with the same rules.
                    String path;
                    if (this.isZipMode()) {
                        path = this.getZipPath() + item.getId() + item.getSuffix();
                    } else {
                        path = this.getFileDir() + item.getId() + item.getSuffix();
                    }

                    final String localPath = path;

                    switch (item.getDownLoadStatus()) {
                        case -1:
                            break;
                        case 1:
                        case 3:
                        case 6:
                            FileDownloader.getImpl().pause(item.getDownLoadId());
                            break;
                        case -4:
                            break;
                        default:
                            if (showWifiTip && !CommonUtils.isWifiConnected(act)) {
                                ConfirmDialog.show(act, "", act.getResources().getString(R.string.not_wifi_tips), "暂不下载", "继续下载", new ConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public boolean onLeftClick() {
                                        return true;
                                    }

                                    @Override
                                    public boolean onRightClick() {
                                        showWifiTip = false;
                                        DownloadManager.getInstance().startDownloadWithBackup(item.getFilePath(), AppUtils.replaceOssHost(item.getFilePath()), localPath, 1, new Object[]{childPosition, groupPosition});
                                        return true;
                                    }
                                });
                            } else {
                                DownloadManager.getInstance().startDownloadWithBackup(item.getFilePath(), AppUtils.replaceOssHost(item.getFilePath()), localPath, 1, new Object[]{childPosition, groupPosition});
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Linear search of the cached list only, comparing each record's fileId with the server URL.
     * It returns the first match, or null when the list is null, empty or has no match.
     */
    public FileUpdateInfo findUpdateInfo(String filePath) {
        if (updateInfos != null && updateInfos.size() > 0) {
            for (int i = 0; i < updateInfos.size(); i++) {
                if (updateInfos.get(i).fileId.equals(filePath)) {
                    return updateInfos.get(i);
                }
            }
        }

        return null;
    }

    public List<FileUpdateInfo> queryUpdateInfos() {
        return updateInfoDb.find("groupId=?", new String[]{groupId});
    }

    /**
     * The cache is re-read after inserting, so findUpdateInfo sees the new record. The value
     * returned is whatever updateInfoDb.add produced.
     */
    public FileUpdateInfo addUpdateInfo(String filePath, String updateTime) {
        FileUpdateInfo info = new FileUpdateInfo();
        info.groupId = groupId;
        info.fileId = filePath;
        info.updateTime = updateTime;
        FileUpdateInfo updateInfo = updateInfoDb.add(info);
        updateInfos = queryUpdateInfos();
        return updateInfo;
    }

    public void deleteUpdateInfo(int id) {
        // -1 is the sqlId meaning "no record", so it is skipped instead of being passed to the
        // database.
        if (id != -1) {
            updateInfoDb.delete(id);
            updateInfos = queryUpdateInfos();
        }
    }

    public void deleteUpdateInfoByFileId(String id) {
        // Unlike deleteUpdateInfo, this has no guard value: it always deletes by file id and
        // re-reads the cache.
        updateInfoDb.deleteByFileId(id);
        updateInfos = queryUpdateInfos();
    }
}
