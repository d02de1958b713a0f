/*
 * Lists the user's point records with pull-to-refresh and load-more, backed by a
 * PointRecordPresenter. initListeners shows the loading view and asks for the first page, which
 * showRecords puts in a fresh adapter. Each load-more pull asks for the next page, which
 * showMoreRecords appends. Both pulls wait 1000 ms before calling the presenter, and hideLoading
 * stops both indicators when a request ends.
 */
package com.evrovo.yyb.point;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.base.WebViewActivity;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.ServerUrls;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.point.model.PointRecordItem;
import com.evrovo.yyb.point.model.PointRecordPresenter;
import com.evrovo.yyb.point.model.PointRecordView;

import java.util.List;

public class RecordListActivity extends BaseActivity<PointRecordPresenter> implements PointRecordView {
    private MyRecyclerView recyclerView;
    private PointRecordAdapter recordAdapter;
    private PullDownListView listView;

    public static Intent newIntent(Context context) {
        return new Intent(context, RecordListActivity.class);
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
                // User types 4 and 2 open the teacher points-rule page; all other types open the
                // general one.
                startActivity(WebViewActivity.createIntent(this, "积分规则", type == 4 || type == 2 ? ServerUrls.getTeacherPointRuleUrl() : ServerUrls.getPointRuleUrl(), false, true, -1));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.record_list_activity;
    }

    @Override
    protected void initData() {
        setToolbarTitle("积分明细");
        presenter = new PointRecordPresenter(UserSession.getUid(), this);

        recyclerView = findMyRecyclerView(R.id.recyclerview);
        showEmptyView(recyclerView, null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));

        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0, 1, R.color.line, 10.0));

        listView = (PullDownListView) findView(R.id.pull_down_view);
        // The load listener stays set even after a null page, so each further pull asks the
        // presenter again.
        listView.setOnLoadListener(new PullDownListView.LoadListener() {
            @Override
            public void onLoad() {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadMoreRecords();
                    }
                }, 1000);
            }
        });

        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.refreshRecords();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initListeners() {
        // Shows the full-screen loading state before the first page is requested; hideLoading
        // clears it.
        showLoading();
        presenter.refreshRecords();
    }

    /**
     * The presenter ends every request here, a failed one too, so both indicators stop.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        listView.setRefreshing(false);
        listView.setLoading(false);
    }

    @Override
    public void showRecords(List<PointRecordItem> recordList) {
        // Each refresh replaces the adapter. showMoreRecords appends to recordAdapter, or
        // creates it when no showRecords has run yet.
        recordAdapter = new PointRecordAdapter(this, recordList);
        recyclerView.setAdapter(recordAdapter);
        listView.setRefreshing(false);
    }

    @Override
    public void showMoreRecords(List<PointRecordItem> recordList) {
        listView.setLoading(false);
        // A null page means there is nothing more to load; the list and the load listener are left
        // as they are.
        if (recordList == null) {
            showToast("已加载全部记录");
        } else if (recordAdapter == null) {
            recordAdapter = new PointRecordAdapter(this, recordList);
            recyclerView.setAdapter(recordAdapter);
        } else {
            // Items are added one at a time through the adapter's add method, in page order.
            for (int i = 0; i < recordList.size(); i++) {
                recordAdapter.add(recordList.get(i));
            }
        }
    }
}
