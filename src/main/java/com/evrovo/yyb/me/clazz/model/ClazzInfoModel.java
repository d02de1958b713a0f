/*
 * Fetches a class's details and its notice as two independent asynchronous requests that share one
 * ClazzInfoCallback. Each success path parses the reply's obj with fastjson into the matching bean
 * and forwards it. When obj is absent it forwards null, so either callback method may receive
 * null. Business errors and transport failures both end in onServerMessage with a message string.
 */
package com.evrovo.yyb.me.clazz.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.framework.base.CallbackFactory;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzNoticeBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzInfoModel extends CallbackFactory {

    public interface ClazzInfoCallback extends CallbackFactory.ErrorCallback {
        void onClazzInfoLoaded(ClazzInfoBean infoBean);
        void onClazzNoticeLoaded(ClazzNoticeBean noticeBean);
    }

    /**
     * Calls back onClazzInfoLoaded only; the notice needs a separate loadClazzNotice call, and the
     * two replies may arrive in either order.
     */
    public void loadClazzInfo(String id, ClazzInfoCallback callback) {
        HttpManager.getInstance().getApiService().getClazz(id).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel response) throws JSONException {
                ClazzInfoBean clazzInfoBean = null;
                if (response.obj != null) {
                    clazzInfoBean = JSON.parseObject(response.obj.toString(), ClazzInfoBean.class);
                }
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

    public void loadClazzNotice(String id, ClazzInfoCallback callback) {
        HttpManager.getInstance().getApiService().getClazzNotice(id).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel response) throws JSONException {
                // Stays null when the reply carries no obj, so views must handle a class without a
                // notice.
                ClazzNoticeBean noticeBean = null;
                if (response.obj != null) {
                    noticeBean = JSON.parseObject(response.obj.toString(), ClazzNoticeBean.class);
                }
                callback.onClazzNoticeLoaded(noticeBean);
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
