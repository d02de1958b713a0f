/*
 * Fetches mistake-book download data from the server and hands it to a DownloadCallback. Each
 * request is enqueued asynchronously. On success the JSON in obj or attributes is parsed with
 * fastjson into bean lists. Business errors pass the server msg to onFailure, and transport errors
 * pass their message. The book list is also cached through AppUtils, so a call with an empty cache
 * goes to the network and a call with a cached string answers synchronously from it.
 */
package com.evrovo.yyb.book.mistakes.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.download.model.UnitDownloadListItem;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesListenExerciseItem;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesUnitItem;
import com.evrovo.yyb.framework.model.ContextHolder;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MistakesDownloadModel extends ContextHolder {

    /**
     * Asks the alternate API service for the resource list; how the response is parsed depends on
     * moduleId, while type is only passed through to the request.
     */
    public void requestDownloadList(String unitId, String bookId, String moduleId, String type, DownloadCallback callback) {

        HttpManager.getInstance().getAltApiService().getMistakesResourceList(unitId, bookId, moduleId, type)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel httpModel) throws JSONException {
                        // Only module ids "25" and "26" lead to a success callback, each to its
                        // own callback method with its own bean type; any other id returns without
                        // calling back.
                        if ("25".equals(moduleId)) {
                            if (httpModel.obj != null) {
                                List<UnitDownloadListItem> resultList = JSON.parseArray(httpModel.obj.toString(), UnitDownloadListItem.class);
                                callback.onUnitDownloadList(resultList);
                            } else {
                                // A missing obj is reported as null rather than an empty list, so
                                // receivers must check for null.
                                callback.onUnitDownloadList(null);
                            }

                        } else if ("26".equals(moduleId)) {
                            if (httpModel.obj != null) {
                                List<MistakesListenExerciseItem> resultList = JSON.parseArray(httpModel.obj.toString(), MistakesListenExerciseItem.class);
                                callback.onListenExerciseList(resultList);
                            } else {
                                callback.onListenExerciseList(null);
                            }
                        }
                    }

                    @Override
                    public void onBizError(BaseCallModel httpModel) {
                        callback.onFailure(httpModel.msg);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onFailure(message);
                    }
                });
    }

    public void requestBookList(String bookId, DownloadCallback callback) {
        // The cache holds the whole attributes JSON of an earlier response, not just ids; an empty
        // or null string means nothing has been cached yet.
        String bookIds = AppUtils.getBookIds(getContext());
        if (TextUtils.isEmpty(bookIds)) {
            HttpManager.getInstance().getApiService().getBookList(bookId, "1")
                    .enqueue(new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(BaseCallModel httpModel) throws JSONException {
                            List<BookInfoItem> resultList;
                            if (httpModel.attributes != null) {
                                // Only the bookList field of attributes is parsed into beans; the
                                // rest of attributes is kept only in the cache.
                                resultList = JSON.parseArray(JSON.parseObject(httpModel.attributes.toString()).getString("bookList"), BookInfoItem.class);
                                // Saving after parsing means a response whose bookList fails to
                                // parse is never cached.
                                AppUtils.saveBookIds(getContext(), httpModel.attributes.toString());
                            } else {
                                // Without attributes the callback gets an empty list and nothing
                                // is cached, so the next call asks the server again.
                                resultList = new ArrayList<>();
                            }
                            callback.onBookList(resultList);
                        }

                        @Override
                        public void onBizError(BaseCallModel httpModel) {
                            callback.onFailure(httpModel.msg);
                        }

                        @Override
                        public void onError(String message) {
                            callback.onFailure(message);
                        }
                    });
        } else {
            // On a cache hit the callback runs synchronously before this method returns, and no
            // request is made.
            callback.onBookList(JSON.parseArray(JSON.parseObject(bookIds).getString("bookList"), BookInfoItem.class));
        }
    }

    public void requestUnitItems(String unitId, String bookId, String moduleId, DownloadCallback callback) {

        HttpManager.getInstance().getAltApiService().getMistakesUnitList(unitId, bookId, moduleId)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel httpModel) throws JSONException {
                        // Stays null when obj is absent, so onUnitList may receive null.
                        List<MistakesUnitItem> resultList = null;
                        if (httpModel.obj != null) {
                            resultList = JSON.parseArray(httpModel.obj.toString(), MistakesUnitItem.class);
                        }
                        callback.onUnitList(resultList);
                    }

                    @Override
                    public void onBizError(BaseCallModel httpModel) {
                        callback.onFailure(httpModel.msg);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onFailure(message);
                    }
                });
    }

    /**
     * Extending ResultCallback makes implementers also supply onFailure and onSuccess. Every
     * request here uses onFailure for both business and transport errors, and none of them calls
     * onSuccess.
     */
    public interface DownloadCallback extends ContextHolder.ResultCallback {
        void onBookList(List<BookInfoItem> bookInfoItemList);

        void onUnitDownloadList(List<UnitDownloadListItem> unitDownloadListItemList);

        void onListenExerciseList(List<MistakesListenExerciseItem> listenExerciseItemList);

        void onUnitList(List<MistakesUnitItem> unitItemList);
    }
}
