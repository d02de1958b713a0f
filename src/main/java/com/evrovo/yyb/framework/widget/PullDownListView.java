/*
 * Adds load-more to a SwipeRefreshLayout. The first ListView or RecyclerView added becomes the
 * watched list. A load fires when that list is at its bottom, no load is running, and the finger
 * has moved up by at least the touch slop. Touch positions come from dispatchTouchEvent, and the
 * check runs on finger-up and on each scroll callback of either list type. triggerLoad marks
 * loading before calling the listener; the caller must then call setLoading(false) to hide the
 * footer, reset the drag and allow the next load.
 */
package com.evrovo.yyb.framework.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrovo.yyb.R;

/**
 * Desc：上拉加载更多控件，可以用于ListView和RecyclerView
 */
public class PullDownListView extends SwipeRefreshLayout implements
        AbsListView.OnScrollListener {
    // 手指按下的Y值
    private int downY;
    // 手指移动时的Y值
    private int upY;
    // listview实例
    private ListView listView;
    // recyclerView实例
    private RecyclerView recyclerView;
    // 上下文
    private Context context;
    /**
     * Inflated on the first setLoading(true) and reused after that. For a ListView it is added and
     * removed as a list footer; for a RecyclerView it sits under the list in recyclerContainer and
     * is only shown or hidden.
     */
    private View footerView;
    /**
     * Vertical wrapper created for a RecyclerView so the footer can be placed beneath it.
     */
    private LinearLayout recyclerContainer;
    // 抽象接口
    private LoadListener loadListener;
    // 标志位，表明是否正在加载
    private boolean loading = false;
    /**
     * Minimum upward drag in pixels, taken from the system's scaled touch slop.
     */
    private int touchSlop;

    public PullDownListView(Context context) {
        this(context, null);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The four colours cycled by the refresh spinner.
        setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }

    @Override
    public void addView(View child, LayoutParams params) {
        // Only the first list child is captured; once one is set, every later child, list or not,
        // is added normally.
        if (listView == null && recyclerView == null) {
            if (child instanceof ListView) {
                listView = (ListView) child;
                // Makes this layout the list's scroll listener, which replaces any listener set on
                // the list earlier.
                listView.setOnScrollListener(this);
                super.addView(child, params);
            } else if (child instanceof RecyclerView) {
                // recyclerContainer is added once, at index 0, and the RecyclerView goes inside it
                // instead of into this layout directly.
                if (recyclerContainer == null) {
                    recyclerContainer = new LinearLayout(context);
                    recyclerContainer.setOrientation(LinearLayout.VERTICAL);
                    LayoutParams layoutParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    recyclerContainer.setLayoutParams(layoutParams);
                    addView(recyclerContainer, 0);
                }

                recyclerView = (RecyclerView) child;
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (shouldLoadMore()) {
                            Log.e("1111111", "onScrolled");
                            triggerLoad();
                        }
                    }

                });
                // The RecyclerView gets weight 1 within the vertical container, which later also
                // receives the footer below it.
                child.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT,
                        1.0f));
                recyclerContainer.addView(child);
            } else {
                super.addView(child, params);
            }
        } else {
            super.addView(child, params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the measured drag is not shifted by the
                // list's own scrolling.
                downY = (int) ev.getRawY();
                // Setting upY to downY makes a tap with no move give a drag of 0, which fails
                // isDragEnough.
                upY = downY;
                break;

            case MotionEvent.ACTION_MOVE:
                upY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // Finger-up is one of three places the check runs, alongside the ListView and
                // RecyclerView scroll callbacks.
                if (shouldLoadMore()) {
                    triggerLoad();
                }
                break;
            default:
                break;
        }

        // Events always continue to normal dispatch; the tracking here never consumes them.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否应该加载数据必须满足下面三个条件<br>
     * ①是到了列表最底部了 ②没有处于加载更多的状态 ③手指上滑了一定的距离（手指按下的Y值-手指移动时的Y值>=touchSlop）
     */
    private boolean shouldLoadMore() {
        // Example: the list is at its bottom and not loading, and the finger went down at 800 and
        // is now at 780 with a slop of 16; 20 ≥ 16, so a load starts.
        return isAtBottom() && !loading && isDragEnough();
    }

    /**
     * 判断是否到了列表最底部
     */
    private boolean isAtBottom() {
        boolean ret = false;
        // With neither list captured this returns false, so no load is ever triggered.
        if (recyclerView != null || listView != null) {
            if (recyclerView != null) {
                // A RecyclerView counts as at bottom when visible extent plus scroll offset
                // reaches the full range, as in 600 + 1400 ≥ 2000.
                ret = (recyclerView.computeVerticalScrollExtent()
                        + recyclerView.computeVerticalScrollOffset() >= recyclerView
                        .computeVerticalScrollRange());
            } else if (listView != null) {
                // A ListView without an adapter never counts as at bottom; with one, the last
                // adapter position must be on screen.
                if (listView.getAdapter() != null) {
                    ret = (listView.getLastVisiblePosition() == listView
                            .getAdapter().getCount() - 1);
                }
            }
        }

        return ret;
    }

    /**
     * 手指上滑距离
     */
    private boolean isDragEnough() {
        // Positive only for an upward finger move, since screen Y grows downward.
        return downY - upY >= touchSlop;
    }

    /**
     * 触发加载操作
     */
    private void triggerLoad() {
        // With no listener set, nothing happens and loading stays unchanged.
        if (loadListener != null) {
            // 表示已经在加载数据了
            setLoading(true);
            loadListener.onLoad();
        }
    }

    /**
     * 设置当前状态是否在加载
     *
     * @param loading true--加载中
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        // True attaches or shows the footer; false removes or hides it and clears the drag.
        if (this.loading) {
            if (footerView != null) {
                if (listView != null) {
                    // Adding the same view again on each load pairs with removeFooterView when
                    // loading ends.
                    listView.addFooterView(footerView);
                }

                if (recyclerView != null) {
                    footerView.setVisibility(View.VISIBLE);
                }

            } else {
                if (listView != null) {
                    // Inflated with a null parent, so the layout root's own layout params are
                    // dropped; the RecyclerView branch sets explicit params.
                    footerView = LayoutInflater.from(context).inflate(
                            R.layout.pull_down_list_footer,
                            null);
                    listView.addFooterView(footerView);
                }

                if (recyclerView != null) {
                    footerView = LayoutInflater.from(context).inflate(
                            R.layout.pull_down_list_footer,
                            null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    footerView.setLayoutParams(params);
                    // Appended after the RecyclerView in the container, so the footer appears
                    // below it.
                    recyclerContainer.addView(footerView);
                }
            }

        } else {
            if (footerView != null) {
                if (listView != null) {
                    listView.removeFooterView(footerView);
                }

                if (recyclerView != null) {
                    // Only hidden, so the next setLoading(true) can show it again.
                    footerView.setVisibility(View.GONE);
                }
            }

            // Zeroing both makes the drag 0 or negative until a new finger-down, so the same
            // gesture cannot fire another load.
            downY = 0;
            upY = 0;
        }
    }

    /**
     * 暴露给外部的设置监听方法
     */
    public void setOnLoadListener(LoadListener loadListener) {
        // Until this is called, triggerLoad does nothing.
        this.loadListener = loadListener;
    }

    /**
     * 加载更多的监听接口
     *
     */
    public interface LoadListener {
        void onLoad();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Runs on every ListView scroll callback, including ones with no finger on screen, using
        // the last recorded drag.
        if (shouldLoadMore()) {
            Log.e("1111111", "onScroll");
            triggerLoad();
        }
    }


}
