/*
 * Wraps two asynchronous backend queries: one fetches a homework package by id, the other fetches
 * a teacher's view of one student's completion details for a homework. Each call is enqueued on
 * HttpManager's alternate API service. Its HttpCallback outcomes are mapped onto the single
 * CheckHomeworkCallback: on success the response's obj is re-serialised and parsed with fastjson,
 * and business or transport failures go to onError with a message. The class keeps no state
 * between calls.
 */
package com.evrovo.yyb.main.holidayhomework.checkhomework.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查作业业务逻辑接口
 */
public class CheckHomeworkApi {
    /*************************************** 响应接口 *********************************************/

    public interface CheckHomeworkCallback {
        /**
         * Receives null when the response carried no obj.
         */
        void onPackageLoaded(ZybPackageItem packageItem);

        /**
         * loadDetailList passes an empty list here, not null, when the response has no obj.
         */
        void onListLoaded(List<HolidayHomeworkDetailCompleteItem> list);

        /**
         * Business errors and transport errors both arrive here, so callers cannot tell them apart
         * by method.
         */
        void onError(String msg);
    }

    /*************************************** 接口具体方法 ******************************************/

    /**
     * 查询作业包
     */
    public void loadPackage(String packId,final CheckHomeworkCallback callback){
        HttpManager.getInstance().getAltApiService().getPackage(packId)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        // Stays null and is still delivered when obj is absent, so onPackageLoaded
                        // must handle null.
                        ZybPackageItem item = null;
                        if (baseCallModel.obj != null) {
                            // obj is turned back into JSON text with toString and mapped onto
                            // ZybPackageItem by fastjson. Any JSONException thrown here leaves
                            // onSuccess, and no callback method is invoked.
                            item = JSON.parseObject(baseCallModel.obj.toString(), ZybPackageItem.class);
                        }

                        callback.onPackageLoaded(item);
                    }

                    @Override
                    public void onBizError(BaseCallModel baseCallModel) {
                        // Passes the server's msg field through as-is, which may be null.
                        callback.onError(baseCallModel.msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        callback.onError(errorMsg);
                    }
                });
    }

    /**
     * 查询作业详情
     */
    public void loadDetailList(String homeworkId, String studentId, final CheckHomeworkCallback callback) {
        // homeworkId and studentId are forwarded unchanged to the query.
        HttpManager.getInstance().getAltApiService().queryDetailFinishByTeacher(homeworkId, studentId)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        List<HolidayHomeworkDetailCompleteItem> itemList = null;
                        if (baseCallModel.obj != null) {
                            // Parses obj's JSON text as an array of detail items.
                            itemList = JSON.parseArray(baseCallModel.obj.toString(),
                                    HolidayHomeworkDetailCompleteItem.class);
                        } else {
                            // Substitutes an empty list when obj is missing, so the listener can
                            // iterate the result without a null check in that case.
                            itemList = new ArrayList<HolidayHomeworkDetailCompleteItem>();
                        }

                        callback.onListLoaded(itemList);
                    }

                    @Override
                    public void onBizError(BaseCallModel baseCallModel) {
                        callback.onError(baseCallModel.msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        callback.onError(errorMsg);
                    }
                });
    }
}
