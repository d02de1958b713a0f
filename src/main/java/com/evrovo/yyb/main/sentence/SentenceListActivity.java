/*
 * Runs the same month-by-month sentence list as a standalone screen under a 每日一句 toolbar title.
 * initData wires the views and sets the current month, and initListeners puts the month in the
 * header and requests page one. The presenter answers through showSentences and appendSentences.
 * The year and month fields decide which month each reload and each later page asks for.
 */
package com.evrovo.yyb.main.sentence;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.main.sentence.model.SentenceItem;
import com.evrovo.yyb.main.sentence.model.SentencePresenter;
import com.evrovo.yyb.main.sentence.model.SentenceView;

import java.util.Calendar;
import java.util.List;

public class SentenceListActivity extends BaseActivity<SentencePresenter> implements  SentenceView {

    private int year;
    private int month;
    private TextView dateText;
    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    private SentenceAdapter adapter;

    /**
     * After a month is picked, the loading state is shown and that month is loaded from page one.
     */
    private SentenceDateDialog.OnDateSelectedListener dateDialogListener = new SentenceDateDialog.OnDateSelectedListener() {
        @Override
        public void onDateSelected(int year, int month) {
            SentenceListActivity.this.year = year;
            SentenceListActivity.this.month = month;
            showLoading();
            initListeners();
        }
    };

    /**
     * No extras are put in the Intent; initData always starts the screen at the current month.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SentenceListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sentence_fragment;
    }

    @Override
    protected void initData() {
        // Same layout and flow as SentenceFragment, but hosted as an activity; initListeners here
        // plays the role of loadMonth.
        setToolbarTitle("每日一句");
        presenter = new SentencePresenter(this, this);

        findView(R.id.sentence_date_box).setOnClickListener(this);
        dateText = findTextView(R.id.sentence_date);
        recyclerView = findMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this,
                0));
        showEmptyView(recyclerView, null);
        pullDownView = (PullDownListView) findView(R.id.pull_down_view);
        // Pull-to-refresh waits one second, then reloads the shown month from its first page.
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initListeners();
                    }
                }, 1000);
            }
        });

        // Calendar.MONTH is zero-based, so one is added to get a 1 to 12 month: January is 0 and
        // becomes 1.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        showLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sentence_date_box:
                SentenceDateDialog.show(this, year, month, dateDialogListener);
                break;
        }
    }

    @Override
    protected void initListeners() {
        dateText.setText(year + "年" + month + "月");
        presenter.loadFirstPage(year, month);
    }

    /**
     * A first page always replaces the adapter. Load-more is attached only for a non-empty page,
     * and each pull waits a second before asking for the next page of the month that is current at
     * that time.
     */
    @Override
    public void showSentences(List<SentenceItem> list) {
        pullDownView.setRefreshing(false);
        adapter = new SentenceAdapter(this, list);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped item is handed to SentenceActivity; SentenceItem is Parcelable, so it
                // can be carried in the Intent.
                startActivity(SentenceActivity.newIntent(SentenceListActivity.this, adapter.getItem(position)));
            }
        });
        recyclerView.setAdapter(adapter);
        if (list.size() > 0) {
            pullDownView.setOnLoadListener(new PullDownListView.LoadListener() {
                @Override
                public void onLoad() {
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadNextPage(year, month);
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * The presenter sends an empty list once the last page has been passed, and that removes the
     * load listener so no more pages are requested. Non-empty batches go item by item into the
     * adapter made in showSentences, which must already have run.
     */
    @Override
    public void appendSentences(List<SentenceItem> list) {
        pullDownView.setLoading(false);
        if (list.size() == 0) {
            pullDownView.setOnLoadListener(null);
        }
        for (int i = 0; i < list.size(); i++) {
            adapter.add(list.get(i));
        }
    }

    @Override
    public void updateProgress(int totalLength, int currentPosition) {

    }
}
