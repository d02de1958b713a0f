/*
 * Sends two requests through the shared HTTP service and reports their results to one
 * ModelCallback. checkVipStatus reads a status and a message from the response data and reports
 * them through onStatusResult. loadVipRights parses the response's obj as an array of VipRightItem
 * and reports it through onRightsLoaded. Each request fills only one of the two DataCallback
 * hooks. The status result comes from onSuccess and the rights list from onResponse.
 */
package com.evrovo.yyb.me.vip.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.me.vip.model.item.VipRightItem;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP权益Model
 * <p>
 */
public class VipRightModel extends CallbackFactory {


    /**
     * One callback serves both requests. Besides the two result methods, it also receives the
     * error hooks inherited from ErrorCallback.
     */
    public interface ModelCallback extends ErrorCallback {

        void onStatusResult(Integer status, String message);

        void onRightsLoaded(List<VipRightItem> rights);
    }


    public void checkVipStatus(String userId, ModelCallback callback) {

        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {


            }

            @Override
            public void onSuccess(JSONObject data, JSONObject extra) {

                // These defaults are reported only when data itself is null. If data exists but
                // lacks "status", fastjson's getInteger gives null instead of -1.
                Integer status = -1;
                String checkResult = "";
                if (null != data) {
                    status = data.getInteger("status");
                    checkResult = data.getString("checkResult");
                }

                callback.onStatusResult(status, checkResult);

            }
        };
        HttpManager.getInstance().getAltApiService().getMyVipApply(userId).enqueue(createCallback(true, callback, dataCallback));
    }


    public void loadVipRights(ModelCallback callback) {

        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel model) {

                List<VipRightItem> rights;
                // A null obj yields an empty list, so onRightsLoaded never receives null from
                // here. Otherwise the JSON text of obj is parsed again into items. fastjson fills
                // each item through its setters, so setPicUrl rewrites picture addresses during
                // this parse.
                if (null != model.obj) {
                    rights = JSON.parseArray(model.obj.toString(), VipRightItem.class);
                } else {
                    rights = new ArrayList<>();
                }

                callback.onRightsLoaded(rights);

            }

            @Override
            public void onSuccess(JSONObject data, JSONObject extra) {


            }
        };
        HttpManager.getInstance().getAltApiService().queryVipRight().enqueue(createCallback(false, callback, dataCallback));
    }


}
