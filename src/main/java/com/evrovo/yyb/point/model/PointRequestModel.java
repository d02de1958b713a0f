/*
 * Wraps three point-related HTTP calls: the sign-in point balance, triggering a point rule, and
 * one page of point records. Each enqueues a request on HttpManager's API service. In its
 * HttpCallback, it parses the response with fastjson and then calls the matching
 * PointRequestCallback method. Every failure path in these calls reaches the caller as
 * onServerMessage with the message text, whether it is a business error, a transport error or an
 * unparsable rule result.
 */
package com.evrovo.yyb.point.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PointRequestModel extends CallbackFactory {

    /**
     * 获取个人现有积分
     */
    public void querySignInfo(final String userId, final PointRequestCallback callback) {
        HttpManager.getInstance().getApiService().getSignInfo(userId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel result) throws JSONException {
                // Missing attributes are still reported, as a null SignPointInfo, so a successful
                // reply always produces an onSignInfoLoaded call.
                if (result.attributes != null) {
                    SignPointInfo info = JSON.parseObject(result.attributes.toString(), SignPointInfo.class);
                    callback.onSignInfoLoaded(info);
                } else {
                    callback.onSignInfoLoaded((SignPointInfo) null);
                }
            }

            @Override
            public void onBizError(BaseCallModel result) {
                callback.onServerMessage(result.msg);
            }

            @Override
            public void onError(String errorMsg) {
                callback.onServerMessage(errorMsg);
            }
        });
    }

    /**
     * 触发积分规则，返回获得的积分
     */
    public void queryRulePoints(final String userId, final PointRuleEnum ruleEnum, final PointRequestCallback callback) {
        // The rule is sent by its key, and the enum itself is handed back with the result so a
        // shared callback knows which rule earned the points.
        HttpManager.getInstance().getApiService().updatePoint(userId, ruleEnum.getKey()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel result) {
                // When obj is null or not numeric the server message is passed on instead, so
                // callers still learn that the request finished.
                int points;
                try {
                    points = Integer.parseInt(String.valueOf(result.obj));
                } catch (NumberFormatException e) {
                    callback.onServerMessage(result.msg);
                    return;
                }
                callback.onRulePointsLoaded(ruleEnum, points);
            }

            @Override
            public void onBizError(BaseCallModel result) {
                callback.onServerMessage(result.msg);
            }

            @Override
            public void onError(String errorMsg) {
                callback.onServerMessage(errorMsg);
            }
        });

    }

    /**
     * 积分记录接口
     */
    public void queryPointRecords(final String userId, final int pageSize, final int page, final PointRequestCallback callback) {
        HttpManager.getInstance().getApiService().getPointRecords(userId, pageSize, page).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel result) {
                // obj carries count, totalPage and list. getIntValue yields 0 for a missing
                // number, so a reply without totals reports 0 records and 0 pages.
                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result.obj.toString());
                int count = obj.getIntValue("count");
                int pageCount = obj.getIntValue("totalPage");
                String lists = obj.getString("list");
                List<PointRecordItem> pointRecordItems = JSON.parseArray(lists, PointRecordItem.class);
                callback.onRecordsLoaded(count, pageCount, pointRecordItems);
            }

            @Override
            public void onBizError(BaseCallModel result) {
                callback.onServerMessage(result.msg);
            }

            @Override
            public void onError(String errorMsg) {
                callback.onServerMessage(errorMsg);
            }
        });
    }

    /**
     * Success methods for each request, plus the error methods inherited from ErrorCallback, so
     * one implementation can serve all three requests.
     */
    public interface PointRequestCallback extends CallbackFactory.ErrorCallback {

        void onRulePointsLoaded(PointRuleEnum ruleEnum, int gainPoints);

        void onRecordsLoaded(int totalCount, int totalPages, List<PointRecordItem> records);

        void onSignInfoLoaded(SignPointInfo signInfo);
    }
}
