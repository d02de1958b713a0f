/*
 * Requests the students waiting to join a class and delivers them as a list of ApplyStudentBean to
 * an ApplyStudentCallback. The reply's obj holds a JSON array that fastjson maps element by
 * element. Errors from the server and from the network are both passed on as a message string.
 */
package com.evrovo.yyb.me.clazz.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStudentBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyStudentModel extends CallbackFactory {

    public interface ApplyStudentCallback extends CallbackFactory.ErrorCallback {
        void onApplyStudentsLoaded(List<ApplyStudentBean> list);
    }

    public void loadApplyStudents(String classId, ApplyStudentCallback callback) {
        HttpManager.getInstance().getApiService().getApplyMembers(classId).enqueue(new HttpCallback<JSONObject>(){
            @Override
            public void onSuccess(BaseCallModel response) throws JSONException {
                // When obj is absent the callback still fires, with a null list rather than an
                // empty one, so receivers must check for null.
                List<ApplyStudentBean> list = null;
                if (response.obj != null) {
                    list = JSON.parseArray(response.obj.toString(), ApplyStudentBean.class);
                }
                callback.onApplyStudentsLoaded(list);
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
