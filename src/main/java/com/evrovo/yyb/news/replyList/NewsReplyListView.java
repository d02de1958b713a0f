/*
 * Lets the presenter report a posted comment and deliver each loaded page.
 */
package com.evrovo.yyb.news.replyList;

import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

public interface NewsReplyListView extends BaseView {
    public void onSubmitSuccess();
    public void showReplies(int pageIndex, int pageCount, List<NewsReplyItem> data);
}
