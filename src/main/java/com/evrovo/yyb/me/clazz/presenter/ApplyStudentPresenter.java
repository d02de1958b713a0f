/*
 * Backs the list of students applying to a class. loadApplyStudents fetches that list through
 * ApplyStudentModel, and checkStudentInClazz sends one student's applyState to the
 * approveJoinApply endpoint. The reply's attributes say whether the student was in the class
 * before. That flag goes back to the view together with the applyState and list position the
 * caller gave. Every error path ends in view.showError.
 */
package com.evrovo.yyb.me.clazz.presenter;

import com.alibaba.fastjson.JSON;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.me.clazz.model.ApplyStudentModel;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStudentBean;
import com.evrovo.yyb.me.clazz.view.ApplyStudentView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请加入班级的业务逻辑
 */
public class ApplyStudentPresenter extends ModelView<ApplyStudentModel, ApplyStudentView> {
    /**
     * Each presenter owns a new ApplyStudentModel paired with the given view.
     */
    public ApplyStudentPresenter(ApplyStudentView view){
        setModelAndView(new ApplyStudentModel(), view);
    }

    /**
     * clazzId is handed to the model as is; the list reaches showApplyStudents with no filtering
     * or null check here.
     */
    public void loadApplyStudents(String clazzId){
        model.loadApplyStudents(clazzId, new ApplyStudentModel.ApplyStudentCallback() {
            @Override
            public void onApplyStudentsLoaded(List<ApplyStudentBean> applyStudents) {
                view.showApplyStudents(applyStudents);
            }

            @Override
            public void onErrorMessage(String msg) {
                view.showError(msg);
            }

            // Server messages and error messages both go to showError, so the view shows them
            // alike.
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
     * 检测学生是否班级原历史成员
     */
    public void checkStudentInClazz(String studentId, String clazzNo, final String applyState,final int position){
        // The request goes to approveJoinApply with studentId, clazzNo and applyState; the
        // former-member flag is read from its reply.
        HttpManager.getInstance().getApiService().approveJoinApply(studentId, clazzNo, applyState).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel callModel) throws JSONException {
                // This default stands whenever attributes is null, so such a reply reads as not a
                // former member.
                boolean inClazzBefore = false;
                if(callModel.attributes != null) {
                    // attributes is turned into a string and parsed again with fastjson so that
                    // its fields can be read with getBoolean.
                    com.alibaba.fastjson.JSONObject attributes = JSON.parseObject(callModel.attributes.toString());
                    // getBoolean returns a Boolean; if "inClazzBefore" is missing or null,
                    // inClazzBefore stays false.
                    inClazzBefore = Boolean.TRUE.equals(attributes.getBoolean("inClazzBefore"));
                }
                // applyState and position are passed back unchanged, so the view can find the row
                // that started this check.
                view.showApplyResult(applyState, position, inClazzBefore);
            }

            // Neither error path calls showApplyResult, so the view gets no position back for a
            // failed request.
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
