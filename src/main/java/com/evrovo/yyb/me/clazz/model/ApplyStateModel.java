/*
 * Fetches a student's application status for one class and hands the result to an
 * ApplyStateCallback. The request is queued asynchronously through the shared HttpManager API. On
 * success, onApplyStateLoaded receives the bean parsed from the reply's attributes. Business
 * errors and transport failures both arrive as a plain message through onServerMessage.
 */
package com.evrovo.yyb.me.clazz.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStateBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the application state for a class number and user.
 */
public class ApplyStateModel extends CallbackFactory {

    public interface ApplyStateCallback extends CallbackFactory.ErrorCallback {
        void onApplyStateLoaded(ApplyStateBean bean);
    }

    public void loadApplyState(String clazzNo, String userId, ApplyStateCallback callback) {
        HttpManager.getInstance().getApiService().getStudentApplyStatus(clazzNo, userId).enqueue(new HttpCallback<JSONObject>(){
            @Override
            public void onSuccess(BaseCallModel response) throws JSONException {
                // The bean is read from the attributes part of the reply, not from obj.
                ApplyStateBean bean = JSON.parseObject(response.attributes.toString(), ApplyStateBean.class);
                callback.onApplyStateLoaded(bean);
            }

            @Override
            public void onBizError(BaseCallModel response) {
                callback.onServerMessage(response.msg);
            }

            @Override
            public void onError(String message) {
                callback.onServerMessage(message);
            }
        });
    }

}
