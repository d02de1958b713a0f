/*
 * Keeps the paging state for a comment list and turns view actions into NewsReplyModel calls. It
 * works either on a news item's replies or, through the second constructor, on an activity's
 * evaluations, and both modes share pageIndex and pageCount. Every model call reports to the
 * single callback field, which updates paging and forwards results and messages to the view.
 */
package com.evrovo.yyb.news.replyList;

import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.news.model.NewsListItem;

import java.util.ArrayList;
import java.util.List;

public class NewsReplyPresenter extends ModelView<NewsReplyModel, NewsReplyListView> {
    private NewsListItem newsItem;

    private int pageSize = 20;
    /**
     * 1-based page being shown or fetched. pageCount is taken only from page 1 results.
     */
    private int pageIndex = 1;
    private int total = 0;
    private int pageCount = 0;

    private String currentUserId;
    private String evaluatedUserId;
    private String gradeId;


    /**
     * News mode. submitReply sends this item's id, so it needs this constructor.
     */
    public NewsReplyPresenter(NewsReplyListView view, NewsListItem item) {
        newsItem = item;
        setModelAndView(new NewsReplyModel(), view);
    }

    public NewsReplyPresenter(NewsReplyListView view, String currentUserId,String evaluatedUserId,String gradeId) {
        this.currentUserId=currentUserId;
        this.evaluatedUserId=evaluatedUserId;
        this.gradeId=gradeId;
        setModelAndView(new NewsReplyModel(), view);
    }

    public void loadReplies(String newsId) {
        model.fetchNewsReplies(newsId, pageSize, pageIndex, callback);
    }

    public void loadMoreReplies(String newsId) {
        // With pageIndex 2 and pageCount 3, this fetches page 3. At 3 of 3 it sends the view an
        // empty page 3 instead, which turns load-more off.
        if (pageIndex < pageCount) {
            pageIndex++;
            loadReplies(newsId);
        } else {
            view.showReplies(pageIndex, pageCount, new ArrayList<>());
        }
    }

    public void refreshReplies(String newsId) {
        // Resetting to 1 makes onListLoaded take total and pageCount from this response.
        pageIndex = 1;
        loadReplies(newsId);
    }

    public boolean submitReply(String userId, String content) {
        // Empty text is refused before any request, and the false result tells the caller nothing
        // was sent.
        if (content.length() == 0) {
            view.showToast("请输入您的评论");
            return false;
        }

        view.showLoading();

        model.submitNewsReply(userId, CommonUtils.encodeText(content), newsItem.getId(), callback);

        return true;
    }

    public void loadEvaluates() {
        model.fetchEvaluateList(evaluatedUserId, currentUserId, gradeId, pageSize, pageIndex, callback);
    }

    public void refreshEvaluates() {
        pageIndex = 1;
        loadEvaluates();
    }

    public void loadMoreEvaluates() {
        if (pageIndex < pageCount) {
            pageIndex++;
            loadEvaluates();
        } else {
            view.showReplies(pageIndex, pageCount, new ArrayList<>());
        }
    }

    public boolean submitEvaluate(String evaluatedUserId,String gradeId,String content) {
        if (content.length() == 0) {
            view.showToast("请输入您的评论");
            return false;
        }

        view.showLoading();

        model.submitNewsReplyWithType(UserSession.getUid(), evaluatedUserId, CommonUtils.encodeText(content),gradeId, callback);

        return true;
    }

    /**
     * Shared by all four model calls. onErrorMessage is left empty, so only onError and
     * onServerMessage reach the user.
     */
    NewsReplyModel.ReplyCallback callback = new NewsReplyModel.ReplyCallback() {
        @Override
        public void onErrorMessage(String message) {
        }

        @Override
        public void onError(HttpErrorItem item) {
            // Only the list requests report here, so a page above 1 is a failed load-more.
            if (pageIndex > 1) {
                // A failed load-more from page 1 to 2 sets pageIndex back to 1, so the next
                // load-more asks for page 2 again.
                pageIndex--;
            }
            view.hideLoading();
            view.showToast(item.getMsg());
        }

        @Override
        public void onServerMessage(String message) {
            view.hideLoading();
            view.showToast(message);
        }

        @Override
        public void onSuccess() {
            view.hideLoading();

            view.onSubmitSuccess();
        }

        @Override
        public void onListLoaded(List<NewsReplyItem> list, int total, int pageCount) {
            // Later pages keep the counts from page 1. A total that changes while paging is picked
            // up only after a refresh.
            if (pageIndex == 1) {
                NewsReplyPresenter.this.total = total;
                NewsReplyPresenter.this.pageCount = pageCount;
            }
            // An absent list becomes empty, so the view can loop over it and read its size.
            if (list == null) {
                list = new ArrayList<>();
            }

            view.showReplies(pageIndex, NewsReplyPresenter.this.pageCount, list);
        }
    };
}
