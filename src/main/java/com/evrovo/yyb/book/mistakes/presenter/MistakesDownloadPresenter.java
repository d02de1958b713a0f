/*
 * Drives the mistake-book download screen for one unit and module. It fetches book, resource and
 * unit lists through MistakesDownloadModel and marks each resource with where it is saved locally
 * and whether it needs updating. Item clicks become open, pause or start-download requests to the
 * view. Update state lives in a local SQL table of FileUpdateInfo rows grouped by groupKey;
 * fileUpdateInfos is an in-memory copy of this group's rows, re-queried after every add or remove,
 * and findUpdateInfo reads only that copy.
 */
package com.evrovo.yyb.book.mistakes.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.Constants;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.download.model.DownLoadPubItem;
import com.evrovo.yyb.book.download.model.UnitDownloadListItem;
import com.evrovo.yyb.book.mistakes.view.MistakesDownloadView;
import com.evrovo.yyb.book.mistakes.model.MistakesDownloadModel;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesListenExerciseItem;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesUnitItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.db.SQLFileUpdateInfo;
import com.evrovo.yyb.framework.db.entity.FileUpdateInfo;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

public class MistakesDownloadPresenter extends ModelView<MistakesDownloadModel, MistakesDownloadView> {

    /**
     * Separates update rows per unit and module; set in the constructor, where unitKey "u3" and
     * moduleId "25" give "u3_25".
     */
    private String groupKey = "";
    private SQLFileUpdateInfo updateInfoDb;
    /**
     * Replaced rather than edited, so findUpdateInfo sees stale rows until one of the query calls
     * refreshes it.
     */
    private List<FileUpdateInfo> fileUpdateInfos = new ArrayList<>();

    private boolean webMode = false;
    private boolean downloadingFlag = false;
    private boolean updatingFlag = false;
    private String audioSuffix = "";
    private String archiveSuffix = "";

    private final String bookId;
    private final String unitKey;
    private final String moduleId;
    private Constants.FILE_TYPE fileType;
    private DownLoadFileDefine.eDownLoadFileName downloadFileName;
    private String zipPath;
    private String savePath;

    public MistakesDownloadPresenter(Context context, String bookId, String unitKey, String moduleId,
                                     MistakesDownloadView view) {
        updateInfoDb = new SQLFileUpdateInfo(context);

        this.bookId = bookId;
        this.unitKey = unitKey;
        this.moduleId = moduleId;

        // moduleId must not be null here. Only module "25" sets web mode and the paths; for any
        // other id webMode stays false and downloadFileName, zipPath and savePath stay null.
        if (moduleId.equals("25")) {
            webMode = true;
            audioSuffix = ".mp3";
            archiveSuffix = ".zip";
            fileType = Constants.FILE_TYPE.WEB;

            downloadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadQuWeiLianXi;
            zipPath = DownLoadFileDefine.getPathWithType(unitKey, downloadFileName, "zip");
            savePath = DownLoadFileDefine.getPath(unitKey, downloadFileName);
        }
        groupKey = unitKey + "_" + this.moduleId;

        // The model needs the context for the book cache in requestBookList, so setContext comes
        // before the model is handed to the base class.
        MistakesDownloadModel model = new MistakesDownloadModel();
        model.setContext(context);
        setModelAndView(model, view);
    }

    public boolean isWebMode() {
        return webMode;
    }

    public DownLoadFileDefine.eDownLoadFileName getDownloadFileName() {
        return downloadFileName;
    }

