/*
 * Lists the user's watch history in a pull-to-refresh list. A delayed pull requests the first
 * page, and showVideos puts it in a new HistoryAdapter. Pull-ups fetch further pages that
 * appendVideos adds to the end, and a row tap opens the player with the item's name, path and
 * cover. The collect and delete callbacks do nothing here, since history rows offer no star
 * control.
 */
package com.evrovo.yyb.expand.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.base.VideoPlayActivity;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.expand.manager.video.VideoCollectionPresenter;
import com.evrovo.yyb.expand.manager.video.VideoCollectionView;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

/**
 * Screen listing watch history. It uses the same presenter and view contract as the collection
 * screen, but calls the recent-video methods.
 */
public class ExpandHistoryActivity extends BaseActivity<VideoCollectionPresenter> implements VideoCollectionView {

    /**
     * Intent for opening this screen; no extras are needed.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, ExpandHistoryActivity.class);
    }

    private MyRecyclerView recyclerView;
    private PullDownListView pullDownView;
    private HistoryAdapter historyAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_recyclerview;

    }

    @Override
    protected void initData() {
        setToolbarTitle("观看历史");

        presenter =  new VideoCollectionPresenter(this);

        recyclerView = findMyRecyclerView(R.id.recyclerview);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));

        showEmptyView(recyclerView,null);

        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, then calls initListeners to request the first page of recent
                // videos again.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initListeners();
                    }
                },1000);
            }
        });

    }

    @Override
    protected void initListeners() {
        presenter.refreshRecentVideos();
    }


    @Override
    public void showVideos(List<ExpandVideoItem> items) {

        // Stops both the refresh and the load-more spinners, whichever one triggered this page.
        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);

        // Load-more is wired only when the first page has items, and each load also waits one
        // second before asking for the next recent page.
        if (items.size() > 0) {
            pullDownView.setOnLoadListener(new PullDownListView.LoadListener() {
                @Override
                public void onLoad() {
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadNextRecentPage();
                        }
                    }, 1000);

                }
            });
        }

        // Each full load builds a fresh adapter over the returned list instead of updating the old
        // one, and the click handler reads the historyAdapter field at the moment of the tap.
        historyAdapter = new HistoryAdapter(ExpandHistoryActivity.this, items);
        historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ExpandVideoItem expandVideoItem = historyAdapter.getItem(position);

                startActivity(VideoPlayActivity.createIntentWithCover(ExpandHistoryActivity.this,
                        expandVideoItem.getName(), expandVideoItem.getVideoPath(), expandVideoItem.getBgkImg()));
            }
        });
        recyclerView.setAdapter(historyAdapter);

    }

    @Override
    public void appendVideos(List<ExpandVideoItem> items) {

        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);

        // An empty page ends paging by detaching the load listener; it comes back only when
        // showVideos receives a non-empty first page.
        if (items.size() == 0) {
            pullDownView.setOnLoadListener(null);
        }

        for (int i = 0; i < items.size(); i++) {
            historyAdapter.add(items.get(i));
        }

    }

    /**
     * The view contract requires these callbacks, but this screen has no state to change for them.
     */
    @Override
    public void onPlayActionSaved(int position) {

    }

    @Override
    public void onCollectSuccess(int position) {

    }

    @Override
    public void onDeleteSuccess(int position) {

    }


}
