/*
 * Shows the user's collected videos in a pull-to-refresh list backed by VideoCollectionPresenter,
 * which reports back through the VideoCollectionView callbacks. A pull requests a fresh first page
 * after one second; showVideos then builds a new CollectAdapter, and each pull-up requests the
 * next page for appendVideos to add to the end. Star taps call cancelCollect or collectVideo with
 * the row position, and the matching success callback flips that item's flag in place, so
 * uncollected items stay listed until the next refresh.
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

public class ExpandCollectActivity extends BaseActivity<VideoCollectionPresenter> implements VideoCollectionView {

    /**
     * Intent for opening this screen; it carries no extras.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, ExpandCollectActivity.class);
    }

    private MyRecyclerView recyclerView;
    private PullDownListView pullDownView;
    private CollectAdapter collectAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_recyclerview;

    }

    @Override
    protected void initData() {

        setToolbarTitle("我的收藏");

        presenter =  new VideoCollectionPresenter(this);

        recyclerView = findMyRecyclerView(R.id.recyclerview);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0));

        showEmptyView(recyclerView,null);

        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, then reuses initListeners to ask the presenter for the first
                // page again.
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
        presenter.refreshCollectedVideos();
    }





    @Override
    public void showVideos(List<ExpandVideoItem> items) {

        // Both spinners are stopped first, whichever gesture led here.
        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);

        // Paging is switched on only when this page has items; appendVideos switches it off again
        // when a page comes back empty.
        if (items.size() > 0) {
            pullDownView.setOnLoadListener(new PullDownListView.LoadListener() {
                @Override
                public void onLoad() {
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadNextCollectedPage();
                        }
                    }, 1000);

                }
            });
        }


        // A new adapter replaces the old one on each full load. The star callback reads the
        // collectAdapter field at tap time, so it always sees the current adapter.
        collectAdapter = new CollectAdapter(ExpandCollectActivity.this, items, new CollectAdapter.OnStarClickListener() {
            @Override
            public void onStarClick(int position) {
                ExpandVideoItem expandVideoItem = collectAdapter.getItem(position);
                // 如果已收藏，点击后删除
                if(expandVideoItem.isCollectStatus()){
                    // For a collected item the call is cancelCollect, and for an
                    // uncollected one it is collectVideo. The outcome comes back through
                    // onDeleteSuccess or onCollectSuccess with the same position.
                    presenter.cancelCollect(expandVideoItem.getId(),position);
                }else{//如果未收藏，点击后添加
                    presenter.collectVideo(expandVideoItem.getId(),position);
                }
            }
        });
        collectAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ExpandVideoItem expandVideoItem = collectAdapter.getItem(position);

                startActivity(VideoPlayActivity.createIntentWithCover(ExpandCollectActivity.this,
                        expandVideoItem.getName(), expandVideoItem.getVideoPath(), expandVideoItem.getBgkImg()));
            }
        });
        recyclerView.setAdapter(collectAdapter);

    }

    @Override
    public void appendVideos(List<ExpandVideoItem> items) {

        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);

        // An empty page means there is no more data, so the load listener is removed and further
        // pull-ups send no request.
        if (items.size() == 0) {
            pullDownView.setOnLoadListener(null);
        }

        for (int i = 0; i < items.size(); i++) {
            collectAdapter.add(items.get(i));
        }

    }

    @Override
    public void onPlayActionSaved(int position) {

    }

    @Override
    public void onCollectSuccess(int position) {

        // Only the flag changes; the same item object is passed back to replace, so that row is
        // redrawn with the filled star.
        ExpandVideoItem item = collectAdapter.getItem(position);
        item.setCollectStatus(true);
        collectAdapter.replace(position, collectAdapter.getItem(position));

    }

    @Override
    public void onDeleteSuccess(int position) {

        // Unstarring keeps the row in the list with a hollow star, so the user can star it again
        // before the next refresh.
        ExpandVideoItem item = collectAdapter.getItem(position);
        item.setCollectStatus(false);
        collectAdapter.replace(position, collectAdapter.getItem(position));

    }

}
