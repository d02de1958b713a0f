package com.evrovo.yyb.main.useractivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.message.MessageItem;

public class UserActivityModel extends CallbackFactory {
    public interface ModelCallback extends ErrorCallback{
        void onActivityReceived(MessageItem item);
    }


    /**
     * 更新用户活动
     */
    public void postUserActivity(String uid,String deviceId,String deviceModel,String deviceType,String deviceVersion,final ModelCallback callback){
        CallbackFactory.DataCallback dataCallback = new CallbackFactory.DataCallback(){
            @Override
            public void onResponse(BaseCallModel response) {

            }

            @Override
            public void onSuccess(JSONObject data, JSONObject attributes) {
                // A missing attributes object or missing "message" field still reports back with null,
                // so the caller can record that today's upload is done.
                if(attributes==null || attributes.get("message")==null){
                        callback.onActivityReceived(null);
                }else{
                    // The message arrives as a JSON string inside the attributes object and is parsed a
                    // second time. A parse that yields null reports nothing.
                    MessageItem item = JSON.parseObject(attributes.getString("message"),MessageItem.class);
                    if(item!=null) {
                        callback.onActivityReceived(item);
                    }
                }
            }
        };

        // Runs asynchronously. The response is handled by the callback built above, not by
        // onResponse, which does nothing.
        HttpManager.getInstance().getApiService().addUserActivityInfo(uid,deviceId,deviceModel,deviceType,deviceVersion).enqueue(this.<BaseCallModel>createCallback(true,callback,dataCallback));

    }






}
