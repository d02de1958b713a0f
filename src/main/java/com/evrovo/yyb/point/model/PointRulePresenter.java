/*
 * Triggers point rules and loads the user's sign-in point balance through PointRequestModel, with
 * one shared callback reporting to a plain BaseView. Points earned by a rule go to showPointGain
 * and a non-null balance goes to onData. Server messages and HTTP errors are shown as toasts,
 * while onErrorMessage only hides the loading indicator.
 */
package com.evrovo.yyb.point.model;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.util.List;

public class PointRulePresenter extends ModelView<PointRequestModel, BaseView> {


    private String userId;

    public PointRulePresenter(String userId, BaseView view) {
        this.userId = userId;
        setModelAndView(new PointRequestModel(), view);
    }


    public void triggerPointRule(PointRuleEnum ruleEnum) {
        model.queryRulePoints(userId, ruleEnum, listener);
    }

    public void loadSignInfo() {
        model.querySignInfo(userId, listener);
    }

    private PointRequestModel.PointRequestCallback listener = new PointRequestModel.PointRequestCallback() {


        @Override
        public void onRecordsLoaded(int totalCount, int totalPages, List<PointRecordItem> records) {
            view.hideLoading();
        }

        @Override
        public void onRulePointsLoaded(PointRuleEnum ruleEnum, int gainPoints) {
            view.hideLoading();
            view.showPointGain(ruleEnum, gainPoints);
        }

        @Override
        public void onErrorMessage(String errorMsg) {
            view.hideLoading();
        }

        @Override
        public void onServerMessage(String msg) {
            view.showToast(msg);
            view.hideLoading();
        }

        @Override
        public void onError(HttpErrorItem err) {
            view.showToast(err.getMsg());
            view.hideLoading();
        }

        @Override
        public void onSignInfoLoaded(SignPointInfo signInfo) {
            // A null balance, which the model sends when the reply has no attributes, is dropped
            // without telling the view.
            if (signInfo != null) {
                view.onData(signInfo);
            }
        }
    };
}
