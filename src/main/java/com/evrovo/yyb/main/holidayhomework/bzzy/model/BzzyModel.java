/*
 * Sends the homework-package requests to the server through HttpManager's alt API service and
 * turns each response into typed beans for a BzzyModelCallback. Each method builds a DataCallback,
 * wraps it with createErrorItemCallback together with the caller's callback, and enqueues the
 * call, so results arrive asynchronously. Four requests read the payload from BaseCallModel.obj in
 * onResponse, while the knowledge-network page reads the data object in onSuccess instead. Parsing
 * uses fastjson.
 */
package com.evrovo.yyb.main.holidayhomework.bzzy.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.holidayhomework.bean.ZybItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKwItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.ClazzSubjectCountBean;

import java.util.ArrayList;
import java.util.List;

public class BzzyModel extends CallbackFactory {


    /**
     * Has one method per result kind, with error reporting inherited from ErrorCallback; one
     * instance can be passed to every request here.
     */
    public interface BzzyModelCallback extends ErrorCallback {

        void onPackageLoaded(ZybPackageItem zybPackageItem);

        void onZybListLoaded(List<ZybItem> payloadItems);

        /**
         * count is the server's item total and totalNum the page count computed from it.
         */
        void onKwListLoaded(List<ZybKwItem> payloadItems, int count, int totalNum);

        void onClazzCountLoaded(List<ClazzSubjectCountBean> clazzSubjectCountBeans);

        void onSubmitSuccess();
    }


    public void loadZybList(String type, String bookId, String lessonId, final BzzyModelCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                // A missing obj yields null rather than an empty list, leaving the empty case to
                // the caller.
                List<ZybItem> items = null;
                if (baseCallModel.obj != null)
                    items = JSON.parseArray(baseCallModel.obj.toString(), ZybItem.class);
                callback.onZybListLoaded(items);

            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

            }
        };
        // Passes false, as every request here does except loadKwPage.
        HttpManager.getInstance().getAltApiService().queryPackage(type, bookId, lessonId).enqueue(createErrorItemCallback(false, callback, dataCallback));
    }


    public void loadKwPage(String type, String bookId, int pageNum, int pageSize, final BzzyModelCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {
                List<ZybKwItem> items = null;
                int count = 0;
                // With no data the defaults are zero items and one page.
                int total = 1;
                if (data != null) {
                    // The total is computed from the server's count and the requested pageSize
                    // rather than read from the response.
                    count = data.getIntValue("count");
                    total = CommonUtils.calcPageCount(count, pageSize);
                    // A missing list leaves items null, while count and total still reflect the
                    // response.
                    if (data.get("list") != null)
                        items = JSON.parseArray(data.getString("list"), ZybKwItem.class);
                }
                callback.onKwListLoaded(items, count, total);

            }
        };
        // This is the only request passing true, and the only one whose result is read in
        // onSuccess.
        HttpManager.getInstance().getAltApiService().queryHomeworkQuestion(type, bookId, pageNum, pageSize).enqueue(createErrorItemCallback(true, callback, dataCallback));
    }


    public void loadZybPackage(String useContentId, final BzzyModelCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                // Parsed as a single object, not an array; a null obj passes null through.
                ZybPackageItem item = null;
                if (baseCallModel.obj != null)
                    item = JSON.parseObject(baseCallModel.obj.toString(), ZybPackageItem.class);
                callback.onPackageLoaded(item);

            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

            }
        };
        HttpManager.getInstance().getAltApiService().getPackage(useContentId).enqueue(createErrorItemCallback(false, callback, dataCallback));
    }

    public void submitZyb( String uid,String type, String wkToStuPackage, String[] clazzIds, String[] leaveMessages, String startTime, String endTime, final BzzyModelCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {

                // Success is reported for any response that reaches onResponse, without reading
                // its body.
                callback.onSubmitSuccess();
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

            }
        };
        // clazzIds and leaveMessages are sent as parallel arrays.
        HttpManager.getInstance().getAltApiService().publishHomework(uid, type, wkToStuPackage, clazzIds, leaveMessages, startTime, endTime).enqueue(createErrorItemCallback(false, callback, dataCallback));

    }

    public void loadClazzCount(String type, String userId, final BzzyModelCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                List<ClazzSubjectCountBean> counts;
                // Unlike the other loaders, a missing obj becomes an empty list, so the callback
                // never sees null here.
                if (baseCallModel.obj != null) {
                    counts = JSON.parseArray(baseCallModel.obj.toString(), ClazzSubjectCountBean.class);
                } else {
                    counts = new ArrayList<>();
                }
                callback.onClazzCountLoaded(counts);
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

            }
        };
        HttpManager.getInstance().getAltApiService().queryCountByTeacher(type, userId).enqueue(createErrorItemCallback(false, callback, dataCallback));
    }


}
