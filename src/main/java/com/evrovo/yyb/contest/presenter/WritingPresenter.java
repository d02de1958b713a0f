package com.evrovo.yyb.contest.presenter;

import com.evrovo.yyb.contest.module.WritingModel;
import com.evrovo.yyb.contest.module.bean.WritingContestUserItem;
import com.evrovo.yyb.contest.view.WritingView;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.util.List;

/**
 * Presenter for one writing contest's entries, paging through them 20 at a time.
 */
public class WritingPresenter extends ModelView<WritingModel, WritingView> {

    private String puserId;
    /**
     * page is 1-based; total and totalPage are only updated from a first-page response.
     */
    private int pageSize = 20;
    private int page = 1;
    private int total = 0;
    private int totalPage = 1;
    private int requestGeneration = 0;

    public WritingPresenter(WritingView writingView, String puserId) {
        this.puserId = puserId;
        setModelAndView(new WritingModel(), writingView);
    }

    private void fetchPage(String gradeId, String keyword) {
        model.loadWritings(puserId, gradeId, keyword, pageSize, page, new Listener(requestGeneration));
    }

    /**
     * Resetting to page 1 makes the listener replace the whole list and re-read total and
     * totalPage.
     */
    public void refresh(String gradeId, String keyword) {
        page = 1;
        requestGeneration++;
        fetchPage(gradeId, keyword);
    }

    /**
     * Never moves past totalPage + 1; with totalPage 3 and page 3, repeated calls keep requesting
     * page 4 rather than 5, 6 and so on.
     */
    public void loadNextPage(String gradeId, String keyword) {
        page++;
        if (page > totalPage) {
            page = totalPage + 1;
        }
        fetchPage(gradeId, keyword);
    }

    public void praise(int position, String userId, String gradeId) {
        model.praise(position, puserId, userId, gradeId, listener);
    }

    public void shareWriting(String userId, String gradeId) {
        model.shareWriting(puserId, userId, gradeId, listener);
    }


    /**
     * One listener serves praise and share, so callbacks tell their source apart only by which
     * method is called. Each page load gets its own instance, so a page sent before the latest
     * refresh is dropped instead of being routed by the current page.
     */
    private WritingModel.WritingListener listener = new Listener(-1);

    private class Listener implements WritingModel.WritingListener {
        private final int generation;

        Listener(int generation) {
            this.generation = generation;
        }

        @Override
        public void onWritingsLoaded(int total, int totalPage, WritingContestUserItem self, List<WritingContestUserItem> writings, boolean isJoin) {
            if (generation != requestGeneration) {
                return;
            }
            view.hideLoading();
            // Page 1 replaces the view's data; any later page is appended through
            // showMoreWritings.
            if (WritingPresenter.this.page == 1) {
                WritingPresenter.this.total = total;
                WritingPresenter.this.totalPage = totalPage;
                view.showPageData(self, total, writings, isJoin);
            } else {
                view.showMoreWritings(writings);
            }
        }

        @Override
        public void onPraised(int position) {
            view.hideLoading();
            view.showPraised(position);
        }

        @Override
        public void onPraiseFailed(int position, String message) {
            view.hideLoading();
            view.showToast(message);
            // The failed position is passed back so the view can restore that item's praise state.
            view.onPraiseFailed(position);
        }

        @Override
        public void onErrorMessage(String message) {
            // Besides load failures, shareWriting's success also arrives here, so a successful
            // share calls showShared.
            view.hideLoading();
            view.showShared();
        }

        // Business messages are shown as a toast; network errors only hide the loading indicator.
        @Override
        public void onServerMessage(String message) {
            view.hideLoading();
            view.showToast(message);
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.hideLoading();
        }
    }

}