    public String getZipPath() {
        return zipPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void loadDownloadList() {
        model.requestBookList(bookId, downloadCallback);
    }

    public void loadResourceList(String chapterId, String sectionId) {
        // 刷新更新信息
        if ("25".equals(moduleId)) {
            fileUpdateInfos = queryUpdateInfos();
        }

        // chapterId is sent as the request's unit id and sectionId as its type.
        model.requestDownloadList(chapterId, bookId, moduleId, sectionId, downloadCallback);
    }

    public void loadUnitResources(String unitId) {
        model.requestUnitItems(unitId, bookId, moduleId, downloadCallback);
    }

    /**
     * Shared by all three load methods; the list callbacks hide the loading indicator before
     * showing data, but onBookList does not.
     */
    MistakesDownloadModel.DownloadCallback downloadCallback = new MistakesDownloadModel.DownloadCallback() {

        @Override
        public void onBookList(List<BookInfoItem> bookInfoItemList) {
            view.showBookList(bookInfoItemList);
        }

        @Override
        public void onUnitDownloadList(List<UnitDownloadListItem> unitDownloadListItemList) {
            view.hideLoading();
            if (unitDownloadListItemList != null) {
                for (int i = 0; i < unitDownloadListItemList.size(); i++) {
                    UnitDownloadListItem unitDownloadListItem = unitDownloadListItemList.get(i);
                    for (int j = 0; j < unitDownloadListItem.getResourceList().size(); j++) {
                        DownLoadItem downLoadItem = unitDownloadListItem.getResourceList().get(j);
                        downLoadItem.setNeedBuy(false);
                        if (isWebMode()) {
                            // In web mode an item is saved as a directory named by its id and
                            // recorded with a trailing slash: savePath "/s/" and id "9" give
                            // "/s/9/". In other modes the saved path is the file savePath + id +
                            // suffix.
                            if (FileUtils.isFileExist(savePath + downLoadItem.getId())) {
                                downLoadItem.setSaveFilePath(savePath + downLoadItem.getId() + "/");
                            }
                        } else {
                            if (FileUtils.isFileExist(savePath + downLoadItem.getId() + downLoadItem.getSuffix())) {
                                downLoadItem.setSaveFilePath(savePath + downLoadItem.getId() + downLoadItem.getSuffix());
                            }
                        }

                        // Items without a file path skip the update check; the file path is the
                        // key stored as fileId in the update rows.
                        if (!TextUtils.isEmpty(downLoadItem.getFilePath())) {
                            FileUpdateInfo updateInfo = findUpdateInfo(downLoadItem.getFilePath());
                            if (updateInfo != null) {
                                if (!TextUtils.isEmpty(downLoadItem.getSaveFilePath())) {
                                    downLoadItem.setSqlId(updateInfo.id);
                                    // A stored updateTime that differs from the server's, such as
                                    // "t1" against "t2", marks a saved item for update; equal
                                    // times leave needUpdate untouched.
                                    if (!updateInfo.updateTime.equals(downLoadItem.getUpdateTime())) {
                                        downLoadItem.setNeedUpdate(true);
                                    }
                                } else {
                                    // A row for an item not on disk is deleted, which also
                                    // refreshes fileUpdateInfos, and the item gets the -1 id that
                                    // removeUpdateInfo ignores.
                                    removeUpdateInfo(updateInfo.id);
                                    downLoadItem.setSqlId(-1);
                                }
                            } else if ("25".equals(moduleId)) {
                                if (!TextUtils.isEmpty(downLoadItem.getSaveFilePath())) {
                                    downLoadItem.setNeedUpdate(true);
                                }
                            }
                        }
                    }
                }
            }
            // Called even when the list is null, so the view must accept null.
            view.showUnitDownloadList(unitDownloadListItemList);
        }

        @Override
        public void onListenExerciseList(List<MistakesListenExerciseItem> listenExerciseItemList) {
            view.hideLoading();
            view.showListenExerciseList(listenExerciseItemList);
        }

        @Override
        public void onUnitList(List<MistakesUnitItem> unitItemList) {
            view.hideLoading();
            view.showUnitList(unitItemList);
        }

        @Override
        public void onSuccess(Object o) {
        }

        @Override
        public void onFailure(String msg) {
            view.showError(msg);
        }
    };

    /**
     * 处理单元资源下载事件
     */
    public void handleDownloadClick(Context context, int groupPosition, int childPosition, DownLoadPubItem item) {
        // An already saved item is opened and not downloaded again.
        if (!TextUtils.isEmpty(item.getSaveFilePath())) {
            view.openItem(groupPosition, childPosition);
            return;
        }

        // Web-mode downloads land in the zip directory: zipPath "/z/", id "7" and suffix ".zip"
        // give "/z/7.zip". Other modes write straight into savePath.
        String saveFilePath = isWebMode() ? zipPath + item.getId() + item.getSuffix() : savePath + item.getId() + item.getSuffix();
        // Statuses -4 and -1 do nothing. Statuses 1, 3 and 6 pause the FileDownloader task and
        // drop it from DownloadManager, so clicking an item in one of them stops it. Any other
        // status starts a download.
        switch (item.getDownLoadStatus()) {
            case -4:
            case -1:
                break;

            case 1:
            case 3:
            case 6:
                FileDownloader.getImpl().pause(item.getDownLoadId());
                DownloadManager.getInstance().removeTask(item.getDownLoadId());
                break;

            default:
                String backupUrl = item.getFilePath();
                backupUrl = AppUtils.replaceOssHost(backupUrl);
                // The original file path is the URL and the host-replaced one the backup URL.
                // The tag is childPosition alone when groupPosition is -1, else a string like
                // "2-5".
                view.startDownload(item.getFilePath(), backupUrl, saveFilePath, 4,
                        groupPosition == -1 ? childPosition : (groupPosition + "-" + childPosition));
                break;
        }
    }

    /**
     * 查询文件更新信息
     */
    public FileUpdateInfo findUpdateInfo(String fileId) {
        // Linear scan returning the first row whose fileId equals the argument; null when the
        // cache is null, empty or has no match.
        if (this.fileUpdateInfos != null && this.fileUpdateInfos.size() > 0) {
            for (int i = 0; i < this.fileUpdateInfos.size(); i++) {
                if (this.fileUpdateInfos.get(i).fileId.equals(fileId)) {
                    return this.fileUpdateInfos.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 查询文件更新信息集合，按groupKey查询
     */
    public List<FileUpdateInfo> queryUpdateInfos() {

        // Only rows of this presenter's groupKey come back, so rows of other units and modules
        // never reach the cache.
        return updateInfoDb.find("groupId=?", new String[] {groupKey});
    }

    /**
     * 添加文件到下载更新信息
     */
    public FileUpdateInfo addUpdateInfo(String fileId, String updateTime) {
        FileUpdateInfo updateInfo = new FileUpdateInfo();
        updateInfo.groupId = groupKey;
        updateInfo.fileId = fileId;
        updateInfo.updateTime = updateTime;

        // Returns whatever the table's add gives back; the re-query then makes the new row visible
        // to findUpdateInfo.
        updateInfo = updateInfoDb.add(updateInfo);
        fileUpdateInfos = queryUpdateInfos();
        return updateInfo;
    }

    /**
     * 移除下载文件更新信息
     */
    public void removeUpdateInfo(int id) {
        // -1 marks an item with no row, so nothing is deleted or re-queried for it.
        if (id != -1) {
            updateInfoDb.delete(id);
            fileUpdateInfos = queryUpdateInfos();
        }
    }

    /**
     * 移除已下载的资源的更新信息
     */
    public void removeUpdateInfoByFileId(String fileId) {
        // Deletes by file id instead of row id, then refreshes the cache for this group.
        updateInfoDb.deleteByFileId(fileId);
        fileUpdateInfos = queryUpdateInfos();
    }
}
