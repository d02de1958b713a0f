/*
 * Shows a student's homework list, either the current class list or the full history, depending on
 * the "isHistory" launch extra, and opens a report or detail screen for each row. initListeners
 * builds a HomeworkListPresenter and asks it for the first page; the presenter answers through the
 * HomeworkListView callbacks showHomeworks, showMoreHomeworks and showMessage. Pull-to-refresh and
 * a "REFRESH_LIST" broadcast both repeat the same first-page load; the receiver is registered here
 * and unregistered in onDestroy. Items whose publish time is after the server time returned with
 * the data are dropped before display, and that server time also decides whether an unfinished
 * homework is past its deadline.
 */
package com.evrovo.yyb.book.homework.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.book.homework.presenter.HomeworkListPresenter;
import com.evrovo.yyb.book.homework.presenter.HomeworkListView;
import com.evrovo.yyb.book.homework.student.adapter.HomeworkListAdapter;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.main.holidayhomework.zzy.ZzyActivity;
import com.evrovo.yyb.me.clazz.ClazzManagementActivity;
import com.evrovo.yyb.message.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生作业列表
 */
public class StudentHomeworkListActivity extends BaseActivity implements HomeworkListView {


    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    private HomeworkListPresenter homeworkListPresenter;

    /**
     * Row clicks look up the tapped homework by adapter position in this list.
     */
    private List<HomeworkListItem> homeworkItems;
    private HomeworkListAdapter adapter;
    /**
     * Server clock from the last first-page response. It filters unpublished items in later pages
     * too and is the reference for deadline checks.
     */
    private long serverTime;
    private BroadcastReceiver refreshReceiver;
    /**
     * Read from the launch intent. When true, loads go through loadAllHomeworks instead of
     * loadHomeworks and paging is never enabled.
     */
    private boolean history;

