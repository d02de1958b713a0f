/*
 * Wraps three contest endpoints behind one WritingListener: a paged list of entries, a like and a
 * share. Each method enqueues an asynchronous request and routes its outcome to one listener
 * method. The like call carries a position that is echoed back, so the caller can update a single
 * row. Network failures of all three calls are reported through onServerMessage rather than
 * onError.
 */
package com.evrovo.yyb.contest.module;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.contest.module.bean.WritingContestUserItem;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WritingModel extends CallbackFactory {

    public interface WritingListener extends ErrorCallback {
        /**
         * writings may be null when the response has no dataList, and self is null when there is
         * no self entry.
         */
        void onWritingsLoaded(int total, int totalPage, WritingContestUserItem self, List<WritingContestUserItem> writings, boolean isJoin);

        /**
         * position is the value passed to praise, returned unchanged.
         */
        void onPraised(int position);

        void onPraiseFailed(int position, String message);
    }

    /**
     * keyword is URL-encoded as UTF-8 here, so callers pass it unencoded.
     */
    public void loadWritings(String puserId, String gradeId, String keyword, int limit, int page, WritingListener listener) {
        try {
            // keyword must not be null: URLEncoder.encode throws NullPointerException on null, and
            // the catch below does not handle it.
            String encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
            HttpManager.getInstance().getApiService().getActivityUsers(puserId, gradeId, encodedKeyword, limit, page).enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel model) {
                    int total = 0;
                    int totalPage = 0;
                    List<WritingContestUserItem> writings = null;
                    WritingContestUserItem self = null;
                    boolean isJoin = false;
                    if (model.attributes != null) {
                        // attributes is re-parsed from its text into a fastjson object so the
                        // typed getters can be used; getIntValue gives 0 for a missing total or
                        // totalPage.
                        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(model.attributes.toString());
                        total = obj.getIntValue("total");
                        totalPage = obj.getIntValue("totalPage");
                        writings = JSON.parseArray(obj.getString("dataList"), WritingContestUserItem.class);
                        self = JSON.parseObject(obj.getString("self"), WritingContestUserItem.class);
                        // getBooleanValue returns false when the isJoined key is missing.
                        isJoin = obj.getBooleanValue("isJoined");
                        listener.onWritingsLoaded(total, totalPage, self, writings, isJoin);
                    } else {
                        writings = new ArrayList<>();
                        // Without attributes the listener is still called, with zero counts, no
                        // self entry, an empty list and isJoin true.
                        listener.onWritingsLoaded(0, 0, null, writings, true);
                    }

                }

                @Override
                public void onBizError(BaseCallModel model) {
                    listener.onServerMessage(model.msg);
                }

                @Override
                public void onError(String message) {
                    listener.onServerMessage(message);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // This path reports synchronously, before any request is sent, so the listener runs
            // before loadWritings returns.
            listener.onServerMessage(e.getMessage());
        }

    }

    public void praise(int position, String puserId, String userId, String gradeId, WritingListener listener) {
        HttpManager.getInstance().getApiService().addActivityLike(puserId, userId, gradeId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                // Success ignores the response body and reports only the position.
                listener.onPraised(position);

            }

            @Override
            public void onBizError(BaseCallModel model) {
                // A business rejection also reports the position, so the caller can act on that
                // row.
                listener.onPraiseFailed(position, model.msg);
            }

            @Override
            public void onError(String message) {
                listener.onServerMessage(message);
            }
        });
    }

    // 分享
    public void shareWriting(String puserId, String userId, String gradeId, WritingListener listener) {
        // The API takes gradeId before userId, the reverse of this method's parameter order.
        HttpManager.getInstance().getApiService().addActivityShare(puserId, gradeId, userId)
                .enqueue(new HttpCallback<JSONObject>() {


                    @Override
                    public void onSuccess(BaseCallModel model) throws JSONException {
                        // A successful share forwards the server's msg to onErrorMessage;
                        // WritingListener has no share-specific success callback.
                        listener.onErrorMessage(model.msg);
                    }

                    @Override
                    public void onBizError(BaseCallModel model) {
                        listener.onServerMessage(model.msg);
                    }

                    @Override
                    public void onError(String message) {
                        listener.onServerMessage(message);
                    }
                });
    }

}
