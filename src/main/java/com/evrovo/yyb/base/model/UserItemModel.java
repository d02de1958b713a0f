/*
 * Fetches one user item by id from the alternate API service and passes it, or null, to a
 * UserItemCallback through the createErrorItemCallback wrapper.
 */
package com.evrovo.yyb.base.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;

import org.json.JSONObject;

import retrofit2.Call;

public class UserItemModel extends CallbackFactory {

    public void loadUserItemById(String itemId, final UserItemCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject json, com.alibaba.fastjson.JSONObject extendObject) {

            }

            @Override
            public void onResponse(BaseCallModel callModel) {
                // Stays null when the reply has no obj, so onUserItemLoaded must accept null;
                // otherwise fastjson parses obj into a UserItem.
                UserItem item = null;
                if (callModel.obj != null) {
                    item = JSON.parseObject(callModel.obj.toString(), UserItem.class);
                }
                callback.onUserItemLoaded(item);
            }
        };
        Call<JSONObject> call = HttpManager.getInstance().getAltApiService().getMyInfo(itemId);
        call.enqueue(this.createErrorItemCallback(false, callback, dataCallback));
    }

    public interface UserItemCallback extends ErrorCallback {
        void onUserItemLoaded(UserItem item);
    }
}
