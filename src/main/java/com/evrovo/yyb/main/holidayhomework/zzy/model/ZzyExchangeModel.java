/*
 * Sends exchange submissions and version checks to the alternate API service and turns each reply
 * into a ModelCallback call. Each method builds a DataCallback and then enqueues the request
 * through createErrorItemCallback, which also takes the caller's callback for errors. Submission
 * acts in onResponse and passes false to that wrapper; both version checks act in onSuccess and
 * pass true.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.model;

import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;

/**
 * 兑换提交与版本检查请求
 */
public class ZzyExchangeModel extends CallbackFactory {

    public void submitExchange(String giftStr, String linkAddress, String linkUser, String linkPhone, String remark, String uid, ModelCallback modelCallback) {

        // Success is reported without reading the response body.
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {
                modelCallback.onSuccess();
            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {

            }
        };

        HttpManager.getInstance().getAltApiService().submitActivityAddress(giftStr, linkAddress, linkUser, linkPhone, remark, uid)
                .enqueue(createErrorItemCallback(false, modelCallback, dataCallback));

    }

    public void checkVersion(ModelCallback modelCallback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {

            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {
                if (data != null) {
                    modelCallback.onVersionResult(data.getBoolean("flag"), data.getString("url"), data.getString("version"));
                } else {
                    // Missing data is reported as no update, with an empty url and version.
                    modelCallback.onVersionResult(false, "", "");
                }
            }
        };

        HttpManager.getInstance().getAltApiService().getLuckHtmlByTeacher()
                .enqueue(createErrorItemCallback(true, modelCallback, dataCallback));
    }


    /**
     * Handles the reply exactly like checkVersion; only the requested endpoint differs.
     */
    public void checkUpgrade(ModelCallback modelCallback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onResponse(BaseCallModel baseCallModel) {

            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {
                if (data != null) {
                    modelCallback.onVersionResult(data.getBoolean("flag"), data.getString("url"), data.getString("version"));
                } else {
                    modelCallback.onVersionResult(false, "", "");
                }
            }
        };

        HttpManager.getInstance().getAltApiService().getLuckHtmlByStudent()
                .enqueue(createErrorItemCallback(true, modelCallback, dataCallback));
    }

    /**
     * Errors arrive through the inherited ErrorCallback methods; onSuccess serves submissions and
     * onVersionResult serves both version checks.
     */
    public interface ModelCallback extends CallbackFactory.ErrorCallback {

        void onSuccess();

        void onVersionResult(boolean flag, String url, String version);
    }
}
