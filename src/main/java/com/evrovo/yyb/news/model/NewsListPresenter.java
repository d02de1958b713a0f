/*
 * Keeps the paging state for a news list and turns view requests into NewsListModel page loads of
 * 20 items. refresh resets to page 1, and loadMore advances only while pages remain. Totals are
 * taken only from page-1 replies. One shared callback reads currentPage when a reply arrives, so
 * it reports the page last requested. A failed later page steps currentPage back so the next
 * loadMore asks for it again.
 */
package com.evrovo.yyb.news.model;

import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.base.ModelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter：newsList
 */
public class NewsListPresenter extends ModelView<NewsListModel, NewsListView> {

    private int pageSize=20;
    private int currentPage=1;
    private int totalCount=0;
    /**
     * Starting at 1 means a loadMore before any reply takes the no-more-pages branch.
     */
    private int totalPages=1;
    public static String sortByUpdateDate="update_date";
    public static String sortByHits="hits";

    public NewsListPresenter(NewsListView view) {
        this.setModelAndView(new NewsListModel(), view);
    }

    NewsListModel.NewsListCallback callback = new NewsListModel.NewsListCallback() {

        @Override
        public void onNewsLoaded(List<NewsAllListItem> newsList, int count, int maxPage) {
            view.hideLoading();
            List<NewsAllListItem> newsAllListItemList = newsList;
            if (newsAllListItemList == null) {
                newsAllListItemList = new ArrayList<>();
            }
            // Later pages keep the totals from page 1 even if the server count changes.
            if (currentPage == 1) {
                totalCount = count;
                totalPages = maxPage;
            }
            view.showNewsList(newsAllListItemList,currentPage, totalPages);
        }

        @Override
        public void onErrorMessage(String msg) {
        }

        @Override
        public void onServerMessage(String msg) {
            // Server messages are shown through the same error path as HTTP failures, wrapped in
            // an HttpErrorItem.
            view.hideLoading();
            view.showError(new HttpErrorItem(1,"", msg));

        }

        @Override
        public void onError(HttpErrorItem error) {

            // For example, loadMore moves from page 2 to 3. If page 3 fails, this sets it back to
            // 2, so the next loadMore requests page 3 again.
            if (currentPage > 1) {
                currentPage--;
            }
            view.hideLoading();
            view.showError(error);

        }
    };

    /**
     * 获取新闻列表
     */
    private void loadPage(String type,String category,String sort) {
        model.loadList(type,category,sort,pageSize,currentPage, callback);
    }

    public void refresh(String type,String category,String sort) {
        // Resetting before the request lets the callback treat the reply as page 1 and replace the
        // totals.
        currentPage = 1;
        loadPage(type,category,sort);
    }

    public void loadMore(String type,String category,String sort) {
        // For example, with totalPages 3, pages 2 and 3 are requested; once currentPage is 3, the
        // else branch runs.
        if (currentPage < totalPages) {
            currentPage++;
            loadPage(type,category,sort);
        } else {
            // With no further pages, this sends an empty list with the larger of pageSize and
            // totalPages as the page number.
            // Because that value is not 1, the view appends nothing and uses totalPages to set
            // whether loading more stays on.
            view.showNewsList(new ArrayList(),Math.max(pageSize, totalPages),totalPages);
        }
    }
}
