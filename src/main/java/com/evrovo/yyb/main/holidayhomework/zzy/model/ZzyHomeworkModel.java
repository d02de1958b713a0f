/*
 * Sends homework requests to the alternate API service and parses each reply with fastjson into
 * beans handed to a HomeworkCallback: paged and unpaged homework lists, a package detail, finish
 * details, a submission and a finish rate. Every method follows one pattern: build a DataCallback,
 * wrap it with createErrorItemCallback together with the caller's callback for errors, and enqueue
 * the call. Only loadPagedList works in onSuccess, reading data's list and count, and passes true
 * to the wrapper; the others parse baseCallModel.obj in onResponse and pass false.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyDetailFinishItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyListItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzySubmitItem;

import java.util.List;

/**
 * 作业相关请求
 */
public class ZzyHomeworkModel extends CallbackFactory {

    /**
     * pageSize is both sent to the server and used to derive the page count.
     */
    public void loadPagedList(String type, int pageNo, int pageSize, String clazzId, String userId, HomeworkCallback homeworkCallback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                // 这儿特殊处理，单独去加载分页的问题
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {
                // With no data the callback still fires, with a null list and a page count of 1.
                List<ZzyListItem> result = null;
                int pageCount = 1;
                if (data != null) {
                    result = JSON.parseArray(data.getString("list"), ZzyListItem.class);
                    // count is read and used in the page count below.
                    int count = data.getIntValue("count");
                    pageCount = CommonUtils.calcPageCount(count, pageSize);
                }
                // The page number given to the callback is the literal 0, not the requested
                // pageNo.
                homeworkCallback.onPagedList(result, 0, pageCount);
            }
        };
        HttpManager.getInstance().getAltApiService().queryHomeworkByStudent(type, pageNo, pageSize, clazzId, userId)
                .enqueue(createErrorItemCallback(true, homeworkCallback, dataCallback));
    }

    public void loadList(String homeworkIds, String userId, HomeworkCallback homeworkCallback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                List<ZzyListItem> result = null;
                // A null obj still calls the callback, with a null list, so callers must handle
                // null.
                if (baseCallModel.obj != null) {
                    // obj is turned back into JSON text with toString and then parsed into beans.
                    result = JSON.parseArray(baseCallModel.obj.toString(), ZzyListItem.class);
                }
                homeworkCallback.onList(result);
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

            }
        };
        HttpManager.getInstance().getAltApiService().queryFinishByStudent(homeworkIds, userId)
                .enqueue(createErrorItemCallback(false, homeworkCallback, dataCallback));
    }

    public void loadPackage(String homeworkId, String userId, HomeworkCallback homeworkCallback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                ZybPackageItem result = null;
                // Same null rule as the list loaders: a null obj yields a null package.
                if (baseCallModel.obj != null) {
                    result = JSON.parseObject(baseCallModel.obj.toString(), ZybPackageItem.class);
                }
                homeworkCallback.onPackage(result);
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

            }
        };
        HttpManager.getInstance().getAltApiService().getDetailByStudent(homeworkId, userId)
                .enqueue(createErrorItemCallback(false, homeworkCallback, dataCallback));
    }

    public void loadFinishDetails(String homeworkId, String userId, HomeworkCallback homeworkCallback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                List<ZzyDetailFinishItem> result = null;
                // Same parsing as loadList, but into finish-detail beans.
                if (baseCallModel.obj != null) {
                    result = JSON.parseArray(baseCallModel.obj.toString(), ZzyDetailFinishItem.class);
                }
                homeworkCallback.onFinishDetails(result);
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

            }
        };
        HttpManager.getInstance().getAltApiService().queryDetailFinishByStudent(homeworkId, userId)
                .enqueue(createErrorItemCallback(false, homeworkCallback, dataCallback));
    }

    public void submitHomework(ZzySubmitItem data, HomeworkCallback homeworkCallback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                // Success is reported without reading the response body.
                homeworkCallback.onSuccess();
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

            }
        };

        // Each ZzySubmitItem field is sent as its own string argument, so this order must match
        // the service method's parameter order.
        HttpManager.getInstance().getAltApiService().submitHomework(data.getType(), data.getUserId(),
                data.getImagesStr(), data.getVediosStr(), data.getAudiosStr(), data.getResultsStr(), data.getTfStr(),
                data.getDetailIdsStr(), data.getHomeworkId(), data.getModuleId())
                .enqueue(createErrorItemCallback(false, homeworkCallback, dataCallback));
    }


    /**
     * The response obj must parse as a number, or parseDouble throws.
     */
    public void loadProgress(String type, String clazzId, String userId, HomeworkCallback homeworkCallback) {

        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                if (baseCallModel.obj != null) {
                    // Unlike the other loaders, a null obj makes no callback call at all; a value
                    // such as "0.45" is passed on as 0.45, which ZzyProgressPresenter scales to a
                    // percentage.
                    homeworkCallback.onProgress(Double.parseDouble(baseCallModel.obj.toString()));
                }
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

            }
        };
        HttpManager.getInstance().getAltApiService().queryPackageFinishRateByStudent(type, clazzId, userId)
                .enqueue(createErrorItemCallback(false, homeworkCallback, dataCallback));
    }

    /**
     * Each loader calls only its own method here, plus the error methods, so implementers can
     * leave the rest empty.
     */
    public interface HomeworkCallback extends ErrorCallback {

        void onSuccess();

        void onProgress(double progress);

        void onPackage(ZybPackageItem zybPackageItem);

        void onList(List<ZzyListItem> data);

        void onPagedList(List<ZzyListItem> data, int pageNo, int totalPage);

        void onFinishDetails(List<ZzyDetailFinishItem> result);
    }

}
