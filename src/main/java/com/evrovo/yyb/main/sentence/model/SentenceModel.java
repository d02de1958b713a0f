/*
 * Sends the sentence-list and read-count requests through the shared API service and turns list
 * responses into SentenceItem objects for a caller-supplied callback.
 */
package com.evrovo.yyb.main.sentence.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.List;

public class SentenceModel extends CallbackFactory {

    /**
     * Runs asynchronously. On success, the data object's count and totalPage become the totals,
     * and fastjson's getIntValue gives 0 if either is missing. Its list array is parsed into
     * SentenceItem by fastjson, which fills the fields through the setters and so applies their
     * path conversion.
     */
    public void requestSentences(String publishDate, String content, int pageSize, int pageIndex, SentenceListCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel response) {

            }

            @Override
            public void onSuccess(JSONObject data, JSONObject result) {
                int total = data.getIntValue("count");
                int pageCount = data.getIntValue("totalPage");
                List<SentenceItem> items = JSON.parseArray(data.getString("list"), SentenceItem.class);
                callback.onPageLoaded(total, pageCount, items);
            }
        };
        HttpManager.getInstance().getApiService().getSentences(publishDate, content, pageSize, pageIndex).enqueue(createCallback(true, callback, dataCallback));
    }

    /**
     * Only updates the sentence's read count on the server. The success handler does nothing, so
     * onPageLoaded is never called for this request.
     */
    public void requestDetail(String id, SentenceListCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel response) {

            }

            @Override
            public void onSuccess(JSONObject data, JSONObject result) {

            }
        };
        HttpManager.getInstance().getApiService().updateSentenceHits(id).enqueue(createCallback(false, callback, dataCallback));
    }

    public interface SentenceListCallback extends ErrorCallback {
        void onPageLoaded(int totalCount, int totalPage, List<SentenceItem> list);
    }
}
