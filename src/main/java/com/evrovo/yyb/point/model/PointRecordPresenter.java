/*
 * Loads the user's point records page by page from PointRequestModel and shows them on
 * PointRecordView. refreshRecords starts at page 1 and loadMoreRecords advances page, and each
 * request carries a Listener that remembers its page. A page-1 answer replaces the list and stores
 * the totals that cap later load-more calls. Other pages are appended, and a failed load-more
 * rolls page back.
 */
package com.evrovo.yyb.point.model;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.util.List;

public class PointRecordPresenter extends ModelView<PointRequestModel, PointRecordView> {

    private String userId;

    public PointRecordPresenter(String userId, PointRecordView view) {
        this.userId = userId;
        setModelAndView(new PointRequestModel(), view);
    }

    /**
     * Each page request gets its own listener: the answer is routed by the page it asked for, and
     * a failed load-more gives its page back so the next one asks for it again.
     */
    private class Listener implements PointRequestModel.PointRequestCallback {
        private final int requestedPage;

        Listener(int requestedPage) {
            this.requestedPage = requestedPage;
        }

        private void restorePage() {
            if (requestedPage > 1 && page == requestedPage) page = requestedPage - 1;
        }

        @Override
        public void onSignInfoLoaded(SignPointInfo signInfo) {

        }

        @Override
        public void onRecordsLoaded(int totalCount, int totalPages, List<PointRecordItem> records) {
            view.hideLoading();
            if (requestedPage == 1) {
                // The outer fields are named explicitly because the parameters shadow them.
                PointRecordPresenter.this.totalCount = totalCount;
                PointRecordPresenter.this.totalPages = totalPages;
                view.showRecords(records);
            } else view.showMoreRecords(records);
        }

        @Override

        public void onRulePointsLoaded(PointRuleEnum ruleEnum, int gainPoints) {
            view.hideLoading();
            view.showPointGain(ruleEnum, gainPoints);
        }

        @Override
        public void onErrorMessage(String errorMsg) {
            // Rolls back a failed page and hides the indicator without showing errorMsg to the
            // user.
            restorePage();
            view.hideLoading();
        }

        @Override
        public void onServerMessage(String msg) {
            restorePage();
            view.showToast(msg);
            view.hideLoading();
        }

        @Override
        public void onError(HttpErrorItem err) {
            restorePage();
            view.hideLoading();
            view.showToast(err.getMsg());
        }
    }

    private int pageSize = 20;
    private int page = 1;
    private int totalCount = 0;
    private int totalPages = 1;

    private void loadRecordPage() {
        model.queryPointRecords(userId, pageSize, page, new Listener(page));
    }

    public void refreshRecords() {
        page = 1;
        loadRecordPage();
    }

    public void loadMoreRecords() {
        page++;
        // Past the last page the request stays at totalPages + 1: with totalPages 2 and page 3,
        // the next call moves page to 4 and clamps it back to 3.
        if (page > totalPages) page = totalPages + 1;
        loadRecordPage();
    }


}
