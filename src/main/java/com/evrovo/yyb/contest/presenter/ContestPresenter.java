/*
 * Binds a ContestModel to a ContestView. loadContests asks the model for the list, and every
 * outcome first hides the loading indicator and then shows either the contests or an error item.
 */
package com.evrovo.yyb.contest.presenter;

import com.evrovo.yyb.contest.module.ContestModel;
import com.evrovo.yyb.contest.module.bean.ContestItemBean;
import com.evrovo.yyb.contest.view.ContestView;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.util.List;

public class ContestPresenter extends ModelView<ContestModel, ContestView> {

    public ContestPresenter(ContestView contestView) {
        // The model is created here, so each presenter owns its own ContestModel.
        setModelAndView(new ContestModel(), contestView);
    }

    public void loadContests() {
        model.loadContests(new ContestModel.ContestListener() {

            @Override
            public void onContestsLoaded(List<ContestItemBean> contests) {
                view.hideLoading();
                view.showContests(contests);
            }

            // Error messages hide the loading indicator and are shown like transport errors.
            @Override
            public void onErrorMessage(String message) {
                view.hideLoading();
                view.showError(new HttpErrorItem(0, "", message));
            }

            @Override
            public void onServerMessage(String message) {
                view.hideLoading();
                // Business messages get code 1, which sets them apart from code-0 error messages
                // and transport errors.
                view.showError(new HttpErrorItem(1, "", message));
            }

            @Override
            public void onError(HttpErrorItem error) {
                view.hideLoading();
                view.showError(error);
            }
        });
    }

}
