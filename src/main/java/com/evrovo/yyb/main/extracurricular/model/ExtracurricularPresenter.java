/*
 * Connects ExtracurricularModel to an ExtracurricularView: fetchExpData asks the model for data,
 * and one shared callback answers by hiding the loading indicator and then showing either the data
 * or an error.
 */
package com.evrovo.yyb.main.extracurricular.model;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.main.extracurricular.model.bean.ExpDataItem;

public class ExtracurricularPresenter extends ModelView<ExtracurricularModel, ExtracurricularView> {

    public ExtracurricularPresenter(ExtracurricularView view) {
        setModelAndView(new ExtracurricularModel(), view);
    }

    /**
     * Every path hides the loading indicator.
     */
    private ExtracurricularModel.ExpDataCallback callback = new ExtracurricularModel.ExpDataCallback() {
        @Override
        public void onExpDataLoaded(ExpDataItem item) {
            // The view field is read when a result arrives, not when this callback is built during
            // field initialization, which runs before the constructor assigns the view.
            view.hideLoading();
            view.showExpData(item);
        }

        @Override
        public void onErrorMessage(String msg) {
            view.hideLoading();
            // Plain-text failures are wrapped in an HttpErrorItem with 1 and an empty string as
            // the first two arguments, so the view has a single error path.
            view.showError(new HttpErrorItem(1, "", msg));
        }

        @Override
        public void onServerMessage(String message) {
            view.hideLoading();
            view.showError(new HttpErrorItem(1, "", message));
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.hideLoading();
            view.showError(errorItem);
        }
    };

    public void fetchExpData() {
        model.loadExpData(callback);
    }


}
