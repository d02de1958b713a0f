/*
 * Receives a page of news, with its page number and the total page count, or an error from the
 * presenter.
 */
package com.evrovo.yyb.news.model;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;

import java.util.List;

public interface NewsListView extends BaseView {

    void showNewsList(List<NewsAllListItem> list,int currentPage,int totalPages);

    void showError(HttpErrorItem errorItem);

}
