/*
 * Requests per-user boolean flags from the alternate API service and reports them through
 * FlagCallback. loadFlags delivers the whole name-to-boolean map. updateFlag sends a change for
 * one name and, on success, echoes that name back. Both wrap their DataCallback with
 * createCallback.
 */
package com.evrovo.yyb.base.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class FlagModel extends CallbackFactory {

    public void loadFlags(String itemId, final FlagCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject json, com.alibaba.fastjson.JSONObject extendObject) {

            }

            @Override
            public void onResponse(BaseCallModel callModel) {
                // A fresh HashMap is built on each call, and when attributes is null the empty map
                // is still delivered, so onFlagsLoaded always receives a non-null map.
                Map<String, Boolean> map = new HashMap<>();
                if (callModel.attributes != null) {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(callModel.attributes.toString());
                    for (String key : object.keySet()) {
                        // Expects every attribute value to be a JSON boolean, because the cast and
                        // unboxing depend on it.
                        boolean value = (Boolean) object.get(key);
                        map.put(key, value);
                    }
                    callback.onFlagsLoaded(map);
                } else {
                    callback.onFlagsLoaded(map);
                }
            }
        };
        Call<JSONObject> call = HttpManager.getInstance().getAltApiService().queryAllModules(itemId);
        call.enqueue(this.createCallback(false, callback, dataCallback));
    }


    public void updateFlag(final String name, String itemId, final FlagCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject json, com.alibaba.fastjson.JSONObject extendObject) {

            }

            @Override
            public void onResponse(BaseCallModel callModel) {
                // Reports the name that was sent, not anything read from the reply.
                callback.onFlagUpdated(name);
            }
        };
        Call<JSONObject> call = HttpManager.getInstance().getAltApiService().updateModuleStatus(name, itemId);
        call.enqueue(this.createCallback(false, callback, dataCallback));
    }


    public interface FlagCallback extends ErrorCallback {
        void onFlagsLoaded(Map<String, Boolean> map);

        void onFlagUpdated(String name);
    }
}
