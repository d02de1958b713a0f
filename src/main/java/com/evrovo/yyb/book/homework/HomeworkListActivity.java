/*
 * Shows the homework list for a book, optionally limited to the class id passed in the Intent.
 * HomeworkListPresenter loads pages and reports back through showHomeworks, showMoreHomeworks and
 * showMessage. Pull-to-refresh reloads the first page after a one-second delay, and load-more is
 * enabled once a first page holds at least 20 items. Tapping an item opens its details for a
 * result; a returned result code of 2 reloads the list.
 */
package com.evrovo.yyb.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.homework.adapter.HomeworkListAdapter;
import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.book.homework.presenter.HomeworkListPresenter;
import com.evrovo.yyb.book.homework.presenter.HomeworkListView;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HomeworkListActivity extends BaseActivity implements HomeworkListView {

    public static Intent createIntent(Context context, BookInfoItem bookInfoItem, String clazzId) {
        Intent intent = new Intent(context, HomeworkListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookInfoItem);
        bundle.putString("clazzId",clazzId);
        intent.putExtras(bundle);
        return intent;
    }

    private MyRecyclerView recyclerView;
    private PullDownListView pullDownView;

    private HomeworkListPresenter homeworkListPresenter;

    private long currentTime;

    private HomeworkListAdapter homeworkAdapter;
    private List<HomeworkListItem> homeworkItems;
    private BookInfoItem bookItem;
    private String clazzId;

    // 是否班级模式
    private boolean isClazzMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_list;
    }

    @Override
    protected void initData() {
        showLoading();
        setToolbarTitle("作业");
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(HomeworkListActivity.this));
        showEmptyView(recyclerView, "暂无班级作业", null);
    }

    @Override
    protected void initListeners() {
        bookItem = (BookInfoItem) getIntent().getSerializableExtra("bookItem");
        clazzId = getIntent().getStringExtra("clazzId");
        // isClazzMode still has its default false here, because it is only assigned in the item
        // click handler, so the presenter is always built with false.
        homeworkListPresenter = new HomeworkListPresenter(this, UserSession.getUid(), clazzId,isClazzMode);
        homeworkListPresenter.loadHomeworks();

        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1000 ms before reloading; showHomeworks then clears the refresh spinner.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeworkListPresenter.loadHomeworks();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码 2 表示需要刷新列表
        if(resultCode == 2) {
            // The reload happens for result code 2 whatever the request code was.
            showLoading();
            homeworkListPresenter.loadHomeworks();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showHomeworks(final List<HomeworkListItem> homeworks, long currentTime) {
        hideLoading();
        if (homeworks != null && homeworks.size() >= 1) {
            this.homeworkItems = homeworks;
        } else {
            this.homeworkItems = new ArrayList<>();
        }
        this.currentTime = currentTime;

        homeworkAdapter = new HomeworkListAdapter(HomeworkListActivity.this, homeworkItems);
        // The server time is passed to the adapter as the current time.
        homeworkAdapter.setCurrentTime(currentTime);
        recyclerView.setAdapter(homeworkAdapter);
        homeworkAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Class mode is true exactly when a class id came in with the Intent, and that
                // flag is passed on to the details screen.
                if(clazzId == null){
                    isClazzMode = false;
                } else {
                    isClazzMode = true;
                }

                Intent intent = HomeworkDetailsActivity.createIntent(HomeworkListActivity.this, homeworks.get(position), bookItem, isClazzMode);
                startActivityForResult(intent, 0);
            }
        });

        pullDownView.setRefreshing(false);

        // A load listener is set only when this page holds at least 20 items; with 12 items, this
        // call adds none.
        if (homeworks != null && homeworks.size() >= 20) {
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
    public void showMessage(String message) {
        hideLoading();

        showToast(message);
    }

    @Override
    public void showMoreHomeworks(List<HomeworkListItem> homeworks, long currentTime) {
        // Each new item is appended to the current adapter. An empty or null page instead shows
        // the "all loaded" toast, and the loading indicator is cleared in both cases.
        if (homeworks == null) {
            homeworks = new ArrayList<>();
        }
        if (homeworks.size() > 0) {
            for (HomeworkListItem item : homeworks) {
                homeworkAdapter.add(item);
            }
        } else {
            CommonUtils.toast(this, "已加载全部内容~");
        }
        pullDownView.setLoading(false);
    }
}
