/*
 * Shows one mall category's goods in a two-column grid with pull-to-refresh and load-more, and
 * runs the points exchange for a tapped item. initData reads the category and the user's
 * SignPointInfo from the intent and builds an ExchangePresenter over them. initListeners shows the
 * balance and requests the first page, which arrives in showGoods; later pages arrive in
 * showMoreGoods. An exchange either opens ShippingAddressDialog or asks for confirmation and calls
 * the presenter directly. Both routes end in onExchangeResult, which reloads the page and returns
 * signPoint to the caller with result code 100.
 */
package com.evrovo.yyb.point;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.LoginActivity;
import com.evrovo.yyb.base.WebViewActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.model.ServerUrls;
import com.evrovo.yyb.framework.utils.ActivityCollector;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.message.MessageDialog;
import com.evrovo.yyb.message.MessageItem;
import com.evrovo.yyb.point.model.ExchangePresenter;
import com.evrovo.yyb.point.model.GoodsItem;
import com.evrovo.yyb.point.model.MallItem;
import com.evrovo.yyb.point.model.MallView;
import com.evrovo.yyb.point.model.ProductLogItem;
import com.evrovo.yyb.point.model.ShippingInfo;
import com.evrovo.yyb.point.model.SignPointInfo;

import java.util.ArrayList;
import java.util.List;

//商城商品列表
public class MallGoodsActivity extends BaseActivity<ExchangePresenter> implements MallView {
    SignPointInfo signPoint;

    private MallItem mallItem;
    private PullDownListView listView;
    private MyRecyclerView recyclerView;
    private MallGoodsAdapter goodsAdapter;

    /**
     * Adapter position of the last exchange tap, -1 before any tap; onExchangeResult uses it to
     * find the item to mark as bought.
     */
    private int selectedPosition = -1;

    /**
     * The extra keys "mallItem" and "item" must match the reads in initData.
     */
    public static Intent newIntent(Context context, MallItem item, SignPointInfo signPoint) {
        Intent intent = new Intent(context, MallGoodsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("mallItem", item);
        bundle.putParcelable("item", signPoint);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mall_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_point, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_point:
                int type = UserSession.getUser().getType();
                // User types 4 and 2 get the teacher points-rule page and every other type gets
                // the general one, e.g. type 1 opens getPointRuleUrl.
                startActivity(WebViewActivity.createIntent(this, "积分规则", type == 4 || type == 2 ? ServerUrls.getTeacherPointRuleUrl() : ServerUrls.getPointRuleUrl(), false, true, -1));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        // These keys match the ones newIntent writes; without a "mallItem" extra the next line
        // throws.
        mallItem = getIntent().getParcelableExtra("mallItem");
        signPoint = getIntent().getParcelableExtra("item");
        setToolbarTitle(mallItem.getTypeName());

        presenter = new ExchangePresenter(UserSession.getUid(), signPoint, this);
        findButton(R.id.mall_exchange_log_btn).setOnClickListener(this);

        listView = (PullDownListView) findViewById(R.id.pull_down_view);
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        showEmptyView(recyclerView, null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 1));
        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Requests page one again after a 500 ms delay posted on the list view.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.refreshGoods(mallItem.getTypeId());
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void initListeners() {
        showLoading();
        findTextView(R.id.mall_user_point).setText("" + signPoint.getUserPoint());
        presenter.refreshGoods(mallItem.getTypeId());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mall_exchange_log_btn:
                startActivity(MallExchangeLogActivity.createIntent(this, signPoint));
                break;
        }
    }

    /**
     * Category lists are not shown on this screen, so this and the other empty MallView callbacks
     * below ignore their data.
     */
    @Override
    public void showMallItems(List<MallItem> itemList) {
    }

