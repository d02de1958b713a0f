/*
 * Lists activities in a pull-to-refresh list and acts as the ContestView that ContestPresenter
 * reports back to. initData finds the views, creates the presenter, sets the empty-list text and
 * wires the refresh gesture. initListeners asks the presenter to load, and a refresh calls the
 * same method one second after the pull. The presenter answers through showContests, which
 * rebuilds the adapter and its tap routing each time, or through showError, which toasts the
 * message and falls back to an empty list. A tap on one fixed contest id opens the dubbing list,
 * and any other id opens grade selection for that activity.
 */
package com.evrovo.yyb.contest;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.contest.adapter.ContestAdapter;
import com.evrovo.yyb.contest.module.bean.ContestItemBean;
import com.evrovo.yyb.contest.presenter.ContestPresenter;
import com.evrovo.yyb.contest.view.ContestView;
import com.evrovo.yyb.dubbing.main.DubbingListActivity;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动页面
 */
public class ContestActivity extends BaseActivity<ContestPresenter> implements ContestView {

    public static Intent newIntent(Context context) {
        return new Intent(context, ContestActivity.class);
    }

    private ContestAdapter adapter;

    private MyRecyclerView recyclerView;
    private PullDownListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initData() {
        setToolbarTitle("活动");

        listView = findView(R.id.pull_down_view);
        // The presenter must exist before initListeners or the refresh handler calls loadContests
        // on it.
        presenter = new ContestPresenter(this);

        recyclerView = findMyRecyclerView(R.id.recyclerview);

        // Of the two showEmptyView calls, the later one, with the "暂无活动" text, is the one that
        // stays in effect.
        showEmptyView(recyclerView, null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        showEmptyView(recyclerView, "暂无活动", null);

        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second before reloading; the spinner is stopped in showContests or
                // showError, so it keeps spinning until the presenter answers.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // initListeners only calls presenter.loadContests, so running it again
                        // reloads the list without adding any listener twice.
                        initListeners();
                    }
                }, 1000);
            }
        });
        // A null load listener turns off load-more. The whole list comes back in one presenter
        // call.
        listView.setOnLoadListener(null);
    }

    @Override
    protected void initListeners() {
        presenter.loadContests();
    }

    @Override
    public void showContests(final List<ContestItemBean> contests) {
        hideLoading();

        int columnWidth = CommonUtils.getScreenWidth(this);

        // A new adapter is built for every answer, so the click listener below always reads from
        // the list it was given. Positions map one-to-one onto contests.
        adapter = new ContestAdapter(this, contests, columnWidth);

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                String id = contests.get(position).getId();

                Intent intent;

                // The constant is compared first, so a null id simply falls through to grade
                // selection.
                if ("c3deb56068564aed927cb30763a9d56b".equals(id)) {
                    intent = DubbingListActivity.createIntent(ContestActivity.this);
                } else {
                    intent = ClazzRoomGroupingActivity.newIntent(ContestActivity.this, id);
                }
                startActivity(intent);
            }
        });

        // The spinner stops only after the new adapter is in place. A refresh spinner therefore
        // stays up until the data has been shown.
        listView.setRefreshing(false);
    }

    @Override
    public void showError(HttpErrorItem item) {
        // The spinner is stopped here before the toast, and showContests below stops it again,
        // which does no harm.
        listView.setRefreshing(false);
        showToast(item.getMsg());
        // An empty list gives a fresh adapter with no rows, so the list is cleared, the empty text
        // shows and tapping cannot reach stale items.
        showContests(new ArrayList<ContestItemBean>());
    }

}
