/*
 * Prepares homework resources for download and playback: it loads the detail list through the
 * model, works out where each module's files live on disk, matches them against stored update
 * records, and reports the outcome to the view. checkAndDownload and downloadResource set shared
 * fields (download file name, zip flag, save directory, group id) that playResource and
 * saveRectInfo later read, so one of them should run first for the same item. Update records are
 * cached in fileUpdateInfos, filtered by the current groupId and reloaded from SQLFileUpdateInfo
 * after each add or delete.
 */
package com.evrovo.yyb.book.homework.student.model2;

import android.content.Context;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.Constants;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.yyb.book.homework.student.model.EmptyHomeworkDetailListener;
import com.evrovo.yyb.book.homework.student.model.HomeworkDetailModel;
import com.evrovo.yyb.book.homework.student.view.HomeworkDetailCallback;
import com.evrovo.yyb.book.word.model.WordDictationItem;
import com.evrovo.yyb.book.word.model.WordDictationListItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.db.SQLFileUpdateInfo;
import com.evrovo.yyb.framework.db.entity.FileUpdateInfo;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.FileUtils;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeworkDownloadPresenter extends ModelView<HomeworkDetailModel, HomeworkDetailCallback> {

    private final Context context;

    /**
     * Scopes the update records; queries run with the empty string until a check or download call
     * sets it.
     */
    private String groupId = "";

    /**
     * True when the resource is an unpacked zip folder rather than a single file; modules not
     * matched in either switch leave the last value in place.
     */
    private boolean isZipResource = false;

    private String folderName;

    private Constants.FILE_TYPE fileType;

    private String suffix;

    private String saveDir;

    private String zipPath;

    private DownLoadFileDefine.eDownLoadFileName downloadFileName;

    /**
     * Cache of records for the current groupId; findFileUpdateInfoByPath searches only this list,
     * so it is reloaded after every add and delete.
     */
    private List<FileUpdateInfo> fileUpdateInfos = new ArrayList<>();

    private String zipInfoPath;

    private SQLFileUpdateInfo fileUpdateDb;

    /**
     * The view is handed to ModelView together with a new HomeworkDetailModel; the record database
     * is opened with the same context.
     */
    public HomeworkDownloadPresenter(Context context, HomeworkDetailCallback softReference) {
        fileUpdateDb = new SQLFileUpdateInfo(context);
        this.context = context;
        setModelAndView(new HomeworkDetailModel(), softReference);
    }

    public String getZipPath() {
        return zipPath;
    }

    public DownLoadFileDefine.eDownLoadFileName getDownloadFileName() {
        return downloadFileName;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public boolean isZipResource() {
        return isZipResource;
    }

    //加载下载列表数据
    public void loadDetailList(String id, String moduleId) {
        // Loaded items go to view.onListLoaded and server messages to view.showError.
        model.fetchDetails(id, moduleId, new EmptyHomeworkDetailListener() {
            @Override
            public void onDetailsLoaded(ArrayList<HomeworkDetailItem> items) {
                view.onListLoaded(items);
            }

            @Override
            public void onServerMessage(String msg) {
                view.showError(msg);
            }
        });
    }

    //检查本地资源文件及更新记录
    public void checkAndDownload(final HomeworkDetailItem item) {
        if (item.getModuleId() != null) {
            // Only modules "8" and "32" set the download fields here; for any other module the
            // fields keep their values from an earlier call, and downloadFileName can still be
            // null on a first call.
            switch (item.getModuleId()) {
                case "8":
                case "32":
                    // Book "B1" with module "8" gives "B1-8"; downloadResource joins with an
                    // underscore instead, so records saved under one key are not found under the
                    // other.
                    groupId = item.getBookId() + "-" + item.getModuleId();
                    folderName = "";
                    isZipResource = true;
                    suffix = ".zip";
                    downloadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu;
                    item.setSuffix(suffix);
                    break;
            }
            // Reloaded after groupId is set so lookups below see this group's records.
            fileUpdateInfos = queryFileUpdateInfos();
            String id = item.getBookId();
            final String resourceId = item.getResourceId();
            zipInfoPath = DownLoadFileDefine.buildPath(id, downloadFileName, "zip");
            saveDir = DownLoadFileDefine.buildSaveDir(id, downloadFileName);

            // For modules "8" and "32", a missing rectInfo.json makes the server fetch replace the
            // local checks; saveRectInfo then writes it and calls hideDetail, so the file and
            // record checks below are skipped on that path.
            if ((item.getModuleId().equals("8") || item.getModuleId().equals("32")) && !FileUtils.fileExists(DownLoadFileDefine.buildPath(id, getDownloadFileName(), item.getResourceId()) + "rectInfo.json")) {
                //检查rectInfo.json文件
                model.fetchDetailText(UserSession.getUid(), item.getResourceId(), new EmptyHomeworkDetailListener() {
                    @Override
                    public void onRecordLoaded(String resourceId, String text) {
                        saveRectInfo(item, resourceId, text);
                    }

                    @Override
                    public void onServerMessage(String msg) {
                        view.showToast(msg);
                    }
                });
            } else {
                // A zip resource counts as present when the folder saveDir + resourceId exists;
                // for modules "8" and "32" it must also hold more than one entry, or the save path
                // stays unset.
                if (isZipResource()) {
                    //1,判断主文件是否存在
                    if (FileUtils.fileExists(saveDir + resourceId)) {
                        //2，判断辅助文件是否存在
                        File zipFileFolder = new File(saveDir + resourceId);
                        if (item.getModuleId().equals("8") || item.getModuleId().equals("32")) {
                            //tudian
                            if (zipFileFolder.listFiles().length > 1) {
                                item.setSaveFilePath(saveDir + resourceId + "/");
                            }
                        } else {
                            item.setSaveFilePath(saveDir + resourceId + "/");
                        }
                    }
                } else {
                    //1,判断文件是否存在
                    if (FileUtils.fileExists(saveDir + resourceId + item.getSuffix())) {
                        // A single-file resource is present when saveDir + resourceId + suffix
                        // exists, e.g. "r1" with ".mp3" gives saveDir + "r1.mp3".
                        item.setSaveFilePath(saveDir + resourceId + item.getSuffix());
                    }
                }
                //2,查看数据库中是否有记录
                if (!TextUtils.isEmpty(item.getFilePath())) {
                    // Records are keyed by the item's remote file path within the current group.
                    FileUpdateInfo info = findFileUpdateInfoByPath("" + item.getFilePath());
                    // A record with a local file is linked by sql id and flagged for update when
                    // its stored time differs from the item's update date; a record whose file is
                    // missing is deleted and the sql id reset to -1.
                    if (info != null) {
                        //有记录
                        if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                            //数据库中有记录，且文件有效
                            item.setSqlId(info.id);
                            if (!info.updateTime.equals(item.getUpdateDate())) {
                                //执行更新操作
                                item.setNeedUpdate(true);
                            }
                        } else {
                            //数据库中有记录，但文件无效，删除记录
                            deleteFileUpdateInfo(info.id);
                            item.setSqlId(-1);
                        }
                    }
                }
                // hideDetail receives the item and its expected local path stem whether or not a
                // local copy was found.
                view.hideDetail(item, saveDir + resourceId);
            }
        }
    }


    public void downloadResource(final HomeworkDetailItem item) {
        String id = item.getBookId();
        String moduleId = item.getModuleId();
        // Module "25" is a zip web resource and "13" a single-file resource; other modules reuse
        // the fields left by the previous call.
        switch (moduleId) {
            case "25":
                //确定文件本地存储路径及文件名
                downloadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadQuWeiLianXi;
                isZipResource = true;
                folderName = "";
                suffix = ".zip";
                fileType = Constants.FILE_TYPE.WEB;
                break;
            case "13":
                isZipResource = false;
                downloadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadPeiTaoYingYin;
                break;
        }
        zipPath = DownLoadFileDefine.buildPath(id, downloadFileName, "zip");
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
        saveDir = DownLoadFileDefine.buildSaveDir(id, downloadFileName);
        groupId = id + "_" + moduleId;

        // Only the first resource-list entry is checked, so the list must not be empty; its id,
        // suffix and update time drive the checks below.
        final DownLoadItem resourceItem = item.getResourceList().get(0);
        fileUpdateInfos = queryFileUpdateInfos();

        if (isZipResource()) {
            //1,判断主文件是否存在
            if (FileUtils.fileExists(saveDir + resourceItem.getId())) {
                //2，判断辅助文件是否存在
                File zipFileFolder = new File(saveDir + resourceItem.getId());
                if (moduleId.equals("8") || moduleId.equals("32")) {
                    //tudian
                    if (zipFileFolder.listFiles().length > 1) {
                        resourceItem.setSaveFilePath(saveDir + resourceItem.getId() + "/");
                    }
                } else {
                    resourceItem.setSaveFilePath(saveDir + resourceItem.getId() + "/");
                }
            }
        } else {
            //1,判断文件是否存在
            if (FileUtils.fileExists(saveDir + resourceItem.getId() + resourceItem.getSuffix())) {
                resourceItem.setSaveFilePath(saveDir + resourceItem.getId() + resourceItem.getSuffix());
            }
        }
        //2,查看数据库中是否有记录
        if (!TextUtils.isEmpty(resourceItem.getFilePath())) {
            FileUpdateInfo info = findFileUpdateInfoByPath(resourceItem.getFilePath());
            if (info != null) {
                //有记录
                if (!TextUtils.isEmpty(resourceItem.getSaveFilePath())) {
                    //数据库中有记录，且文件有效
                    resourceItem.setSqlId(info.id);
                    if (!info.updateTime.equals(resourceItem.getUpdateTime())) {
                        //执行更新操作
                        resourceItem.setNeedUpdate(true);
                    }
                } else {
                    //数据库中有记录，但文件无效，删除记录
                    deleteFileUpdateInfo(info.id);
                    resourceItem.setSqlId(-1);
                }
            } else {
                // With no stored record, a module "25" folder that already exists is still flagged
                // for update, as there is no stored time to compare.
                if ("25".equals(moduleId) && !TextUtils.isEmpty(resourceItem.getSaveFilePath())) {
                    resourceItem.setNeedUpdate(true);
                }
            }
        }
        // Unlike checkAndDownload, which reports through hideDetail, this reports through
        // showDetail.
        view.showDetail(item, saveDir + resourceItem.getId());
    }

    public void playResource(final HomeworkDetailItem item) {
        String resourceId = "";
        String moduleId = item.getModuleId();
        // Modules "25" and "13" take the id from the first resource-list entry; every other module
        // uses the item's own resource id.
        if (!moduleId.equals("25") && !moduleId.equals("13")) {
            resourceId = item.getResourceId();
        } else {
            resourceId = item.getResourceList().get(0).getId();
        }
        String id = item.getBookId();

        // Module "27" builds its paths with an empty book id; both branches use the
        // downloadFileName left by the preceding check or download call.
        if (moduleId.equals("27")) {
            id = "";
            zipPath = DownLoadFileDefine.buildPath(id, downloadFileName, "zip");
            saveDir = DownLoadFileDefine.buildSaveDir(id, downloadFileName);

        } else {
            zipPath = DownLoadFileDefine.buildPath(id, downloadFileName, "zip");
            saveDir = DownLoadFileDefine.buildSaveDir(id, downloadFileName);

        }

        String playPath = "";
        // Zip resources play from under zipPath and single files from under saveDir; e.g. module
        // "13" with resource "r1" and suffix ".mp3" plays saveDir + "r1.mp3".
        if (isZipResource()) {
            if (moduleId.equals("25")) {
                playPath = zipPath + resourceId + item.getResourceList().get(0).getSuffix();
            } else {
                playPath = zipPath + resourceId + item.getSuffix();
            }
        } else {
            if (moduleId.equals("13")) {
                playPath = saveDir + resourceId + item.getResourceList().get(0).getSuffix();
            } else {
                playPath = saveDir + resourceId + item.getSuffix();
            }
        }

        // Modules "25" and "13" use the resource-list URL and pass 3 as the last argument, others
        // use the item's file path and pass 2; the second argument is that URL after
        // AppUtils.replaceOssHost, and a null item path becomes the text "null".
        if (moduleId.equals("25") || moduleId.equals("13")) {
            String onLineOssUrl = item.getResourceList().get(0).getFilePath();
            view.showResult(onLineOssUrl, AppUtils.replaceOssHost(onLineOssUrl), playPath, 3);
        } else {
            String onLineOssUrl = "" + item.getFilePath();
            view.showResult(onLineOssUrl, AppUtils.replaceOssHost(onLineOssUrl), playPath, 2);
        }
    }


    //保存rectInfo.json
    public void saveRectInfo(HomeworkDetailItem item, String resourceId, String text) {
        String id = item.getBookId();
        // Uses the downloadFileName left by checkAndDownload and the resource id from the server
        // reply rather than from the item.
        String rectInfoPath = DownLoadFileDefine.buildPath(id, downloadFileName, resourceId) + "rectInfo.json";
        try {
            CommonUtils.writeTextToFile(text, rectInfoPath);
            // hideDetail runs only after a successful write; an IOException is shown as a toast
            // and nothing is reported to the detail view.
            view.hideDetail(item, saveDir + resourceId);
        } catch (IOException e) {
            view.showToast(e.getMessage());
        }
    }

    /**
     * The context argument shadows the field of the same name and is the one passed to the model.
     */
    public void loadWordDictation(final HomeworkDetailItem item, Context context) {
        model.loadWordDictation(item, context, new EmptyHomeworkDetailListener() {
            @Override
            public void onWordsLoaded(HomeworkDetailItem item, List<WordDictationItem> wordDictationItems, String saveDir) {
                // Fields come from the item given to the callback, which shadows the method's own
                // item parameter.
                WordDictationListItem listItem = new WordDictationListItem();
                listItem.setName(item.getUnitName());
                listItem.setQuantity(item.getQuantity());
                listItem.setId(item.getResourceId());
                view.startDictation(listItem, item, wordDictationItems, saveDir);
            }

            @Override
            public void onServerMessage(String msg) {
                view.showError(msg);
            }
        });
    }


    /**
     * Linear scan returning the first record whose fileId equals path, or null when the cache is
     * null, empty or has no match.
     */
    public FileUpdateInfo findFileUpdateInfoByPath(String path) {
        if (fileUpdateInfos != null && fileUpdateInfos.size() > 0) {
            for (int i = 0; i < fileUpdateInfos.size(); i++) {
                if (fileUpdateInfos.get(i).fileId.equals(path)) {
                    return fileUpdateInfos.get(i);
                }
            }
        }
        return null;
    }

    public List<FileUpdateInfo> queryFileUpdateInfos() {
        // The selection argument is bound separately from the where clause; only records for the
        // current groupId are returned.
        List<FileUpdateInfo> result = fileUpdateDb.find("groupId=?", new String[]{groupId});
        return result;
    }

    /**
     * Stores the record under the current groupId, reloads the cache and returns the object given
     * back by fileUpdateDb.add.
     */
    public FileUpdateInfo addFileUpdateInfo(String filePath, String updatetime) {
        FileUpdateInfo info = new FileUpdateInfo();
        info.groupId = this.groupId;
        info.fileId = filePath;
        info.updateTime = updatetime;
        info = fileUpdateDb.add(info);
        fileUpdateInfos = queryFileUpdateInfos();
        return info;
    }


    public void deleteFileUpdateInfo(int id) {
        // -1 is the sql id given to items with no record, so it is skipped without touching the
        // database or the cache.
        if (id != -1) {
            fileUpdateDb.delete(id);
            fileUpdateInfos = queryFileUpdateInfos();
        }
    }

    public void deleteFileUpdateInfoByFileId(String fileId) {
        // Deletes by file id with no sentinel check, then reloads the cache.
        fileUpdateDb.deleteByFileId(fileId);
        fileUpdateInfos = queryFileUpdateInfos();
    }

}
