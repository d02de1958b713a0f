/*
 * Builds HttpCallback instances that map a server call's outcome onto an ErrorCallback and a
 * DataCallback. Both factory methods treat success the same way. With parseJson, the model's obj
 * and attributes are turned into fastjson JSONObjects and passed to onSuccess; otherwise the raw
 * model goes to onResponse. They differ on business errors: createCallback passes only the server
 * message to onServerMessage, while createErrorItemCallback wraps it in an HttpErrorItem with id
 * 1. In both, transport errors become an HttpErrorItem with id 0 and an empty code.
 */
package com.evrovo.yyb.framework.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;

import org.json.JSONException;

public class CallbackFactory {
    //서버 에러는 메시지로, 네트워크 에러는 HttpErrorItem으로 전달한다
    public HttpCallback createCallback(final boolean parseJson, final ErrorCallback errorCallback, final DataCallback dataCallback){
        // When parseJson is true, the model's obj and attributes are reparsed as fastjson objects. A
        // null or empty part becomes null.
        return new HttpCallback() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                if (parseJson) {
                    JSONObject data = null;
                    JSONObject attributes = null;
                    if (model.obj!=null && !TextUtils.isEmpty(model.obj.toString())) {
                        // JSON.parseObject fails with a fastjson exception on text that is not a
                        // JSON object. Null or empty text is skipped above and leaves data null.
                        data =JSON.parseObject(model.obj.toString());
                    }
                    if (model.attributes!=null && !TextUtils.isEmpty(model.attributes.toString())) {
                        attributes = JSON.parseObject(model.attributes.toString());
                    }
                    // Both arguments can be null here, for example when obj and attributes are
                    // both null on the model.
                    dataCallback.onSuccess(data,attributes);
                } else {
                    dataCallback.onResponse(model);
                }
            }

            @Override
            public void onBizError(BaseCallModel model) {
                // Only model.msg is passed on; the rest of the model is dropped.
                errorCallback.onServerMessage(model.msg);
            }

            @Override
            public void onError(String error) {
                errorCallback.onError(new HttpErrorItem(0,"",error));
            }
        };
    }

    //서버 에러와 네트워크 에러 모두 HttpErrorItem으로 전달한다
    public HttpCallback createErrorItemCallback(final boolean parseJson, final ErrorCallback errorCallback, final DataCallback dataCallback){
        return new HttpCallback() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                if (parseJson) {
                    JSONObject data = null;
                    JSONObject attributes = null;
                    if (model.obj!=null && !TextUtils.isEmpty(model.obj.toString())) {
                        data =JSON.parseObject(model.obj.toString());
                    }
                    if (model.attributes!=null && !TextUtils.isEmpty(model.attributes.toString())) {
                        attributes = JSON.parseObject(model.attributes.toString());
                    }
                    dataCallback.onSuccess(data,attributes);
                } else {
                    dataCallback.onResponse(model);
                }
            }

            @Override
            public void onBizError(BaseCallModel model) {
                // Id 1 marks a server error, matching the id legend in HttpErrorItem, and the code
                // is left empty.
                errorCallback.onError(new HttpErrorItem(1,"",model.msg));
            }

            @Override
            public void onError(String error) {
                errorCallback.onError(new HttpErrorItem(0,"",error));
            }
        };
    }

    public interface ErrorCallback{
        void onServerMessage(String message);
        void onError(HttpErrorItem errorItem);
        void onErrorMessage(String message);
    }

    public interface DataCallback{
        void onResponse(BaseCallModel model);
        void onSuccess(JSONObject data, JSONObject attributes);
    }


}
