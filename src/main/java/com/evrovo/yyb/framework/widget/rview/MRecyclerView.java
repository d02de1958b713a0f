/*
 * A RecyclerView that wraps the BaseRecyclerAdapter it is given in a HeaderFooterAdapter. The
 * wrapper carries a pull-to-refresh header, the stored header and footer views, and a load-more
 * footer. The view can also replace all content with a single tip row. Touch moves drive the
 * refresh header, and a release that the header accepts calls onRefresh on the TipsCallback; when
 * scrolling settles near the end, the footer shows loading and onLoadMore is called. Callers
 * report back through refreshComplete, showLoadingComplete, showNoMore or setHasMore. Tips go
 * through the same setAdapter path using a TipsAdapter, and tapping a tip calls onTipsItemAction.
 */
package com.evrovo.yyb.framework.widget.rview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrovo.yyb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义下拉刷新
 */
public class MRecyclerView extends RecyclerView implements LoadingMoreFooter.LoadingMoreFooterClickCallback {

    /**
     * Read by setAdapter, so pull refresh must be enabled before setAdapter for the header to be
     * added.
     */
    private boolean pullRefreshEnabled = false; //下拉刷新是否可见
    private boolean loadingMoreEnabled = false; //是否上拉加载

    private ArrowRefreshHeader arrowRefreshHeader; //下拉刷新布局
    private LoadingMoreFooter loadingMoreFooter;

    /**
     * listview的headerview的集合
     */
    private ArrayList<View> headerViews = new ArrayList<>();
    /**
     * listview的footview的集合
     */
    private ArrayList<View> footViews = new ArrayList<>();

    /**
     * -1 means no previous point; onTouchEvent seeds it from the first event after a reset.
     */
    private float lastTouchY = -1; // 上一次触摸事件的Y坐标
    /**
     * How many trailing positions count as near the end in onScrollStateChanged.
     */
    private int visibleThreshold = 1;
    private HeaderFooterAdapter wrapperAdapter = null; // 封装的Adapter
    private AdapterDataObserver dataObserver;
    /**
     * The adapter that currently holds dataObserver, kept so the next setAdapter can unregister
     * it.
     */
    private BaseRecyclerAdapter observedAdapter;
    private BaseRecyclerAdapter dataAdapter; // 获取数据部分的Adapter

    private boolean loadingTipEnabled = true;
    private boolean emptyViewEnabled = true;
    private boolean errorTipEnabled = true;

    public static MRecyclerTipsItem getLoadingTip() {
        return new MRecyclerTipsItem().setImageResourceId(R.drawable.dino_loading).setId(0).setGif(true).setTipsText("拼命加载中...");
    }

    public static MRecyclerTipsItem getErrorTip() {
        return new MRecyclerTipsItem().setImageResourceId(R.drawable.icon_error).setId(1).setTipsText("加载失败，点击重试");
    }

    public static MRecyclerTipsItem getNoNetworkTip() {
        return new MRecyclerTipsItem().setImageResourceId(R.drawable.icon_no_wifi).setId(2).setTipsText("网络异常，点击重试");
    }

    public static MRecyclerTipsItem getEmptyTip() {
        return new MRecyclerTipsItem().setImageResourceId(R.drawable.icon_no_data).setId(3).setTipsText("暂无数据");
    }

    public MRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public MRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The header and footer are created once and reused across every setAdapter call.
     */
    private void init(Context context) {
        arrowRefreshHeader = new ArrowRefreshHeader(context);
        loadingMoreFooter = new LoadingMoreFooter(context);
        loadingMoreFooter.setLoadingMoreFooterClickCallback(this);
    }

    /**
     * 没有数据则展示默认emptyView
     */
    private void showEmptyTipIfNeeded() {
        // An empty data adapter is replaced by the empty tip, and load-more is switched off, which
        // removes the footer. The tips adapter holds one item, so the nested setAdapter call stops
        // here.
        if (emptyViewEnabled && dataAdapter != null && dataAdapter.getItemCount() == 0) {
            showEmptyTip();
            setLoadingMoreEnabled(false);
        }
    }

