/*
 * Lists news in a pull-to-refresh recycler view, paged by a NewsListPresenter that this screen
 * owns and always queries with the same fixed type, category and an empty sort. initData builds
 * the presenter and routes refresh and load-more gestures to it. initListeners then requests page
 * 1. Results come back through showNewsList, which rebuilds the adapter for page 1 and appends for
 * later pages, or through showError. Tapping a row copies it into a NewsListItem and opens
 * NewsActivity.
 */
package com.evrovo.yyb.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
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

public class NewsListActivity extends BaseActivity<NewsListPresenter> implements NewsListView {

    private NewsAllListAdapter adapter;
    private MRecyclerView recyclerView;

    /**
     * These values are sent unchanged on every request, so this screen always shows the same type
     * and category.
     */
    private String newsType="3";
    private String category="";


    /**
     * The bundle is empty, so the intent carries no extras.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, NewsListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initData() {
        // The presenter must exist before initListeners runs and before any refresh or load-more
        // callback fires, since all of them call it.
        presenter=new NewsListPresenter(this);


        setToolbarTitle("双语阅读");
        recyclerView= findMRecyclerView(R.id.recyclerview);
        recyclerView.setBackgroundResource(R.color.white);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // A refresh reloads page 1, and loading more requests the next page.
        recyclerView.setRecyclerViewListener(new TipsCallback() {

            @Override
            public void onRefresh() {
                // 重新读取第一页数据
                presenter.refresh(newsType,category,"");
            }

            // Tapping a tips item does nothing on this screen.
            @Override
            public void onTipsItemAction(MRecyclerTipsItem tipsItem) {
            }

            @Override
            public void onLoadMore() {
                // 加载更多数据
                presenter.loadMore(newsType,category,"");
            }
        });
    }

    @Override
    protected void initListeners() {

        showLoading();
        // The first page is requested here, after initData has created the presenter.
        presenter.refresh(newsType,category,"");
    }



    @Override
    public void showNewsList(List<NewsAllListItem> list, int currentPage, int totalPages) {

        // Both indicators are stopped for every page, covering the first-load spinner and a
        // pull-to-refresh.
        hideLoading();
        recyclerView.refreshComplete();
        // Page 1, whether first load or refresh, gets a new adapter and layout manager, so earlier
        // rows are dropped rather than appended to.
        if (currentPage==1){
            adapter=new NewsAllListAdapter(this,list);
            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {

                    NewsAllListItem allListItem=adapter.getItem(position);
                    NewsListItem item=new NewsListItem();
                    item.setId(allListItem.getId());
                    // NewsListItem.setDate reformats createDate to yyyy-MM-dd and leaves the date
                    // unset if the text is empty or cannot be parsed.
                    item.setDate(allListItem.getCreateDate());
                    item.setHits(allListItem.getHits());
                    // This value is already converted by NewsAllListItem.setImage, and
                    // NewsListItem.setImage passes it through AppUtils.toResUrl again.
                    item.setImage(allListItem.getImage());
                    item.setSharePage(allListItem.getSharePage());
                    item.setSummary(allListItem.getSummary());
                    item.setTitle(allListItem.getTitle());
                    item.setContent(allListItem.getContent());

                    startActivity(NewsActivity.createIntent(NewsListActivity.this, item,0));
                }
            });
            recyclerView.setAdapter(adapter);
        }else {
            // Later pages end the load-more footer and then add each item to the adapter built for
            // page 1.
            recyclerView.showLoadingComplete();
            for (int i=0;i<list.size();i++){
                adapter.addItem(list.get(i));
            }
        }

        // For example, page 2 of 3 keeps load-more on. The presenter's end case passes at least 20
        // as the page, which turns it off.
        recyclerView.setHasMore(currentPage < totalPages);

    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        // Ending the refresh keeps the indicator from spinning after a failure. The presenter has
        // already rolled back a failed later page.
        recyclerView.refreshComplete();
        recyclerView.showTips(MRecyclerView.getErrorTip().setTipsText(errorItem.getMsg()));

    }
}
