/*
 * Sends book download requests through the API service of HttpManager and turns each reply into a
 * call on a DownloadListener. Every method builds a DataCallback and passes it, with the listener,
 * to createCallback. loadListenList passes true and fills only onSuccess, reading a named field
 * from the parsed JSON. Every other method passes false and fills only onResponse, working from
 * the obj of the response model. Requests go out with enqueue, so listener methods run later, when
 * the reply arrives.
 */
package com.evrovo.yyb.book.download.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.List;

public class DownloadRemoteModel extends CallbackFactory {
    /**
     * One listener type covers every request, and each method calls only the hook that belongs to
     * its reply; the listener also goes to createCallback as the error callback.
     */
    public interface DownloadListener extends ErrorCallback {
        void onFileSaved(int index, String fileId, String content);

        void onOperationDone(int groupPosition, int childPosition);

        void onKanTuPeiYinListLoaded(List<KanTuPeiYinListItem> kanTuPeiYinListItems);

        void onListenListLoaded(List<DownLoadItem> downLoadItems);

        void onUnitListLoaded(List<UnitDownloadListItem> unitDownloadListItems);
    }

    /**
     * The file result arrives through onResponse. The content passed on is json.obj as a string,
     * so a null obj throws here.
     */
    public void downloadFile(final String userId, final String fileId, final int index, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {

            }

            @Override
            public void onResponse(BaseCallModel json) {
                listener.onFileSaved(index, fileId, json.obj.toString());
            }
        };
        // index and fileId are not sent with getRectInfo; they are captured so the listener can
        // match the reply to the item that asked for it.
        HttpManager.getInstance().getApiService().getRectInfo(userId, fileId).enqueue(createCallback(false, listener, dataCallback));
    }

    public void loadListenList(String bookId, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {
                // Only this method reads a named field, listenList, from the success JSON instead
                // of using the obj of the response model.
                List<DownLoadItem> downLoadItems = JSON.parseArray(json.getString("listenList"), DownLoadItem.class);
                listener.onListenListLoaded(downLoadItems);
            }

            @Override
            public void onResponse(BaseCallModel json) {

            }
        };
        HttpManager.getInstance().getApiService().getListenModules(bookId).enqueue(createCallback(true, listener, dataCallback));
    }


    public void loadUnitListForBook(final String bookId, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {

            }

            @Override
            public void onResponse(BaseCallModel json) {
                // A null obj still reaches the listener, as a null list, so the screen learns the
                // load has ended even when there is no data.
                if (null != json.obj) {
                    List<UnitDownloadListItem> unitDownloadListItems = JSON.parseArray(json.obj.toString(), UnitDownloadListItem.class);
                    listener.onUnitListLoaded(unitDownloadListItems);
                } else {
                    listener.onUnitListLoaded(null);
                }
            }
        };
        HttpManager.getInstance().getApiService().getVideoModules(bookId).enqueue(createCallback(false, listener, dataCallback));
    }

    /**
     * Same parsing and null handling as loadUnitListForBook; only the endpoint differs,
     * getResourceList here.
     */
    public void loadUnitListForPlan(final String bookId, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {

            }

            @Override
            public void onResponse(BaseCallModel json) {
                if (null != json.obj) {
                    List<UnitDownloadListItem> unitDownloadListItems = JSON.parseArray(json.obj.toString(), UnitDownloadListItem.class);
                    listener.onUnitListLoaded(unitDownloadListItems);
                } else {
                    listener.onUnitListLoaded(null);
                }
            }
        };
        HttpManager.getInstance().getApiService().getResourceList(bookId).enqueue(createCallback(false, listener, dataCallback));
    }

    /**
     * Again the same parsing as the other unit loaders, with getMicroVideos as the endpoint.
     */
    public void loadUnitListForCourse(final String bookId, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {

            }

            @Override
            public void onResponse(BaseCallModel json) {
                if (null != json.obj) {
                    List<UnitDownloadListItem> unitDownloadListItems = JSON.parseArray(json.obj.toString(), UnitDownloadListItem.class);
                    listener.onUnitListLoaded(unitDownloadListItems);
                } else {
                    listener.onUnitListLoaded(null);
                }
            }
        };
        HttpManager.getInstance().getApiService().getMicroVideos(bookId).enqueue(createCallback(false, listener, dataCallback));
    }

    /**
     * Echoes the given group and child positions back on success so the listener can tell which
     * item was sent.
     */
    public void sendSingleAttachment(final int groupPosition, final int childPosition, String userId, String bookId, String resourceId, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {

            }

            @Override
            public void onResponse(BaseCallModel json) {
                listener.onOperationDone(groupPosition, childPosition);
            }
        };
        HttpManager.getInstance().getApiService().sendSingleAttachment(userId, bookId, resourceId).enqueue(createCallback(false, listener, dataCallback));
    }

    /**
     * moduleId is passed through with the user and book ids; the listener gets no item positions
     * back, only the fixed marker pair.
     */
    public void sendAllToEmail(String userId, String bookId, String moduleId, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {

            }

            @Override
            public void onResponse(BaseCallModel json) {
                // -1, -1 marks the whole-book send; it matches no real group or child position.
                listener.onOperationDone(-1, -1);
            }
        };
        HttpManager.getInstance().getApiService().sendAllToEmail(userId, bookId, moduleId).enqueue(createCallback(false, listener, dataCallback));
    }

    public void loadKanTuPeiYinList(String bookId, String unitId, final DownloadListener listener) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject requestJson, JSONObject json) {

            }

            @Override
            public void onResponse(BaseCallModel json) {
                // As with the unit loaders, a null obj is passed on as a null list rather than
                // skipped.
                if (null != json.obj) {
                    List<KanTuPeiYinListItem> kanTuPeiYinListItems = JSON.parseArray(json.obj.toString(), KanTuPeiYinListItem.class);
                    listener.onKanTuPeiYinListLoaded(kanTuPeiYinListItems);
                } else {
                    listener.onKanTuPeiYinListLoaded(null);
                }
            }
        };
        HttpManager.getInstance().getApiService().getDubbingList(bookId, unitId).enqueue(createCallback(false, listener, dataCallback));
    }
}