    /**
     * @param adapter 自动包装Adapter 如果外部调用getAdapter 获取到的是HeaderFooterAdapter
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // Any other adapter type leaves dataAdapter as it was.
        if (adapter instanceof BaseRecyclerAdapter) {
            dataAdapter = (BaseRecyclerAdapter) adapter;
        }
        // A new wrapper is built on every call and refilled from the stored lists, so views added
        // through getHeaderViews or getFootViews appear only at the next setAdapter.
        wrapperAdapter = new HeaderFooterAdapter(getContext(), dataAdapter);
        for (int i = 0; i < headerViews.size(); i++) {
            wrapperAdapter.addHeaderView(headerViews.get(i));
        }
        for (int i = 0; i < footViews.size(); i++) {
            wrapperAdapter.addFooterView(footViews.get(i));
        }
        if (pullRefreshEnabled) {
            wrapperAdapter.setHeaderView(arrowRefreshHeader);
        }
        // Reapplies the current setting so the new wrapper gets the load-more footer, or none.
        setLoadingMoreEnabled(loadingMoreEnabled);
        // The observer registered by an earlier call is removed before a new one is registered.
        if (observedAdapter != null && dataObserver != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
            observedAdapter = null;
        }
        dataObserver = new WrapperDataObserver(wrapperAdapter);
        dataAdapter.registerAdapterDataObserver(dataObserver);
        observedAdapter = dataAdapter;
        // The RecyclerView only ever sees the wrapper, so getAdapter returns the wrapper.
        super.setAdapter(wrapperAdapter);
        showEmptyTipIfNeeded();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled) {

            if (lastTouchY == -1) {
                lastTouchY = e.getRawY();
            }
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates keep the delta independent of the list's own
                    // scrolling.
                    final float deltaY = e.getRawY() - lastTouchY;
                    lastTouchY = e.getRawY();
                    if (isHeaderAttached() && pullRefreshEnabled) {
                        arrowRefreshHeader.onMove(deltaY);
                        // While the header shows any height and its state is at most
                        // STATE_REFRESHING, returning before super.onTouchEvent stops the list
                        // itself from scrolling.
                        if (arrowRefreshHeader.getVisibleHeight() > 0 && arrowRefreshHeader.getState() <= ArrowRefreshHeader.STATE_REFRESHING) {
                            return false;
                        }
                    }
                    break;
                default:
                    // Up, cancel and every other action end the gesture.
                    lastTouchY = -1; // reset
                    // A refresh starts only if releaseAction accepts the release; hasMore is
                    // cleared only when a listener actually received onRefresh.
                    if (isHeaderAttached() && arrowRefreshHeader.releaseAction()) {
                        if (recyclerViewListener != null) {
                            recyclerViewListener.onRefresh();
                            hasMore = false;
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (!loadingMoreEnabled) {
            return;
        }
        // Skipped while the footer shows loading, so a second onLoadMore is not sent during a
        // load.
        if (loadingMoreFooter != null && recyclerViewListener != null && !loadingMoreFooter.isLoading()) {
            LayoutManager layoutManager = getLayoutManager();
            int lastVisibleItemPosition;
            lastVisibleItemPosition = findLastVisiblePosition(layoutManager);
            int totalItemCount = layoutManager.getChildCount();
            // Example: with 20 items counted by the layout manager, including header and footer
            // rows, and a threshold of 1, loading starts once position 19 is visible. A child
            // count above 0 means at least one view is laid out.
            if (totalItemCount > 0 && lastVisibleItemPosition >= layoutManager.getItemCount() - visibleThreshold && hasMore) {
                // A running refresh or the click-to-load state blocks automatic loading.
                if (!isRefreshing() && !loadingMoreFooter.isClickLoadMore()) {
                    loadingMoreFooter.showLoading();
                    recyclerViewListener.onLoadMore();
                }
            }
        }
    }

    public int findLastVisiblePosition(LayoutManager layoutManager) {
        // Grid is tested before the linear fallback because GridLayoutManager is a
        // LinearLayoutManager.
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
            // Staggered layouts report one last position per span; the largest one is the last
            // visible item.
            return findMaxPosition(lastPositions);
        } else {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
    }

    private int findMaxPosition(int[] lastPositions) {
        // The array holds one entry per span; for [7, 9, 8] the result is 9.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Cleared by showNoMore, by setHasMore(false), and by a pull refresh that reaches a listener;
     * it is checked before each automatic load.
     */
    private boolean hasMore = true;

    private TipsCallback recyclerViewListener;

