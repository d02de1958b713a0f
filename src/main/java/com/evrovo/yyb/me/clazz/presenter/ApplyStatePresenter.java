/*
 * Drives the screen for a student's request to join a class: joinClazz sends the request straight
 * to the HTTP API service, and loadApplyState fetches the request's current state through
 * ApplyStateModel. Each outcome is handed to ApplyStateView, and results come back through
 * callbacks rather than return values. Every failure path, whether a business error, a transport
 * error or a model error callback, ends in view.showError with a message string.
 */
package com.evrovo.yyb.me.clazz.presenter;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;
import com.evrovo.yyb.me.clazz.model.ApplyStateModel;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.yyb.me.clazz.view.ApplyStateView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核申请业务逻辑
 */
public class ApplyStatePresenter extends ModelView<ApplyStateModel, ApplyStateView> {
    /**
     * setModelAndView pairs a new ApplyStateModel with the given view; the model and view fields
     * used by the methods below are inherited from ModelView.
     */
    public ApplyStatePresenter(ApplyStateView view){
        setModelAndView(new ApplyStateModel(), view);
    }

    /**
     * 审核申请
     */
    public void joinClazz(String userId, String studentName, String clazzNo) {
        // clazzNo is sent to joinClazz as is, with no check on its value.
        HttpManager.getInstance().getApiService().joinClazz(userId, studentName, clazzNo).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel callModel) throws JSONException {
                // The body of a successful reply is ignored; onJoinApplied is the only success
                // signal.
                view.onJoinApplied();
            }

            // A business error carries its text in callModel.msg, which is shown unchanged.
            @Override
            public void onBizError(BaseCallModel callModel) {
                view.showError(callModel.msg);
            }

            // onError receives only a message string, with no call model, and it too ends in
            // showError.
            @Override
            public void onError(String errMsg) {
                view.showError(errMsg);
            }
        });
    }

    /**
     * 加载申请详情信息
     */
    public void loadApplyState(String clazzNo, String userId){
        // Both clazzNo and userId are passed through to the model.
        model.loadApplyState(clazzNo, userId, new ApplyStateModel.ApplyStateCallback() {
            // The loaded ApplyStateBean goes to the view with no check here, so a null bean
            // reaches showApplyState as null.
            @Override
            public void onApplyStateLoaded(ApplyStateBean applyState) {
                view.showApplyState(applyState);
            }

            @Override
            public void onErrorMessage(String msg) {
                view.showError(msg);
            }

            // onErrorMessage and onServerMessage are shown the same way, so the view cannot tell
            // them apart.
            @Override
            public void onServerMessage(String msg) {
                view.showError(msg);
            }

            // The HttpErrorItem is reduced to its getMsg text, so error must not be null or this
            // line throws.
            @Override
            public void onError(HttpErrorItem error) {
                view.showError(error.getMsg());
            }
        });
    }
}
