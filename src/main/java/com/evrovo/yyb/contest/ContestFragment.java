/*
 * Hosts the same contest list as ContestActivity inside a fragment, with the layout's own toolbar
 * hidden. initView finds the views, creates the presenter, sets the empty-list text and wires the
 * refresh gesture. loadData and the delayed refresh handler both call presenter.loadContests, and
 * the presenter answers through showContests or showError. The activity field from BaseFragment
 * supplies the Context for the layout manager, the adapter, the screen width and the intents that
 * are started. onVisible, onInvisible and release add no behaviour.
 */
package com.evrovo.yyb.contest;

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
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动
 */
public class ContestFragment extends BaseFragment<ContestPresenter> implements ContestView {

    private MyRecyclerView recyclerView;
    private PullDownListView listView;
    private ContestAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initView(View view) {
        // simple_pull_down_recyclerview carries its own toolbar, and in this fragment that toolbar
        // is hidden.
        findView(R.id.toolbar).setVisibility(View.GONE);
        listView = (PullDownListView) view.findViewById(R.id.pull_down_view);
        // The presenter is created here, so loadData and the refresh handler find it set.
        presenter = new ContestPresenter(this);

        recyclerView = findRecyclerView(R.id.recyclerview);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        // The text "暂无活动" is shown while the adapter holds no rows, including after showError.
        showNoDataMessage(recyclerView, "暂无活动", null);

        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh waits one second and then reloads through the presenter; showContests or
                // showError clears the spinner.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike ContestActivity, the refresh here calls the presenter directly
                        // rather than going through a lifecycle method.
                        presenter.loadContests();
                    }
                }, 1000);
            }
        });
        // A null load listener turns off load-more, so all contests arrive in a single load.
        listView.setOnLoadListener(null);
    }

    @Override
    protected void loadData() {
        presenter.loadContests();
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    protected void release() {
    }

    @Override
    public void showContests(final List<ContestItemBean> contests) {
        hideLoading();

        // The screen width is measured through the host activity, because a fragment has no window
        // metrics of its own.
        int columnWidth = CommonUtils.getScreenWidth(activity);

        // Each answer replaces the adapter, so the click listener below indexes the exact list
        // that is on screen.
        adapter = new ContestAdapter(activity, contests, columnWidth);

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                String id = contests.get(position).getId();

                Intent intent;

                // Comparing from the constant keeps a null id safe; such an id opens grade
                // selection.
                if ("c3deb56068564aed927cb30763a9d56b".equals(id)) {
                    intent = DubbingListActivity.createIntent(activity);
                } else {
                    intent = ClazzRoomGroupingActivity.newIntent(activity, id);
                }
                startActivity(intent);
            }
        });

        // The refresh spinner is cleared only after the new data is bound.
        listView.setRefreshing(false);
    }

    @Override
    public void showError(HttpErrorItem item) {
        listView.setRefreshing(false);
        showToast(item.getMsg());
        // An empty list clears rows left over from an earlier load, so taps cannot open contests
        // that are no longer listed.
        showContests(new ArrayList<ContestItemBean>());
    }
}
