/*
 * A RecyclerView that measures itself with a near-unbounded AT_MOST height so it lays out every
 * row, for use inside a scrolling parent. It also switches visibility with an optional empty view:
 * an observer registered on the current adapter re-checks the item count on change, insert and
 * remove.
 */
package com.evrovo.yyb.book.homework.student;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可在滚动容器中完整展开的 RecyclerView，适配器没有数据时显示空视图。
 */
public class ScrollRecyclerView extends RecyclerView {
    private View emptyView;


    public ScrollRecyclerView(Context context) {
        super(context);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }






    /**
     * onChanged is overridden along with the two callbacks that change the item count, insert and
     * remove. Range changes and moves keep the count the same.
     */
    final private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            ScrollRecyclerView.this.updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            ScrollRecyclerView.this.updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            ScrollRecyclerView.this.updateEmptyView();
        }
    };

    /**
     * Does nothing until both an empty view and an adapter are set. For example, a count of 0
     * shows the empty view and hides the list, and any other count does the reverse.
     */
    private void updateEmptyView() {
        if (this.emptyView != null && this.getAdapter() != null) {
            boolean emptyViewVisible = this.getAdapter().getItemCount() == 0;
            this.emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            this.setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }

    }

    @Override
    public void setAdapter(RecyclerView.Adapter newAdapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter
        // drives the empty view.
        RecyclerView.Adapter oldAdapter = this.getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(this.adapterDataObserver);
        }

        super.setAdapter(newAdapter);
        if (newAdapter != null) {
            newAdapter.registerAdapterDataObserver(this.adapterDataObserver);
        }

        this.updateEmptyView();
    }

    public void setEmptyView(View newEmptyView) {
        this.emptyView = newEmptyView;
        this.updateEmptyView();
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 以最大可用高度测量，使列表完整展开
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // The shift keeps the size within the 30 bits that MeasureSpec leaves after its two mode
        // bits. AT_MOST lets the list take its full content height.
        super.onMeasure(widthSpec, expandSpec);

    }

}
