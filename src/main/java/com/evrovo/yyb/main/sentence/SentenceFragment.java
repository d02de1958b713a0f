/*
 * Shows one month of daily sentences in a pull-down list and lets the user switch to another
 * month. The screen starts at the current month, and the date dialog, pull-to-refresh and
 * load-more all ask the presenter for pages. The presenter answers through showSentences for a
 * first page and appendSentences for later ones. The year and month fields hold the month on
 * screen and are read again each time a further page is requested.
 */
package com.evrovo.yyb.main.sentence;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.main.sentence.model.SentenceItem;
import com.evrovo.yyb.main.sentence.model.SentencePresenter;
import com.evrovo.yyb.main.sentence.model.SentenceView;

import java.util.Calendar;
import java.util.List;

/**
 * 每日一句
 */
public class SentenceFragment extends BaseFragment<SentencePresenter> implements SentenceView {

    /**
     * Month is 1-based, 1 to 12, both in the header text and in the presenter request.
     */
    private int year;
    private int month;
    private TextView dateText;
    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    private SentenceAdapter adapter;

    /**
     * Picking a month replaces the shown month and reloads it from page one.
     */
    private SentenceDateDialog.OnDateSelectedListener dateDialogListener = new SentenceDateDialog.OnDateSelectedListener() {
        @Override
        public void onDateSelected(int year, int month) {
            SentenceFragment.this.year = year;
            SentenceFragment.this.month = month;
            loadMonth();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.sentence_fragment;
    }

    @Override
    protected void initView(View view) {
        presenter = new SentencePresenter(activity, this);

        findView(R.id.sentence_date_box).setOnClickListener(this);
        dateText = findTextView(R.id.sentence_date);
        recyclerView = findRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListDividerDecoration(activity,
                0));
        showNoData(recyclerView, null);
        pullDownView = (PullDownListView) findView(R.id.pull_down_view);
        // A refresh reloads the shown month from page one after a one-second delay; showSentences
        // later turns the spinner off.
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMonth();
                    }
                }, 1000);
            }
        });

        // Calendar.MONTH counts from zero, so one is added: March comes back as 2 and is stored as
        // 3.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        loadMonth();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sentence_date_box:
                SentenceDateDialog.show(activity, year, month, dateDialogListener);
                break;
        }
    }

    @Override
    protected void loadData() {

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

    /**
     * The header is set before the request, so it changes while the page is still loading; it
     * shows year, 年, month and 月 with no zero padding.
     */
    private void loadMonth() {
        dateText.setText(year + "年" + month + "月");
        presenter.loadFirstPage(year, month);
    }

    /**
     * Every first page builds a fresh adapter, replacing the earlier list. Load-more is attached
     * only when the page has items, and each pull waits one second and then asks for the next page
     * of whatever month is shown at that moment.
     */
    @Override
    public void showSentences(List<SentenceItem> list) {
        pullDownView.setRefreshing(false);
        adapter = new SentenceAdapter(activity, list);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(SentenceActivity.newIntent(activity, adapter.getItem(position)));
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
     * An empty batch, which the presenter also sends once the last page is passed, removes the
     * load listener and ends paging. Other items are added one by one to the adapter built in
     * showSentences.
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