    /**
     * Stores isHistory under the same key that initListeners reads back; initListeners treats a
     * missing key as false.
     */
    public static Intent createIntent(Context context, boolean isHistory) {
        Intent intent = new Intent(context, StudentHomeworkListActivity.class);
        intent.putExtra("isHistory", isHistory);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item opens ZzyActivity, and the event is still passed on to the superclass
        // afterwards.
        if (item.getItemId() == R.id.menu_item_other) {
            startActivity(ZzyActivity.newIntent(this));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        showLoading();
        // The views looked up here are used later by initListeners and by the presenter callbacks.
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
    }

    @Override
    protected void initListeners() {
        history = getIntent().getBooleanExtra("isHistory", false);

        showEmptyView(recyclerView, history ? "暂无作业历史" : "暂无班级作业", null);
        // The presenter gets the current user id and the history flag, and it reports results back
        // to this activity as its HomeworkListView.
        homeworkListPresenter = new HomeworkListPresenter(
                this,
                UserSession.getUid(),
                null,
                history);
        if (history) {
            homeworkListPresenter.loadAllHomeworks();
        } else {
            homeworkListPresenter.loadHomeworks();
        }
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs one second (1000 ms) after the gesture. The spinner is only
                // cleared in showHomeworks, once new data arrives.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (history) {
                            homeworkListPresenter.loadAllHomeworks();
                        } else {
                            homeworkListPresenter.loadHomeworks();
                        }
                    }
                }, 1000);
            }
        });
        // Registered after the presenter is created, because the receiver calls it.
        registerRefreshReceiver();
    }

    /**
     * 无班级提示框
     */
    public void showNoClazzDialog() {

        // Confirming opens class management and finishes this list, so the student has to open the
        // list again after joining a class.
        AlertDialog.show(StudentHomeworkListActivity.this, "提示", "请先加入班级",
                new AlertDialog.ConfirmClickListener() {
                    @Override
                    public boolean onConfirm() {
                        startActivity(ClazzManagementActivity.newIntent(StudentHomeworkListActivity.this));
                        StudentHomeworkListActivity.this.finish();
                        return true;
                    }
                });

    }

    /**
     * 注册刷新列表的广播
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the "REFRESH_LIST" action triggers a reload; an intent with a null action
                // is ignored.
                if (intent.getAction() != null
                        && "REFRESH_LIST".equals(intent.getAction())) {
                    // Reloads the same list as pull-to-refresh, following the history flag.
                    if (history) {
                        homeworkListPresenter.loadAllHomeworks();
                    } else {
                        homeworkListPresenter.loadHomeworks();
                    }
                }
            }
        };
        // The receiver stays registered for the life of the activity; onDestroy releases it.
        registerReceiver(refreshReceiver, new IntentFilter("REFRESH_LIST"));
    }

    @Override
    public void showHomeworks(List<HomeworkListItem> homeworks, long currentTime) {
        // Replaces the whole list with a first page: stores the server time, drops unpublished
        // items, rebuilds the adapter and stops the refresh spinner.
        hideLoading();
        this.serverTime = currentTime;

        // Removes items in place from the presenter's list. Stepping i back after a removal
        // re-checks the element that shifted into slot i. Example: publish times [5, 12, 15] with
        // server time 10 remove index 1, recheck index 1 (now 15), remove it, and leave [5].
        for (int i = 0; i < homeworks.size(); i++) {
            if (homeworks.get(i).getPublishTime() > this.serverTime) {
                homeworks.remove(i);
                i = i - 1;
            }
        }

        this.homeworkItems = homeworks;
        // The title is the first item's class name; an empty list falls back to the app name.
        setToolbarTitle(homeworkItems.size() > 0 ? homeworkItems.get(0).getClazzName() : getResources().getString(R.string.app_name));
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        adapter = new HomeworkListAdapter(this, this.homeworkItems);
        adapter.setCurrentTime(serverTime);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                HomeworkListItem item = homeworkItems.get(position);
                // Status "1" opens the report. Any other status, including null, goes through the
                // deadline check.
                if (item.getStatus() != null && item.getStatus().equals("1")) {
                    Intent intent = HomeworkReportActivity.newIntent(StudentHomeworkListActivity.this, item.getId(), false);
                    startActivity(intent);
                } else {
                    long endTime = item.getEndTime();
                    // An end time of 0 skips the check. Otherwise a deadline before the server
                    // time blocks the row: endTime 900 with serverTime 1000 shows the toast
                    // instead of opening the detail.
                    if (endTime != 0 && endTime < serverTime) {
                        showToast("作业已截止，不可再做！");
                    } else {
                        Intent intent = StudentHomeworkDetailActivity.newIntent(StudentHomeworkListActivity.this, item);
                        startActivity(intent);
                    }
                }

            }
        });
        pullDownView.setRefreshing(false);
        // Paging is enabled only for the non-history list, and only when the filtered first page
        // holds at least 20 items. A shorter page is treated as the whole list.
        if (!history && homeworks.size() >= 20) {
            pullDownView.setOnLoadListener(new PullDownListView.LoadListener() {
                @Override
                public void onLoad() {
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homeworkListPresenter.loadMoreHomeworks();
                        }
                    }, 1000);
                }
            });
        }
    }

    @Override
    public void showMessage(String text) {
        // The presenter's "no_clazz" message becomes the join-class dialog; any other text is
        // shown as a toast. text must not be null.
        if (text.equals("no_clazz")) {
            showNoClazzDialog();
        } else {
            showToast(text);
        }
        hideLoading();
    }

    @Override
    public void showMoreHomeworks(List<HomeworkListItem> items, long currentTime) {
        // Appends a later page to the existing adapter, filtered against the server time from the
        // first page. A null or empty page ends paging: it shows a toast and removes the load
        // listener.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (items.size() > 0) {
            // Uses the same in-place removal as showHomeworks. Kept items are added to the adapter
            // one at a time, in order.
            for (int i = 0; i < items.size(); i++) {
                HomeworkListItem item = items.get(i);
                if (item.getPublishTime() > serverTime) {
                    items.remove(i);
                    i = i - 1;
                } else {
                    adapter.add(item);
                }
            }
        } else {
            CommonUtils.showToast(this, "已加载全部内容~");
            pullDownView.setOnLoadListener(null);
        }
        // The loading footer is cleared whether or not items were added.
        pullDownView.setLoading(false);
    }

    @Override
    protected void onDestroy() {
        // refreshReceiver is only created in initListeners, hence the null check before
        // unregistering.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

}
