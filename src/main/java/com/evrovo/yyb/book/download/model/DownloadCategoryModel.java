/*
 * Keeps a fixed table of download categories keyed by string ids, and records file update entries
 * per group in a local SQL-backed store. The constructor builds the store from the given Context
 * before filling the table, so both are ready once construction returns. Adding or removing an
 * entry writes to the store first and then reloads the cached list for that group by querying on
 * groupId, so the list matches the store after each change.
 */
package com.evrovo.yyb.book.download.model;

import android.content.Context;

import com.evrovo.yyb.Constants;
import com.evrovo.yyb.framework.db.SQLFileUpdateInfo;
import com.evrovo.yyb.framework.db.entity.FileUpdateInfo;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.model.RequestDefine;
import com.evrovo.yyb.framework.model.ServerUrls;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class DownloadCategoryModel extends ServerUrls {
    private Context context;
    /**
     * Backed by a Hashtable, which rejects null keys and values; putting an existing key replaces
     * the earlier task.
     */
    private Dictionary<String, DownLoadTask> categories;
    private SQLFileUpdateInfo fileUpdateStore;

    public String title = "";
    private List<FileUpdateInfo> fileUpdateInfos = new ArrayList<>();
    public String groupName = "";

    public DownloadCategoryModel(Context context) {
        this.context = context;
        this.fileUpdateStore = new SQLFileUpdateInfo(context);
        initCategories();
    }

    private void initCategories() {
        categories = new Hashtable<>();
        // Each key repeats the first argument of its task, so a lookup by id returns the task that
        // carries the same id.
        categories.put("8",
                new DownLoadTask("8", "图书点读",
                        "listenList", RequestDefine.eRequestURL.eTuShuDianDuList, true, false, false,
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu, ".mp3",
                        ".zip", Constants.FILE_TYPE.WEB));
        categories.put("13",
                new DownLoadTask("13", "配套影音",
                        "videoList", RequestDefine.eRequestURL.ePeiTaoyingyinList, false, false, false,
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadPeiTaoYingYin, "", "", null));
        categories.put("25",
                new DownLoadTask("25", "趣味练习",
                        "resourceList", RequestDefine.eRequestURL.eQuWeiLianXiList, true, false, false,
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadQuWeiLianXi, ".mp3",
                        ".zip", Constants.FILE_TYPE.WEB));
        categories.put("27",
                new DownLoadTask("27", "看图配音",
                        "", RequestDefine.eRequestURL.eKanTuPeiYinList, true, false, false,
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, "",
                        "", null));
        categories.put("29",
                new DownLoadTask("29", "微课堂",
                        "videoList", RequestDefine.eRequestURL.eWeiKeTangList, false, false, false,
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadWeiKeTang, "",
                        "", null));
    }

    public List<FileUpdateInfo> findFileUpdateInfosByGroup(String groupId) {
        // groupId is bound to the placeholder of the where clause, so it is passed as a value
        // rather than spliced into the SQL text.
        return fileUpdateStore.find("groupId=?", new String[]{groupId});
    }

    public FileUpdateInfo addFileUpdateInfo(String groupId, String fileId, String updateTime) {
        FileUpdateInfo fileUpdateInfo = new FileUpdateInfo();
        fileUpdateInfo.groupId = groupId;
        fileUpdateInfo.fileId = fileId;
        fileUpdateInfo.updateTime = updateTime;
        // The object returned by the store replaces the local one, so the caller receives whatever
        // add returns rather than the unsaved instance.
        fileUpdateInfo = fileUpdateStore.add(fileUpdateInfo);
        fileUpdateInfos = findFileUpdateInfosByGroup(groupId);
        return fileUpdateInfo;
    }


    public void removeFileUpdateInfo(String groupId, int itemId) {
        // -1 is treated as no item: nothing is deleted and the cached list is left as it was.
        if (itemId != -1) {
            fileUpdateStore.delete(itemId);
            fileUpdateInfos = findFileUpdateInfosByGroup(groupId);
        }
    }
}
