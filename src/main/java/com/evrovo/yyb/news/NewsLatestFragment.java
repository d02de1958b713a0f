/*
 * Shows the news list sorted by update date as a pull-to-refresh, load-more list, the first tab of
 * the news screen. initView creates the presenter and wires refresh and load-more to it, and
 * results come back through showNewsList or showError. The first page replaces the adapter and
 * later pages are appended to it. setQuery, driven by the parent's filter, reloads immediately
 * when this tab is visible and otherwise defers to onVisible, and tapping a row opens NewsActivity
 * with the row converted to a NewsListItem.
 */
package com.evrovo.yyb.news;

import android.support.v4.app.Fragment;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.news.model.NewsAllListItem;
import com.evrovo.yyb.news.model.NewsListItem;
import com.evrovo.yyb.news.model.NewsListPresenter;
import com.evrovo.yyb.news.model.NewsListView;

import java.util.List;

public class NewsLatestFragment extends BaseFragment<NewsListPresenter> implements NewsListView {


    private MRecyclerView recyclerView;

    NewsAllListAdapter adapter;

    public static Fragment newInstance() {
        return new NewsLatestFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    /**
     * query holds the selected filter value; filter goes out with every request but is never
     * changed in this class.
     */
    private String query = "";
    private String filter = "";

    /**
     * A hidden fragment only flags a reload if it already has an adapter, meaning a list was
     * shown; before that the query is just stored for the next request.
     */
    public void setQuery(String query) {
        this.query = query;
        if (getUserVisibleHint()) {
            loadData();
        } else { // 此判断为非首次切换,如果是首次进入,则需要数据加载
            // onVisible -> loadData()
            if (adapter != null) {
                needsReload=true;
            }
        }
    }

    @Override
    protected void initView(View view) {
        findView(R.id.toolbar).setVisibility(View.GONE);
        presenter = new NewsListPresenter(this);
        recyclerView = findMRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new ListDividerDecoration(activity, 0));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setRecyclerViewListener(new TipsCallback() {

            @Override
            public void onRefresh() {
                // Both refresh and load-more send the current query, so paging continues under the
                // latest filter.
                presenter.refresh(query, filter, NewsListPresenter.sortByUpdateDate);
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore(query, filter, NewsListPresenter.sortByUpdateDate);
            }

            @Override
            public void onTipsItemAction(MRecyclerTipsItem item) {
            }
        });
    }

    @Override
    protected void loadData() {

        presenter.refresh(query, filter, NewsListPresenter.sortByUpdateDate);
    }

    /**
     * Set by setQuery while this tab is hidden; reset after reloading so later visits do not fetch
     * again.
     */
    private boolean needsReload=false;
    @Override
    protected void onVisible() {
        if (needsReload) {

            loadData();
            needsReload=false;
        }
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void release() {

    }

    @Override
    public void showNewsList(List<NewsAllListItem> items, int pageNum, int totalPageNum) {
        // The refresh indicator stops whichever page arrived.
        recyclerView.refreshComplete();
        // Page 1, from the first load or a refresh, builds a new adapter and layout manager,
        // replacing earlier rows; other pages append.
        if (pageNum == 1) {
            adapter = new NewsAllListAdapter(activity, items);
            recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    NewsAllListItem listItemFromNews = adapter.getItem(position);
                    // NewsActivity expects a NewsListItem, so the row's fields are copied over,
                    // with the creation date used as its date.
                    NewsListItem listItem = new NewsListItem();
                    listItem.setId(listItemFromNews.getId());
                    listItem.setDate(listItemFromNews.getCreateDate());
                    listItem.setHits(listItemFromNews.getHits());
                    listItem.setImage(listItemFromNews.getImage());
                    listItem.setSharePage(listItemFromNews.getSharePage());
                    listItem.setSummary(listItemFromNews.getSummary());
                    listItem.setTitle(listItemFromNews.getTitle());
                    listItem.setContent(listItemFromNews.getContent());
                    startActivity(NewsActivity.createIntent(activity, listItem, 0));
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.showLoadingComplete();
            for (int i = 0; i < items.size(); i++) {
                adapter.addItem(items.get(i));
            }
        }
        // Load-more stays on while pageNum is below totalPageNum, e.g. on for page 1 of 2 and off
        // for page 2 of 2.
        recyclerView.setHasMore(pageNum < totalPageNum);
    }

    @Override
    public void showError(HttpErrorItem httpErrorItem) {
        // Ends the refresh indicator and shows the server's error message as a tip in the list.
        recyclerView.refreshComplete();
        recyclerView.showTips(MRecyclerView.getErrorTip().setTipsText(httpErrorItem.getMsg()));
    }
}
