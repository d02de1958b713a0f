/*
 * Fetches pages of collected videos and of play history from the API service, and sends play,
 * collect and uncollect actions, reporting each outcome through one VideoCollectionCallback. Every
 * request is queued asynchronously with a callback built by the inherited createCallback. That
 * callback is given both the caller's callback, so failures reach its ErrorCallback methods, and a
 * local DataCallback. The two page loads pass true and read their data in onSuccess, leaving
 * onResponse empty. The three actions pass false and report in onResponse, ignoring any body.
 */
package com.evrovo.yyb.expand.manager.video;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.List;

public class VideoCollectionModel extends CallbackFactory {

    /**
     * Requests one page of the user's collected videos, sending pageNo and pageSize unchanged, and
     * turns the reply into a total count, a page total and a parsed item list.
     */
    public void loadVideoPage(final String userId, int pageSize, int pageNo,
                              final VideoCollectionCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {

            }

            @Override
            public void onSuccess(JSONObject result, JSONObject obj) {
                // A null result or a missing list yields zero items, one page and a null list, so
                // the receiver has to handle a null list.
                if (result != null && result.getString("list") != null) {
                    int count = result.getIntValue("count");
                    // Ceiling division with pageSize as the divisor, so pageSize must be above
                    // zero; for pageSize 20 and count 45 it gives (20 + 44) / 20 = 3, and a count
                    // of 0 gives 0.
                    int totalPages = (pageSize + count - 1) / pageSize;
                    // fastjson maps each element of the list JSON array to an ExpandVideoItem
                    // through its setters.
                    List<ExpandVideoItem> items = JSON.parseArray(result.getString("list"),
                            ExpandVideoItem.class);
                    callback.onVideosLoaded(count, totalPages, items);
                } else {
                    callback.onVideosLoaded(0, 1, null);
                }
            }
        };
        HttpManager.getInstance().getApiService().getCollectedResources(
                userId, pageSize, pageNo).enqueue(
                createCallback(true, callback, dataCallback));
    }

    /**
     * Same parsing and page arithmetic as loadVideoPage, but against the play history endpoint and
     * reported through onRecentVideosLoaded, so the receiver can tell the two lists apart.
     */
    public void loadRecentVideoPage(final String userId, int pageSize, int pageNo,
                                    final VideoCollectionCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {

            }

            @Override
            public void onSuccess(JSONObject result, JSONObject obj) {
                if (result != null && result.getString("list") != null) {
                    int count = result.getIntValue("count");
                    int totalPages = (pageSize + count - 1) / pageSize;
                    List<ExpandVideoItem> items = JSON.parseArray(result.getString("list"),
                            ExpandVideoItem.class);
                    callback.onRecentVideosLoaded(count, totalPages, items);
                } else {
                    callback.onRecentVideosLoaded(0, 1, null);
                }
            }
        };
        HttpManager.getInstance().getApiService().getPlayHistory(
                userId, pageSize, pageNo).enqueue(
                createCallback(true, callback, dataCallback));
    }

    /**
     * The position is not sent to the server; it is captured and echoed back so the caller can
     * find the row the action was for.
     */
    public void savePlayAction(String id, final int position, String userId,
                                  final VideoCollectionCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {
                callback.onPlayActionSaved(position);
            }

            @Override
            public void onSuccess(JSONObject result, JSONObject obj) {
            }
        };
        HttpManager.getInstance().getApiService().savePlayAction(id, userId)
                .enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Same shape as savePlayAction: success is reported in onResponse with the caller's position,
     * whatever the response body holds.
     */
    public void collectVideo(String id, final int position, String userId,
                               final VideoCollectionCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {
                callback.onCollectSuccess(position);
            }

            @Override
            public void onSuccess(JSONObject result, JSONObject obj) {

            }
        };
        HttpManager.getInstance().getApiService().collectResource(id, userId)
                .enqueue(createCallback(false, callback, dataCallback));
    }

    public void cancelCollect(String id, final int position, String userId,
                               final VideoCollectionCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {
                callback.onDeleteSuccess(position);
            }

            @Override
            public void onSuccess(JSONObject result, JSONObject obj) {

            }
        };
        HttpManager.getInstance().getApiService().cancelCollection(id, userId)
                .enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Extends ErrorCallback so that one object receives both the results here and the failures
     * routed by createCallback.
     */
    public interface VideoCollectionCallback extends CallbackFactory.ErrorCallback {

        /**
         * totalPages comes from the ceiling division in loadVideoPage, or is 1 when no list came
         * back.
         */
        void onVideosLoaded(int totalCount, int totalPages, List<ExpandVideoItem> items);

        void onRecentVideosLoaded(int totalCount, int totalPages, List<ExpandVideoItem> items);

        void onPlayActionSaved(int position);

        void onCollectSuccess(int position);

        void onDeleteSuccess(int position);
    }
}