    public void setRecyclerViewListener(TipsCallback listener) {
        this.recyclerViewListener = listener;
    }


    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layout);
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridManager.getSpanSizeLookup();
            // Wraps the manager's existing lookup so that header and footer rows span the full
            // width, while content rows defer to the original lookup.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isHeaderOrFooter = wrapperAdapter.isHeaderPosition(position) || wrapperAdapter.isFooterPosition(position);
                    boolean isHeaderOrFooterView = wrapperAdapter.isHeaderViewPosition(position) || wrapperAdapter.isFooterViewPosition(position);

                    // Example: with 4 spans and 1 header, position 0 takes 4 spans, and position 3
                    // asks the original lookup about content position 2; without an original
                    // lookup, content takes 1 span.
                    return isHeaderOrFooter || isHeaderOrFooterView ? ((GridLayoutManager) getLayoutManager()).getSpanCount() : spanSizeLookup != null ? spanSizeLookup.getSpanSize(position - wrapperAdapter.getHeaderCount()) : 1;
                }
            });
        }
    }

    @Override
    public void onFooterClick(View view) {
        // A tap-triggered load is refused while a refresh runs or while load-more is off.
        if (recyclerViewListener != null && loadingMoreEnabled && !isRefreshing()) {
            loadingMoreFooter.showLoading();
            recyclerViewListener.onLoadMore();
        }
    }

    public void showLoadingComplete() {
        if (loadingMoreEnabled) {
            loadingMoreFooter.showComplete();
        }
    }

    public void showNoMore() {
        if (loadingMoreEnabled) {
            // hasMore is changed only when load-more is enabled.
            hasMore = false;
            loadingMoreFooter.showNoMore();
        }
    }

    public void refreshComplete() {
        if (pullRefreshEnabled) {
            arrowRefreshHeader.refreshComplete();
        }
    }

    public boolean isRefreshing() {
        // Works even with pull refresh off, because the header exists from construction.
        return arrowRefreshHeader.isRefreshing();
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public void setLoadingMoreEnabled(boolean loadingMoreEnabled) {
        this.loadingMoreEnabled = loadingMoreEnabled;
        // Before the first setAdapter only the flag is stored, and setAdapter applies it; null
        // removes the load-more footer from the wrapper.
        if (wrapperAdapter != null) {
            if (loadingMoreEnabled) {
                wrapperAdapter.setFooterView(loadingMoreFooter);
            } else {
                wrapperAdapter.setFooterView(null);
            }
        }
    }

    public void setArrowImageView(int resId) {
        if (arrowRefreshHeader != null) {
            arrowRefreshHeader.setArrowImageView(resId);
        }
    }

    private boolean isHeaderAttached() {
        // The header counts as attached only once it has a parent, meaning the list has placed it
        // as a row.
        return arrowRefreshHeader != null && arrowRefreshHeader.getParent() != null;
    }

    public int getVisibleThreshold() {
        return visibleThreshold;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public void setHasMore(boolean hasMore) {
        // The footer first returns to the complete state; with false, it then moves to no-more.
        showLoadingComplete();
        this.hasMore = hasMore;
        if (!hasMore) {
            showNoMore();
        }
    }

    /**
     * 判断指定的position位置是否是内容部分
     *
     * @param position 指定索引位置
     */
    public boolean isContentPosition(int position) {
        // False until an adapter has been set.
        return wrapperAdapter != null ? wrapperAdapter.isContentPosition(position) : false;
    }

    public ArrayList<View> getHeaderViews() {
        // Returns the live list, not a copy; changes take effect at the next setAdapter.
        return headerViews;
    }

    public ArrayList<View> getFootViews() {
        return footViews;
    }

    private TipsAdapter tipsAdapter;

    public void showTips(MRecyclerTipsItem item) {
        // The first call creates a TipsAdapter holding the one item; later calls replace item 0 in
        // that adapter.
        if (tipsAdapter != null) {
            tipsAdapter.updateItem(0, item);
        } else {
            List<MRecyclerTipsItem> items = new ArrayList<>();
            items.add(item);
            tipsAdapter = new TipsAdapter(getContext(), items);
        }
        // A fresh linear manager replaces any grid or staggered layout, and its span lookup, while
        // a tip is shown.
        setLayoutManager(new MyLinearLayoutManager(getContext()));
        tipsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (recyclerViewListener != null) {
                    recyclerViewListener.onTipsItemAction(tipsAdapter.getItem(position));
                }
            }
        });
        // Routes the tip through setAdapter, which makes the TipsAdapter the data adapter and
        // applies the current header and footer settings to it.
        setAdapter(tipsAdapter);
    }

    public void setLoadingTipTranslucent(boolean isBackgroundTranslucent) {
        // A fresh loading tip is built on each call, so the translucency flag does not carry over
        // to later showLoadingTip calls.
        showTips(getLoadingTip().setBackgroundTranslucent(isBackgroundTranslucent));
    }

    public void showLoadingTip() {
        showTips(getLoadingTip());
    }

    public void showErrorTip() {
        showTips(getErrorTip());
    }

    public void showEmptyTip() {
        showTips(getEmptyTip());
    }
}
