/*
 * Loads the data behind the class home screen: the user's classes and, from the reply's
 * attributes, either an application state or a student name. Which of the two is read depends on
 * the logged-in user's type and on whether any classes came back. A second request fetches one
 * class's details. Both requests go through the shared HttpManager API and report through one
 * ClazzHomeCallback, whose error path takes server and network messages alike.
 */
package com.evrovo.yyb.me.clazz.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzListBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzHomeModel extends CallbackFactory {

    public interface ClazzHomeCallback extends CallbackFactory.ErrorCallback {
        void onClazzInfoLoaded(ClazzInfoBean infoBean);
        void onClazzHomeLoaded(List<ClazzListBean> clazzList, ApplyStateBean applyStateBean, String studentName);
    }

    public void loadClazzHome(String userId, ClazzHomeCallback callback) {
        HttpManager.getInstance().getApiService().getMyClazzes(userId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel response) throws JSONException {
                List<ClazzListBean> clazzList = null;
                if (response.obj != null) {
                    clazzList = JSON.parseArray(response.obj.toString(), ClazzListBean.class);
                }
                // At most one of these two is set, and both stay null when attributes is missing.
                ApplyStateBean applyStateBean = null;
                String studentName = null;
                if (response.attributes != null) {
                    Integer type = UserSession.getUser().getType();
                    // user types 2 and 4 always get the apply state from the attributes
                    if (type == 2 || type == 4) {
                        applyStateBean = JSON.parseObject(response.attributes.toString(), ApplyStateBean.class);
                    } else {
                        // For other user types the choice depends on the list. With at least one
                        // class, the attributes carry a studentName: for example, type 1 with two
                        // classes yields a studentName and a null bean. With no classes (list null
                        // or empty), the attributes are read as an apply state instead.
                        if (clazzList != null && clazzList.size()>0) {
                            JSONObject jsonObject = new JSONObject(response.attributes.toString());
                            // org.json's getString throws JSONException when the key is missing,
                            // which onSuccess declares.
                            studentName = jsonObject.getString("studentName");
                        } else {
                            applyStateBean = JSON.parseObject(response.attributes.toString(), ApplyStateBean.class);
                        }
                    }
                }

                callback.onClazzHomeLoaded(clazzList, applyStateBean, studentName);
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

    /**
     * Fetches one class by id and passes the parsed ClazzInfoBean to onClazzInfoLoaded; the
     * clazzList path above is not involved.
     */
    public void loadClazzInfo(String id, ClazzHomeCallback callback) {
        HttpManager.getInstance().getApiService().getClazz(id).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel response) throws JSONException {
                ClazzInfoBean clazzInfoBean = JSON.parseObject(response.obj.toString(), ClazzInfoBean.class);
                callback.onClazzInfoLoaded(clazzInfoBean);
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
