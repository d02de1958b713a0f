/*
 * Links UpdateModel to UpdateView. loadUpdate starts a check with the installed version code, and
 * each outcome hides the loading state before passing on the item or a toast.
 */
package com.evrovo.yyb.me.update;

import com.evrovo.yyb.App;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.utils.CommonUtils;

public class UpdatePresenter extends ModelView<UpdateModel,UpdateView> {

    public UpdatePresenter(UpdateView view) {
        setModelAndView(new UpdateModel(), view);
    }

    public void loadUpdate() {
        // A null uid is passed to the model as an empty string.
        String userId = "";
        if (UserSession.getUid() != null) {
            userId = UserSession.getUid();
        }
        model.checkUpdate(userId, CommonUtils.getAppVersionCode(App.getAppContext()), new UpdateModel.Callback2() {
            @Override
            public void onUpdateLoaded(UpdateItem update) {
                view.hideLoading();
                view.onUpdateLoaded(update);
            }

            @Override
            public void onErrorMessage(String errorMsg) {
                // A plain error message only hides the loading state; server messages and
                // HttpErrorItem errors are also shown as a toast.
                view.hideLoading();
            }

            @Override
            public void onServerMessage(String serverMsg) {
                view.hideLoading();
                view.showToast(serverMsg);
            }

            @Override
            public void onError(HttpErrorItem errors) {
                view.hideLoading();
                view.showToast(errors.getMsg());
            }
        });
    }
}
