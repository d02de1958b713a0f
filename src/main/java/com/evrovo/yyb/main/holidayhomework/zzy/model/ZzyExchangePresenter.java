/*
 * Validates the exchange form and starts version checks, sitting between a ZzyView and the
 * ZzyExchangeModel created in the constructor. One shared ModelCallback turns model results into
 * view calls, hiding the loading state first on success, version result and error, while
 * onErrorMessage and onServerMessage do nothing.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.model;

import android.text.TextUtils;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.utils.CommonUtils;

/**
 * 兑换提交与版本检查
 */
public class ZzyExchangePresenter extends ModelView<ZzyExchangeModel, ZzyView> {

    public ZzyExchangePresenter(ZzyView zzyView) {
        setModelAndView(new ZzyExchangeModel(), zzyView);
    }

    ZzyExchangeModel.ModelCallback modelCallback = new ZzyExchangeModel.ModelCallback() {
        @Override
        public void onSuccess() {
            view.hideLoading();
            // Success is shown by hiding the loading state and then calling onExchangeSuccess on
            // the view.
            view.onExchangeSuccess();
        }

        @Override
        public void onVersionResult(boolean flag, String url, String version) {
            view.hideLoading();
            view.showVersion(flag, url, version);
        }

        @Override
        public void onErrorMessage(String msg) {

        }

        @Override
        public void onServerMessage(String msg) {

        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.hideLoading();
            view.showError(errorItem);
        }
    };

    /**
     * Checks run in order and stop at the first failure with a toast, returning false without a
     * request; remark is never checked. The parameter order differs from the model's, which takes
     * the address before the user, so the call below reorders them.
     */
    public boolean submitExchange(String giftStr, String linkUser, String linkPhone, String linkAddress, String remark) {
        if (TextUtils.isEmpty(giftStr)) {
            view.showToast("兑换key不正常");
            return false;
        }
        if (TextUtils.isEmpty(linkUser)) {
            view.showToast("请输入收货人");
            return false;
        }
        if (TextUtils.isEmpty(linkAddress)) {
            view.showToast("请输入收货地址");
            return false;
        }
        if (!CommonUtils.isPhoneNumber(linkPhone)) {
            view.showToast("请输入正确的电话号码");
            return false;
        }
        // Loading is shown only after every check passes; modelCallback hides it again.
        view.showLoading();
        model.submitExchange(giftStr, linkAddress, linkUser, linkPhone, remark, UserSession.getUid(), modelCallback);
        return true;
    }

    public void checkUpdate() {
        // User types 2 and 4 use checkVersion; every other type uses checkUpgrade.
        if (UserSession.getUser().getType() == 2 || UserSession.getUser().getType() == 4) {
            model.checkVersion(modelCallback);
        } else {
            model.checkUpgrade(modelCallback);
        }
    }
}