    @Override
    public void showGoods(List<GoodsItem> goodsList) {
        listView.setRefreshing(false);
        // A null result becomes an empty list and sets no load listener, so load-more stays off; a
        // non-null result turns load-more on.
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        } else {
            listView.setOnLoadListener(new PullDownListView.LoadListener() {
                @Override
                public void onLoad() {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadMoreGoods(mallItem.getTypeId());
                        }
                    }, 500);
                }
            });
        }

        // Each refresh builds a new adapter, which drops any pages showMoreGoods appended earlier.
        goodsAdapter = new MallGoodsAdapter(this, goodsList, new ArrayList<>(), new MallGoodsAdapter.OnGoodsActionListener() {
            @Override
            public void onExchangeClick(int position) {
                selectedPosition = position;
                final GoodsItem goods = goodsAdapter.getItem(position);

                // Equal points are allowed. With a balance of 100, a 100-point item goes through
                // and a 120-point item shows the insufficient-points dialog.
                if (goods.getPoint() > signPoint.getUserPoint()) {
                    MessageItem item = new MessageItem();
                    item.setTitle("提示");
                    item.setContent("积分不足");
                    MessageDialog.show(MallGoodsActivity.this, item);
                } else {
                    // Items with no dubbing id, other than the one hard-coded id, go to
                    // ShippingAddressDialog for a delivery address; all other items only need a
                    // confirmation.
                    if (TextUtils.isEmpty(goods.getDubbingId()) && !"ea17a19917c84186b52e9a2bc62bf809".equals(goods.getId())) {
                        ShippingAddressDialog.show(MallGoodsActivity.this, goods, signPoint);
                    } else {
                        new AlertDialog.Builder(MallGoodsActivity.this)
                                .setTitle("确认操作")
                                .setMessage("是否确认兑换？")
                                .setPositiveButton("兑换", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The ten empty strings fill the address arguments, in the
                                        // order ShippingAddressDialog passes them: receiver,
                                        // province code and name, city code and name, district
                                        // code and name, address, phone and note.
                                        presenter.exchangeGoods(goods, "", "", "", "", "", "", "", "", "", "");
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .show();
                    }
                }
            }

            @Override
            public void onMoreClick(int position) {

            }
        });
        recyclerView.setAdapter(goodsAdapter);
    }


    @Override
    public void showMoreGoods(List<GoodsItem> goodsList) {
        // Needs goodsAdapter from an earlier showGoods. A null page means there is no more data,
        // so the load listener is removed and further pulls do nothing.
        listView.setLoading(false);
        if (goodsList == null) {
            listView.setOnLoadListener(null);
            showToast("已加载全部内容");
        } else {
            for (int i = 0; i < goodsList.size(); i++) {
                goodsAdapter.add(goodsList.get(i));
            }
        }
    }

    @Override
    public void showProductLog(List<ProductLogItem> itemList) {
    }

    @Override
    public void showMoreProductLog(List<ProductLogItem> itemList) {
    }

    @Override
    public void onExchangeResult(GoodsItem item, boolean isRelogin) {
        // Only dubbing items are marked as bought, at the position saved by the last exchange tap.
        if (!TextUtils.isEmpty(item.getDubbingId())) {
            goodsAdapter.getItem(selectedPosition).setDubbinghasBuy(true);
        }

        // Re-renders the balance from signPoint and reloads the first page.
        initListeners();
        showToast("兑换成功");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", signPoint);
        intent.putExtras(bundle);

        // The caller gets signPoint back under "item" with result code 100.
        setResult(100, intent);

        // When the exchange requires a new login, the stored login is cleared, every collected
        // activity is closed and the login screen opens.
        if (isRelogin) {
            AppUtils.clearLogin(this, false);
            ActivityCollector.INSTANCE.clear();
            startActivity(new Intent(this, LoginActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Override
    public void showShippingInfo(ShippingInfo info) {
    }

    @Override
    public void onError(HttpErrorItem item) {
        // Stops both the refresh and the load-more indicators, because an error can end either
        // request.
        listView.setRefreshing(false);
        listView.setLoading(false);
        showToast(item.getMsg());
    }
}
