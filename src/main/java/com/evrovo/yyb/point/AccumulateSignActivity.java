/*
 * Shows a fixed, locally generated list of cumulative sign-in rewards inside a pull-down list.
 * initData finds and sets up the RecyclerView and the pull-down view. initListeners then builds
 * the rows and sets the adapter, so it depends on running after initData. Pulling down fetches
 * nothing; it only stops the spinner again.
 */
package com.evrovo.yyb.point;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * activity-积分-签到-累计签到
 */
public class AccumulateSignActivity extends BaseActivity{
    MyRecyclerView recyclerView;
    PullDownListView pullDownView;

    AccumulateSignAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, AccumulateSignActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.accumulate_sign_activity;
    }

    @Override
    protected void initData() {
        setToolbarTitle("累计签到");
        recyclerView=findMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this,0));
        pullDownView=(PullDownListView)findView(R.id.pull_down_view);
        // A null load listener leaves the list without load-more paging.
        pullDownView.setOnLoadListener(null);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No data is reloaded; the refresh spinner is simply cleared after 1000 ms.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullDownView.setRefreshing(false);
                    }
                },1000);
            }
        });
    }

    @Override
    protected void initListeners() {
        // Uses recyclerView, which is assigned only in initData.
        List<String[]> data=new ArrayList<>();
        // Builds thirteen rows in steps of 100 days and 200 points. For example, i=0 gives 100
        // days and 200 points, and i=12 gives 1300 days and 2600 points.
        for (int i=0;i<13;i++) {
            data.add(new String[]{"累计签到"+(100+(100*i))+"天","奖励"+(200+(200*i))+"积分"});
        }
        adapter=new AccumulateSignAdapter(AccumulateSignActivity.this,data);
        recyclerView.setAdapter(adapter);
    }
}
