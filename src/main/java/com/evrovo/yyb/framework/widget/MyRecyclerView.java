/*
 * Adds an empty-state view to a RecyclerView. An observer registered on the current adapter calls
 * updateEmptyView on full changes, insertions and removals. That method shows the empty view and
 * hides the list when the adapter has no items, and does the reverse otherwise. setAdapter moves
 * the observer from the old adapter to the new one, and setEmptyView applies the state at once.
 */
package com.evrovo.yyb.framework.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MyRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Moves and item-range change events are not overridden here; neither of them changes the item
     * count.
     */
    private final AdapterDataObserver adapterObserver = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }

    };

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateEmptyView() {
        // Unless both an empty view and an adapter are present, nothing changes and visibility
        // stays as it was.
        if (emptyView != null && getAdapter() != null) {
            boolean isEmpty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering first keeps the old adapter from toggling visibility after it has been
            // replaced.
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }
}
