package com.evrovo.yyb.book.download.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.List;

/**
 * Wraps API calls in callbacks and forwards parsed results to a DownloadListener. Errors go
 * through the ErrorCallback side of the listener.
 */
public class DownloadRemoteModel extends CallbackFactory {
    public interface DownloadListener extends ErrorCallback {
        /**
         * groupId carries the save path passed to downloadFile, not a group id.
         */
        void onFileSaved(int category, String groupId, String downloadCacheKey);

        void onOperationDone(int category, int downloadState);

        void onKanTuPeiYinListLoaded(List<KanTuPeiYinListItem> kanTuPeiYinListItems);

        void onListenListLoaded(List<DownLoadItem> downLoadItems);

        void onUnitListLoaded(List<UnitDownloadListItem> unitDownloadListItems);
    }

    /**
     * The file result arrives through onResponse. The cache key passed on is json.obj as a string,
     * so a null obj throws here.
     */
    public void downloadFile(final String url, final String path, final int category, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {

            }

            @Override
            public void onResponse(BaseCallModel json) {
                listener.onFileSaved(category, path, json.obj.toString());
            }
        };
        HttpManager.getInstance().getApiService().getRectInfo(url, path).enqueue(createCallback(false, listener, dataCallback));
    }

    /**
     * Only this request passes true to createCallback, and its result is read in onSuccess from
     * the "listenList" field. The other requests pass false and read onResponse.
     */
    public void loadListenList(String url, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {
                List<DownLoadItem> infos = JSON.parseArray(json.getString("listenList"), DownLoadItem.class);
                listener.onListenListLoaded(infos);
            }

            @Override
            public void onResponse(BaseCallModel json) {

            }
        };
        HttpManager.getInstance().getApiService().getListenModules(url).enqueue(createCallback(true, listener, dataCallback));
    }


    public void loadUnitListForBook(final String url, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {

            }

            @Override
            public void onResponse(BaseCallModel json) {
                // A null payload is still reported, as a null list, so the listener always hears
                // back.
                if (null != json.obj) {
                    List<UnitDownloadListItem> assessListItems = JSON.parseArray(json.obj.toString(), UnitDownloadListItem.class);
                    listener.onUnitListLoaded(assessListItems);
                } else {
                    listener.onUnitListLoaded(null);
                }
            }
        };
        HttpManager.getInstance().getApiService().getVideoModules(url).enqueue(createCallback(false, listener, dataCallback));
    }

    public void loadUnitListForPlan(final String url, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {

            }

            @Override
            public void onResponse(BaseCallModel json) {
                if (null != json.obj) {
                    List<UnitDownloadListItem> assessListItems = JSON.parseArray(json.obj.toString(), UnitDownloadListItem.class);
                    listener.onUnitListLoaded(assessListItems);
                } else {
                    listener.onUnitListLoaded(null);
                }
            }
        };
        HttpManager.getInstance().getApiService().getResourceList(url).enqueue(createCallback(false, listener, dataCallback));
    }

    public void loadUnitListForCourse(final String url, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {

            }

            @Override
            public void onResponse(BaseCallModel json) {
                if (null != json.obj) {
                    List<UnitDownloadListItem> assessListItems = JSON.parseArray(json.obj.toString(), UnitDownloadListItem.class);
                    listener.onUnitListLoaded(assessListItems);
                } else {
                    listener.onUnitListLoaded(null);
                }
            }
        };
        HttpManager.getInstance().getApiService().getMicroVideos(url).enqueue(createCallback(false, listener, dataCallback));
    }

    /**
     * Echoes the given category and state back on success so the listener can tell which operation
     * finished.
     */
    public void listenListCompletion(final int category, final int downloadState, String url, String id, String is, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {

            }

            @Override
            public void onResponse(BaseCallModel json) {
                listener.onOperationDone(category, downloadState);
            }
        };
        HttpManager.getInstance().getApiService().sendSingleAttachment(url, id, is).enqueue(createCallback(false, listener, dataCallback));
    }

    public void listenListFailed(String url, String id, String is, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {

            }

            @Override
            public void onResponse(BaseCallModel json) {
                // -1, -1 marks a failure report; it matches no real category or state.
                listener.onOperationDone(-1, -1);
            }
        };
        HttpManager.getInstance().getApiService().sendAllToEmail(url, id, is).enqueue(createCallback(false, listener, dataCallback));
    }

    public void loadKanTuPeiYinList(String bookId, String unitId, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {

            }

            @Override
            public void onResponse(BaseCallModel json) {
                if (null != json.obj) {
                    List<KanTuPeiYinListItem> assessListItems = JSON.parseArray(json.obj.toString(), KanTuPeiYinListItem.class);
                    listener.onKanTuPeiYinListLoaded(assessListItems);
                } else {
                    listener.onKanTuPeiYinListLoaded(null);
                }
            }
        };
        HttpManager.getInstance().getApiService().getDubbingList(bookId, unitId).enqueue(createCallback(false, listener, dataCallback));
    }
}
