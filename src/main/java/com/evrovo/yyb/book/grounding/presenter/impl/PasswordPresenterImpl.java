/*
 * Sends management-password set and verify requests for a user and routes each outcome to the
 * matching PasswordView method. Both calls are asynchronous, and the view hears the result later
 * through the callback.
 */
package com.evrovo.yyb.book.grounding.presenter.impl;

import com.evrovo.yyb.book.grounding.presenter.PasswordPresenter;
import com.evrovo.yyb.book.grounding.view.PasswordView;
import com.evrovo.yyb.framework.server.BaseCallModel;
import com.evrovo.yyb.framework.server.HttpCallback;
import com.evrovo.yyb.framework.server.HttpManager;

import org.json.JSONObject;

public class PasswordPresenterImpl implements PasswordPresenter {

    private PasswordView view;

    public PasswordPresenterImpl(PasswordView view) {
        this.view = view;
    }

    @Override
    public void setPassword(String password, String userId) {
        // The password is the third argument here but the second in verifyManagePassword; keep each
        // call's order as written.
        HttpManager.getInstance().getApiService().changeManagePassword(userId, "", password).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel result) {
                // The whole result model goes to the view, while business and transport failures
                // both reach showSetError as plain strings, so the view cannot tell them apart.
                view.showSetResult(result);
            }

            @Override
            public void onBizError(BaseCallModel failure) {
                view.showSetError(failure.msg);
            }

            @Override
            public void onError(String errorMessage) {
                view.showSetError(errorMessage);
            }
        });
    }

    @Override
    public void verifyPassword(String password, String userId) {

        // The empty string takes the third slot, which changeManagePassword uses for the password.
        HttpManager.getInstance().getApiService().verifyManagePassword(userId, password, "").enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel result) {
                view.showVerifyResult(result);
            }

            @Override
            public void onBizError(BaseCallModel failure) {
                // As with setting, a business failure passes only failure.msg, so both error paths
                // reach showVerifyError as a string.
                view.showVerifyError(failure.msg);
            }

            @Override
            public void onError(String errorMessage) {
                view.showVerifyError(errorMessage);
            }
        });
    }

}
