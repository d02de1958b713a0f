/*
 * Shows a directory's videos in a pull-to-refresh list and hands selections to the host activity,
 * which must implement ExpandVideoView or the casts fail. The list is loaded by the directory id
 * from the arguments, both at start and on each refresh, and only page 1 results are used. The
 * first non-empty load selects index 0 in the host without playing, once per fragment instance. A
 * row click plays that position in the host and moves the highlight here.
 */
package com.evrovo.yyb.expand.expandPlay;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoPresenter;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoView;
import com.evrovo.yyb.expand.model.ExpandDirectoryItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseFragment;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.PullDownListView;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.main.expand.model.ExpandItem;

import java.util.List;

/**
 * 拓展视频播放列表
 */
public class ExpandPlayListFragment extends BaseFragment<ExpandVideoPresenter> implements ExpandVideoView {

    private ExpandItem expandItem;
    private ExpandDirectoryItem directoryItem;
    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    private ExpandPlayAdapter adapter;
    private List<ExpandVideoItem> videoList;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initView(View view) {
        findView(R.id.toolbar).setVisibility(View.GONE);
        expandItem = getArguments().getParcelable("expandItem");
        // Both arguments are read here, but only directoryItem's id drives the loading.
        directoryItem = getArguments().getParcelable("item");

        recyclerView = findRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListDividerDecoration(activity, 0));
        showNoData(recyclerView, null);
        // 初始化下拉刷新
        pullDownView = (PullDownListView) findView(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads after a one-second delay; the result replaces the adapter in
                // showVideos.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadVideos(directoryItem.getId());
                    }
                }, 1000);
            }
        });
        presenter.loadVideos(directoryItem.getId());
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

    @Override
    public void showVideos(int curPage, final int totalPage, final List<ExpandVideoItem> list) {
        pullDownView.setRefreshing(false);
        // Only page 1 is handled; later pages are ignored.
        if (curPage == 1) {
            videoList = list;
            // isLoaded stops later refreshes from resetting the host's selection to item 0.
            if (videoList.size() > 0 && !isLoaded) {
                ((ExpandVideoView) activity).selectVideo(0, false);
                isLoaded = true;
            }
            adapter = new ExpandPlayAdapter(activity, list);
            // Each rebuilt adapter gets the last clicked position, so the highlight survives a
            // refresh.
            adapter.setSelected(selectedPosition);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ((ExpandVideoView) activity).selectVideo(position, true);
                    selectedPosition = position;
                    adapter.setSelected(position);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void selectVideo(int position, boolean isPlay) {
    }

    /**
     * Set on the first non-empty load and never cleared here.
     */
    private boolean isLoaded = false;
    /**
     * Last clicked row, applied again whenever the adapter is rebuilt.
     */
    private int selectedPosition = 0;

}
