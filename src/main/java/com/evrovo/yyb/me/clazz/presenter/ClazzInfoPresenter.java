/*
 * Runs the class detail screen. It loads class info and the class notice through ClazzInfoModel,
 * and sends dismiss and leave requests straight to the HTTP API service. Both loads share the
 * ClazzInfoCallback type, so each load uses only the branch that matches it and leaves the other
 * empty. The dismiss and leave requests each signal success with a view method of their own and do
 * not read the reply body. Every failure path ends in view.showError with a message string.
 */
package com.evrovo.yyb.me.clazz.presenter;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.me.clazz.model.ClazzInfoModel;
import com.evrovo.yyb.me.clazz.model.bean.ClazzInfoBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzNoticeBean;
import com.evrovo.yyb.me.clazz.view.ClazzInfoView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级信息的业务逻辑
 */
public class ClazzInfoPresenter extends ModelView<ClazzInfoModel, ClazzInfoView> {

    /**
     * Each presenter owns a new ClazzInfoModel paired with the given view.
     */
    public ClazzInfoPresenter(ClazzInfoView view) {
        setModelAndView(new ClazzInfoModel(), view);
    }

    /**
     * Only onClazzInfoLoaded passes data on for this load; a notice delivered to this callback is
     * dropped.
     */
    public void loadClazzInfo(String clazzId){
        model.loadClazzInfo(clazzId, new ClazzInfoModel.ClazzInfoCallback() {
            @Override
            public void onClazzInfoLoaded(ClazzInfoBean clazzInfo) {
                view.showClazzInfo(clazzInfo);
            }

            // Empty for this load; notices reach the view only through loadClazzNotice.
            @Override
            public void onClazzNoticeLoaded(ClazzNoticeBean clazzNotice) {

            }

            @Override
            public void onErrorMessage(String msg) {
                view.showError(msg);
            }

            @Override
            public void onServerMessage(String msg) {
                view.showError(msg);
            }

            // error.getMsg() is read directly, so a null HttpErrorItem would throw here.
            @Override
            public void onError(HttpErrorItem error) {
                view.showError(error.getMsg());
            }
        });
    }

    /**
     * 解散班级
     */
    public void dismissClazz(String uid, String clazzId) {
        // clazzId is the class number.
        HttpManager.getInstance().getApiService().dismissClazz(clazzId, uid).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel callModel) throws JSONException {
                // On success the view is told through onClazzDismissed.
                view.onClazzDismissed();
            }

            // A failed dismiss shows the message and skips onClazzDismissed, so the view gets no
            // dismiss signal.
            @Override
            public void onBizError(BaseCallModel callModel) {
                view.showError(callModel.msg);
            }

            @Override
            public void onError(String errMsg) {
                view.showError(errMsg);
            }
        });
    }

    /**
     * 加载班级通知
     */
    public void loadClazzNotice(String clazzId){
        // Reuses ClazzInfoCallback, so here onClazzInfoLoaded is the unused branch.
        model.loadClazzNotice(clazzId, new ClazzInfoModel.ClazzInfoCallback() {
            // Any class info delivered to this load is ignored.
            @Override
            public void onClazzInfoLoaded(ClazzInfoBean clazzInfo) {
            }

            // The notice bean goes to showClazzNotice as given, with no null check here.
            @Override
            public void onClazzNoticeLoaded(ClazzNoticeBean clazzNotice) {
                view.showClazzNotice(clazzNotice);
            }

            @Override
            public void onErrorMessage(String msg) {
                view.showError(msg);
            }

            @Override
            public void onServerMessage(String msg) {
                view.showError(msg);
            }

            @Override
            public void onError(HttpErrorItem error) {
                view.showError(error.getMsg());
            }
        });
    }

    /**
     * 退出班级
     */
    public void leaveClazz(String userId, String clazzId) {
        // Shares the deleteClazzMembers endpoint with ClazzMemberPresenter.removeMember; here the
        // member removed is the user given as userId, so the student leaves the class.
        HttpManager.getInstance().getApiService().deleteClazzMembers(clazzId, userId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel callModel) throws JSONException {
                // onClazzLeft is the success signal for leaving the class, while dismissClazz signals
                // success with onClazzDismissed.
                view.onClazzLeft();
            }

            // Leave failures use the same showError path as dismissClazz, so the view gets no
            // separate leave-failed signal.
            @Override
            public void onBizError(BaseCallModel callModel) {
                view.showError(callModel.msg);
            }

            @Override
            public void onError(String errMsg) {
                view.showError(errMsg);
            }
        });
    }
}
