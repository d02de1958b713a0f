/*
 * Shows the points mall. ExchangePresenter loads groups of goods, and showMallItems flattens them
 * into a two-column grid with full-width header rows. A tap on a goods item goes through
 * exchangeGoods, which checks the user's points and then either confirms and calls the presenter
 * or opens ShippingAddressDialog. onExchangeResult updates the point label and the bought flag,
 * and logs the user out when the points reach zero. signPointInfo is shared state: it feeds the
 * presenter, the label and child screens, and a child returning result 100 replaces it.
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

/**
 * activity-积分-积分商城
 */
public class MallActivity extends BaseActivity<ExchangePresenter> implements MallView {

    /**
     * Passes SignPointInfo under "item". initData also reads an optional "goodsItem" extra, which
     * this builder does not set.
     */
    public static Intent createIntent(Context context, SignPointInfo signPointInfo) {
        Intent intent = new Intent(context, MallActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("item", signPointInfo);
        intent.putExtras(bundle);

        return intent;
    }

    SignPointInfo signPointInfo;
    GoodsItem goodsItem;
    private MyRecyclerView recyclerView;
    private PullDownListView pullDownView;

    private MallGoodsAdapter adapter;
    /**
     * Adapter position of the last goods tapped in the grid, or -1 before any tap.
     * onExchangeResult uses it to mark that cell as bought. An exchange started from the goodsItem
     * extra does not change it.
     */
    private int selectedPosition = -1;
    /**
     * The adapter calls back here. onMoreClick opens MallGoodsActivity for one group.
     */
    private MallGoodsAdapter.OnGoodsActionListener itemListener = new MallGoodsAdapter.OnGoodsActionListener() {
        @Override
        public void onExchangeClick(int position) {
            selectedPosition = position;
            GoodsItem goodsItem = adapter.getItem(position);
            exchangeGoods(goodsItem);
        }

        @Override
        public void onMoreClick(int groupPosition) {
            // groupPosition is used as an index into mallItems as last set by showMallItems, after
            // empty groups were removed.
            MallItem mallItem = mallItems.get(groupPosition);
            // Request code 0 is not checked; onActivityResult acts only on result code 100.
            MallActivity.this.startActivityForResult(MallGoodsActivity.newIntent(MallActivity.this, mallItem, signPointInfo), 0);
        }
    };

    /**
     * Adapter positions of header rows. The span lookup and the adapter read this same list, so
     * each load clears and refills it rather than replacing it.
     */
    private List<Integer> groupPositions = new ArrayList<>();
    private List<MallItem> mallItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.mall_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_point, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //跳转积分规则界面
        switch (id) {
            case R.id.menu_item_point:
                Integer type=UserSession.getUser().getType();
                // User types 4 and 2 open the URL from getTeacherPointRuleUrl; every other type
                // opens getPointRuleUrl.
                startActivity(WebViewActivity.createIntent(MallActivity.this, "积分规则", type==4||type==2?ServerUrls.getTeacherPointRuleUrl():ServerUrls.getPointRuleUrl(), false, true, -1));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void initData() {
        signPointInfo = getIntent().getParcelableExtra("item");
        goodsItem=getIntent().getParcelableExtra("goodsItem");
        setToolbarTitle("积分商城");

        // Built once, with the signPointInfo read here. The presenter reports back through this
        // activity's MallView methods.
        presenter = new ExchangePresenter(UserSession.getUid(), signPointInfo, this);

        recyclerView = findMyRecyclerView(R.id.recyclerview);

        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));
        showEmptyView(recyclerView, null);
        findButton(R.id.mall_exchange_log_btn).setOnClickListener(this);

        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 500 ms the refresh reruns initListeners. That reloads the mall; a
                // goodsItem extra is only offered for exchange once.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initListeners();
                    }
                }, 500);
            }
        });
    }

        @Override
        protected void initListeners() {
            //加载数据
            if (signPointInfo != null) {
                // The point label is set only when point info exists; otherwise it keeps its
                // layout text.
                findTextView(R.id.mall_user_point).setText("" + signPointInfo.getUserPoint());
            }
            presenter.loadMall();
            // A goodsItem from the intent starts an exchange straight away. This happens only on
            // the first call, not on refresh or result 100.
            if (goodsItem!=null){
                exchangeGoods(goodsItem);
                goodsItem = null;
        }
    }


    @Override
    public void onClick(View v) {
        //查看兑换记录
        switch (v.getId()) {
            case R.id.mall_exchange_log_btn:
                startActivity(MallExchangeLogActivity.createIntent(MallActivity.this, signPointInfo));
                break;
        }
    }


    @Override
    public void showMallItems(List<MallItem> mallItems) {
        pullDownView.setRefreshing(false);
        // Keeps the presenter's list itself, so the loop below removes empty groups from the same
        // list that onMoreClick indexes.
        this.mallItems = mallItems;
        // 重新加载时清除上次的分组位置
        groupPositions.clear();
        //有些每个专题下面没有goods，也要移除
        List<GoodsItem> items = new ArrayList<>();
        // Removing at i shifts the next group into slot i, so i-- makes the loop check it. For
        // groups A (3 goods), B (0) and C (2), B is dropped and the grid gets 7 items, with
        // headers at positions 0 and 4.
        for (int i = 0; i < mallItems.size(); i++) {
            MallItem mallItem = mallItems.get(i);
            if (mallItem.getGoods().size() == 0) {
                mallItems.remove(i);
                i--;
            } else {
                GoodsItem header = new GoodsItem();
                header.setName(mallItem.getTypeName());
                items.add(header);
                groupPositions.add(items.size() - 1);
                // At most five goods per group (n from 0 to 4) go into this grid.
                for (int n = 0; n < mallItem.getGoods().size() && n <= 4; n++) {
                    items.add(mallItem.getGoods().get(n));
                }
            }
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows span both columns and goods take one, so goods fill two per row
                // under each header.
                return groupPositions.contains(position) ? 2 : 1;
            }
        });
        // Each load builds a new layout manager and a new adapter, replacing those from any
        // previous load.
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new MallGoodsAdapter(this, items, groupPositions, itemListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showGoods(List<GoodsItem> items) {

    }

    @Override
    public void showMoreGoods(List<GoodsItem> items) {

    }

    @Override
    public void showProductLog(List<ProductLogItem> logItems) {

    }

    @Override
    public void showMoreProductLog(List<ProductLogItem> logItems) {

    }

    @Override
    public void onExchangeResult(GoodsItem goodsItem, boolean isUserPointToZero) {
        // The label shows whatever point value signPointInfo holds now; this method does not
        // change it.
        findTextView(R.id.mall_user_point).setText("" + signPointInfo.getUserPoint());
        // Only dubbing goods are marked bought, and only after a grid tap has set
        // selectedPosition.
        if (!TextUtils.isEmpty(goodsItem.getDubbingId()) && adapter != null && selectedPosition >= 0) {
            GoodsItem item = adapter.getItem(selectedPosition);
            item.setDubbinghasBuy(true);
            adapter.replace(selectedPosition, item);
        }
        // Broadcasts RECEIVER_REFRESH_POINT so receivers can reload the points.
        sendRefreshPointBroadcast();
        showToast("兑换成功");
        //兑换以后积分清零则退出登录
        if(isUserPointToZero){
            // Logs out in this order: clear the stored login, close the tracked activities, then
            // open LoginActivity with CLEAR_TOP.
            AppUtils.clearLogin(this,false);
            ActivityCollector.INSTANCE.clear();
            startActivity(new Intent(this,LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }


    }

    @Override
    public void showShippingInfo(ShippingInfo info) {

    }

    @Override
    public void onError(HttpErrorItem error) {
        // Stops the refresh spinner so a failed reload does not leave it running.
        pullDownView.setRefreshing(false);
        showToast(error.getMsg());
    }

    /**
     * Goods that cost more than the user's points show a "not enough points" dialog. Without point
     * info, the check is skipped and the exchange goes ahead.
     */
    private void exchangeGoods(final GoodsItem item) {
        //兑换商品信息录入
        if (signPointInfo != null && item.getPoint() > signPointInfo.getUserPoint()) {
            MessageItem messageItem = new MessageItem();
            messageItem.setTitle("提示");
            messageItem.setContent("积分不足");
            MessageDialog.show(MallActivity.this, messageItem);
        } else {
            // Dubbing goods and the goods with this one fixed id skip the address step. A confirm
            // dialog calls the presenter with all ten extra fields empty. All other goods open
            // ShippingAddressDialog.
            if (!TextUtils.isEmpty(item.getDubbingId())
                    ||"ea17a19917c84186b52e9a2bc62bf809".equals(item.getId())) {

                new AlertDialog.Builder(MallActivity.this)
                        .setTitle("确认操作")
                        .setMessage("是否确认兑换？")
                        .setPositiveButton("兑换", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.exchangeGoods(item, "", "", "", "", "", "", "", "", "", "");
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            } else {
                ShippingAddressDialog.show(MallActivity.this,
                        item, signPointInfo);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 is handled: it brings fresh point info under "item", reloads the
        // mall and sends the refresh broadcast.
        switch (resultCode) {
            case 100: {
                // data is read without a null check, so a child screen returning 100 must attach
                // an intent.
                signPointInfo = data.getParcelableExtra("item");
                initListeners();
                sendRefreshPointBroadcast();
            }
            break;

        }

    }

    private void sendRefreshPointBroadcast() {
        Intent intent = new Intent();
        intent.setAction("RECEIVER_REFRESH_POINT");
        sendBroadcast(intent);
    }
}
