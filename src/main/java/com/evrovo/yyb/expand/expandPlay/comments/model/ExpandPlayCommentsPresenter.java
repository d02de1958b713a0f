/*
 * Holds the paging state for the comment list and sits between ExpandPlayCommentsModel and the
 * view. refresh and loadNextPage set the page and then call the model. The shared callback hides
 * loading first in every outcome, then either passes the page to showComments or shows the error
 * text as a toast.
 */
package com.evrovo.yyb.expand.expandPlay.comments.model;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.util.List;

/**
 * 扩展学习的评论列表控制
 */
public class ExpandPlayCommentsPresenter extends ModelView<ExpandPlayCommentsModel, ExpandPlayCommentsView> {

    private int pageSize = 20;
    private int page = 1;
    private int total = 0;
    private int totalPages = 1;

    public ExpandPlayCommentsPresenter(ExpandPlayCommentsView view) {
        setModelAndView(new ExpandPlayCommentsModel(), view);
    }

    private void loadComments() {
        model.fetchComments("", "", pageSize, page, callback);
    }

    public void refresh() {
        this.page=1;
        loadComments();
    }
    public void loadNextPage(){
        // There is no upper bound here. The fragment stops calling this once it detaches load-more
        // after an empty page.
        this.page++;
        loadComments();
    }
    private ExpandPlayCommentsModel.CommentsCallback callback = new ExpandPlayCommentsModel.CommentsCallback() {
        @Override
        public void onCommentsLoaded(int count, int pageCount, List<ExpandPlayCommentsItem> comments) {
            view.hideLoading();
            // Totals are recorded only from the first page. showComments receives the page count
            // of this response, not the stored totalPages.
            if(page==1){
                total=count;
                totalPages=pageCount;
            }
            view.showComments(page,pageCount,comments);
        }

        @Override
        public void onErrorMessage(String errorMsg) {
            view.hideLoading();
            view.showToast(errorMsg);
        }

        @Override
        public void onServerMessage(String serverMsg) {
            view.hideLoading();
            view.showToast(serverMsg);
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.hideLoading();
            view.showToast(error.getMsg());
        }
    };
}
