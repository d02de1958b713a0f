/*
 * Fetches the default extracurricular data through HttpManager's service and hands it to an
 * ExpDataCallback. loadExpData queues the request through the inherited createCallback. The
 * response path parses the response attributes into an ExpDataItem before reporting it. Failures
 * go to the error methods that ExpDataCallback inherits from ErrorCallback.
 */
package com.evrovo.yyb.main.extracurricular.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.main.extracurricular.model.bean.ExpDataItem;

/**
 * 说明：课外
 */
public class ExtracurricularModel extends CallbackFactory {


    /**
     * 加载默认数据
     *
     * @param callback
     */
    public void loadExpData(final ExpDataCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONObject attributes) {

            }

            @Override
            public void onResponse(BaseCallModel baseCallModel) {

                // A response without attributes yields null, and that null is still passed to the
                // callback, so whoever receives it must handle a null item.
                ExpDataItem item = baseCallModel.attributes != null ? JSON.parseObject(baseCallModel.attributes.toString(), ExpDataItem.class) : null;
                callback.onExpDataLoaded(item);
            }
        };
        HttpManager.getInstance().getAltApiService().getExpData().enqueue(createCallback(false, callback, dataCallback));
    }


    public interface ExpDataCallback extends ErrorCallback {
        void onExpDataLoaded(ExpDataItem item);
    }
}
