/*
 * Connects VipRightView to VipRightModel. The two public methods forward to the model, and the
 * status check also passes the stored user id. One shared callback routes each model result or
 * error to the matching view method.
 */
package com.evrovo.yyb.me.vip.presenter;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.me.vip.view.VipRightView;
import com.evrovo.yyb.me.vip.model.VipRightModel;
import com.evrovo.yyb.me.vip.model.item.VipRightItem;

import java.util.List;

/**
 * VIP权益Presenter
 * <p>
 */
public class VipRightPresenter extends ModelView<VipRightModel, VipRightView> {

    private final String userId;

    public VipRightPresenter(String userId, VipRightView view) {
        this.userId = userId;
        // Makes the model and view fields used below available. The callback field is already set
        // at this point, because Java runs field initializers before the constructor body.
        setModelAndView(new VipRightModel(), view);
    }


    public void checkVipStatus() {
        model.checkVipStatus(userId, callback);
    }


    public void loadVipRights() {
        model.loadVipRights(callback);
    }

    /**
     * VIP权益回调
     */
    VipRightModel.ModelCallback callback = new VipRightModel.ModelCallback() {

        @Override
        public void onErrorMessage(String message) {

        }

        @Override
        public void onServerMessage(String message) {
            view.showError(message);
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.showHttpError(error);
        }

        @Override
        public void onRightsLoaded(List<VipRightItem> rights) {
            view.showVipRights(rights);
        }

        @Override
        public void onStatusResult(Integer status, String message) {
            view.showVipStatus(status, message);
        }
    };
}
