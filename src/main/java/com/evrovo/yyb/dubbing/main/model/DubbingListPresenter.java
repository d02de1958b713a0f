/*
 * Loads the catalogue through the model, marks each item with its local cache path and update
 * flag, then passes the list to the view. It keeps an in-memory copy of the "hb" group's
 * FileUpdateInfo records and reloads it after every add or remove, so findUpdateInfo always
 * matches the database. The fragment reads zipPath directly to place and clean up downloaded
 * archives.
 */
package com.evrovo.yyb.dubbing.main.model;

import android.content.Context;
import android.text.TextUtils;

import com.evrovo.yyb.book.download.model.DownloadCategoryModel;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.db.entity.FileUpdateInfo;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DubbingListPresenter extends ModelView<DubbingListModel
        , DubbingListView> {

    private String userId;
    public String cachePath = "";
    public String zipPath = "";

    private List<FileUpdateInfo> updateInfoList = new ArrayList<>();
    private String dbType = "hb";
    private DownloadCategoryModel downloadModel;

    public DubbingListPresenter(Context context,
                                DubbingListView view,
                                String userId) {
        setModelAndView(new DubbingListModel(),
                view);
        this.userId = userId;

        this.downloadModel = new DownloadCategoryModel(context);
        // Loaded once here and refreshed only by addUpdateInfo and removeUpdateInfo.
        updateInfoList = downloadModel.findFileUpdateInfosByGroup(dbType);

        zipPath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, "zip");
        cachePath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin);
    }


    public void loadList() {
        model.loadList(userId, new DubbingListModel.ListCallback() {
            @Override
            public void onListLoaded(List<KanTuPeiYinListItem> list) {
                for (int i = 0; i < list.size(); i++) {
                    KanTuPeiYinListItem item = list.get(i);
                    // An existing folder at cachePath plus the id counts as cached; for example,
                    // cachePath + "7" gives the save path cachePath + "7/".
                    if (FileUtils.isFileExist(cachePath + item.getId())) {//如果缓存存在
                        item.setSaveFilePath(cachePath + item.getId() + "/");
                    } else {
                        item.setSaveFilePath("");
                    }
                    item.setSuffix(".zip");
                    if (!TextUtils.isEmpty(item.getFilePath())) {
                        FileUpdateInfo fileUpdateInfo = findUpdateInfo(item.getFilePath());
                        if (fileUpdateInfo != null) {
                            // A record whose content is still cached is compared by update time. A
                            // record whose cache folder is gone is deleted from the database.
                            if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                                if (!fileUpdateInfo.updateTime.equals(item.getUpdateTime()))
                                    item.setNeedUpdate(true);
                            } else {
                                removeUpdateInfo(item.getFilePath());
                            }
                        }
                    }
                }
                view.showList(list);

            }

            @Override
            public void onServerMessage(String message) {
                view.showToast(message);
                view.hideLoading();
            }

            @Override
            public void onError(HttpErrorItem error) {
                view.showToast(error.getMsg());
                view.hideLoading();
            }

            @Override
            public void onErrorMessage(String error) {

            }
        });
    }


    /**
     * Returns the first record whose fileId equals the argument, or null when the list is empty or
     * has no match.
     */
    public FileUpdateInfo findUpdateInfo(String fileId) {
        if (updateInfoList != null && updateInfoList.size() > 0) {
            for (int i = 0; i < updateInfoList.size(); i++) {
                if (updateInfoList.get(i).fileId.equals(fileId)) {
                    return updateInfoList.get(i);
                }
            }
        }
        return null;
    }

    public FileUpdateInfo addUpdateInfo(String fileId, String updateTime) {
        FileUpdateInfo fileUpdateInfo = downloadModel.addFileUpdateInfo(dbType, fileId, updateTime);
        updateInfoList = downloadModel.findFileUpdateInfosByGroup(dbType);

        return fileUpdateInfo;
    }

    public void removeUpdateInfo(String fileId) {
        FileUpdateInfo fileUpdateInfo = findUpdateInfo(fileId);
        // Records with id -1 are skipped, and the list is reloaded only after an actual delete.
        if (fileUpdateInfo != null && fileUpdateInfo.id != -1) {
            downloadModel.removeFileUpdateInfo(dbType, fileUpdateInfo.id);
            updateInfoList = downloadModel.findFileUpdateInfosByGroup(dbType);
        }
    }
}
