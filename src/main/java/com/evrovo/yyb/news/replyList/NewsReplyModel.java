/*
 * Sends the comment requests through the shared API service: two paged list fetches and two
 * submissions. List fetches parse the items and page count from the JSON result and pass them to
 * onListLoaded, with failures going through createErrorItemCallback. Submissions report success to
 * onSuccess, and any business or transport error as a message to onServerMessage. Each call is
 * asynchronous and reports only through the ReplyCallback it is given.
 */
package com.evrovo.yyb.news.replyList;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;

public class NewsReplyModel extends CallbackFactory {
    public void fetchNewsReplies(String newsId, final int pageSize, int pageIndex, final ReplyCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {
                // Defaults used when the result has no data object: zero total, one page and a
                // null list, which the presenter turns into an empty list.
                int total = 0;
                int pageCount = 1;
                List<NewsReplyItem> list = null;

                if (data != null) {
                    total = data.getIntValue("total");
                    // pageSize is captured from the call, so the page count matches the size the
                    // server was asked for.
                    pageCount = CommonUtils.calcPageCount(total, pageSize);
                    // Replies sit as a JSON array under dataList in the data object.
                    list = JSON.parseArray(data.getString("dataList"), NewsReplyItem.class);
                }

                callback.onListLoaded(list, total, pageCount);
            }

            @Override
            public void onResponse(BaseCallModel model) {
                // do nothing
            }
        };

        // The DataCallback is wrapped by createErrorItemCallback, whose error path reaches the
        // caller's ReplyCallback. Its onResponse hook does nothing here.
        HttpManager.getInstance().getApiService().getReplyList(newsId, pageSize, pageIndex).enqueue(createErrorItemCallback(true, callback, dataCallback));
    }

    /**
     * Posts a comment on a news item. Success reaches the callback only as onSuccess, with no
     * payload, and business and network failures both become a message.
     */
    public void submitNewsReply(String userId, String content, String newsId, final ReplyCallback callback) {
        HttpManager.getInstance().getApiService().addNewsReply(userId, content, newsId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                callback.onSuccess();
            }

            @Override
            public void onBizError(BaseCallModel model) {
                callback.onServerMessage(model.msg);
            }

            @Override
            public void onError(String message) {
                callback.onServerMessage(message);
            }
        });
    }

    /**
     * Reports the same way as submitNewsReply, but posts to the activity comment endpoint with the
     * evaluated user and grade ids and a null last argument.
     */
    public void submitNewsReplyWithType(String userId, String evaluatedUserId, String content, String gradeId, final ReplyCallback callback) {
        HttpManager.getInstance().getApiService().addActivityComment(userId, evaluatedUserId, gradeId, content,null).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                callback.onSuccess();
            }

            @Override
            public void onBizError(BaseCallModel model) {
                callback.onServerMessage(model.msg);
            }

            @Override
            public void onError(String message) {
                callback.onServerMessage(message);
            }
        });
    }

    public void fetchEvaluateList(String evaluatedUserId, String currentUserId, String gradeId,final int pageSize, int pageIndex, final ReplyCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {
                int total = 0;
                int pageCount = 1;
                List<NewsReplyItem> list = null;

                // Unlike the news list, the total and items come from the attributes object, with
                // the items under evaluateList.
                if (attributes != null) {
                    total = attributes.getIntValue("total");
                    pageCount = CommonUtils.calcPageCount(total, pageSize);
                    list = JSON.parseArray(attributes.getString("evaluateList"), NewsReplyItem.class);
                }

                callback.onListLoaded(list, total, pageCount);
            }

            @Override
            public void onResponse(BaseCallModel model) {
                // do nothing
            }
        };

        HttpManager.getInstance().getApiService().getActivityEvaluates(currentUserId, gradeId, evaluatedUserId, pageSize, pageIndex).enqueue(createErrorItemCallback(true, callback, dataCallback));
    }

    /**
     * One callback type serves both list and submit calls, so an implementation handles
     * onListLoaded and onSuccess alongside the inherited error hooks.
     */
    public interface ReplyCallback extends ErrorCallback {
        void onSuccess();
        void onListLoaded(List<NewsReplyItem> list, int total, int pageCount);
    }
}
