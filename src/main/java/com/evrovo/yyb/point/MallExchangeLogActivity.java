/*
 * Lists the user's point exchange records with pull-to-refresh and load-more paging.
 * ExchangePresenter fetches the pages and calls back showProductLog for the first page and
 * showMoreProductLog for later ones. Of the MallView callbacks, only those two and onError do
 * anything here. initListeners shows the loading view and requests the first page after initData
 * has set up the views. Load-more is turned on by a non-null first page and turned off when a
 * later page comes back null.
 */
package com.evrovo.yyb.point;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.point.model.ExchangePresenter;
import com.evrovo.yyb.point.model.GoodsItem;
import com.evrovo.yyb.point.model.MallItem;
import com.evrovo.yyb.point.model.MallView;
import com.evrovo.yyb.point.model.ProductLogItem;
import com.evrovo.yyb.point.model.ShippingInfo;
import com.evrovo.yyb.point.model.SignPointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * activity-积分-积分商城-兑换记录
 */
public class MallExchangeLogActivity extends BaseActivity<ExchangePresenter> implements MallView {

    /**
     * Only the "item" extra is read by initData.
     */
    public static Intent createIntent(Context context, SignPointInfo signPointInfo) {
        Intent intent = new Intent(context, MallExchangeLogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", signPointInfo);
        intent.putExtras(bundle);

        return intent;
    }


    SignPointInfo signPointInfo;
    private MyRecyclerView recyclerView;
    private PullDownListView pullDownView;

    private ProductLogAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.mall_exchange_log_activity;
    }

    @Override
    protected void initData() {
        signPointInfo = getIntent().getParcelableExtra("item");
        setToolbarTitle("兑换记录");
        // The presenter gets the current user id and the point info passed in from the mall
        // screen.
        presenter = new ExchangePresenter(UserSession.getUid(), signPointInfo, this);

        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        showEmptyView(recyclerView, null);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));

        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh waits 500 ms and then reloads from the first page;
                        // showProductLog stops the spinner.
                        presenter.refreshLogs();
                    }
                }, 500);
            }
        });

    }

    @Override
    protected void initListeners() {
        //加载兑换记录
        showLoading();
        presenter.refreshLogs();
    }

    @Override
    public void showMallItems(List<MallItem> mallItems) {

    }

    @Override
    public void showGoods(List<GoodsItem> items) {

    }

    @Override
    public void showMoreGoods(List<GoodsItem> items) {

    }

    @Override
    public void showProductLog(List<ProductLogItem> logItems) {
        pullDownView.setRefreshing(false);
        // A null first page shows an empty list and does not set the load-more listener.
        if (logItems == null) {
            logItems = new ArrayList<>();
        } else {
            pullDownView.setOnLoadListener(new PullDownListView.LoadListener() {
                @Override
                public void onLoad() {
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadMoreLogs();
                        }
                    }, 500);
                }
            });
        }
        // Each first-page result replaces the adapter, so a refresh drops rows that load-more had
        // added.
        adapter = new ProductLogAdapter(MallExchangeLogActivity.this, logItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showMoreProductLog(List<ProductLogItem> logItems) {
        // The load-more indicator is stopped in both branches.
        pullDownView.setLoading(false);
        if (logItems == null) {
            // A null page means no more records: the load listener is removed, so paging stops,
            // and a toast says all records are loaded.
            pullDownView.setOnLoadListener(null);
            showToast("已加载全部记录");
        } else {
            for (int i = 0; i < logItems.size(); i++) {
                // Rows are appended one at a time to the adapter that showProductLog created, so a
                // first page must already have arrived.
                adapter.add(logItems.get(i));
            }
        }
    }

    @Override
    public void onExchangeResult(GoodsItem goodsItem, boolean isUserPointToZero) {

    }

    @Override
    public void showShippingInfo(ShippingInfo info) {

    }

    @Override
    public void onError(HttpErrorItem error) {
        // Both indicators are cleared, because the error may come from either a refresh or a
        // load-more request.
        pullDownView.setRefreshing(false);
        pullDownView.setLoading(false);
        showToast(error.getMsg());
    }
}
