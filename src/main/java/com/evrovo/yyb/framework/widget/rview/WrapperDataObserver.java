/*
 * Relays change events from the inner data adapter to the HeaderFooterAdapter that wraps it. Each
 * position is shifted by the wrapper's header count, so each event lands on the matching row of
 * the combined list.
 */
package com.evrovo.yyb.framework.widget.rview;

import android.support.v7.widget.RecyclerView;

public class WrapperDataObserver extends RecyclerView.AdapterDataObserver {
    private HeaderFooterAdapter adapter;

    public WrapperDataObserver(HeaderFooterAdapter adapter) {
        super();
        this.adapter = adapter;

    }

    @Override
    public void onChanged() {
        // A full change needs no offset and redraws every row, including headers and footers.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        // Example: with 2 headers, an insert at data position 0 is announced at wrapper position
        // 2.
        adapter.notifyItemRangeInserted(positionStart + adapter.getHeaderCount(), itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        adapter.notifyItemRangeChanged(positionStart + adapter.getHeaderCount(), itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        adapter.notifyItemRangeChanged(positionStart + adapter.getHeaderCount(), itemCount, payload);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(positionStart + adapter.getHeaderCount(), itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        adapter.notifyItemMoved(fromPosition + adapter.getHeaderCount(), toPosition + adapter.getHeaderCount());
    }
}
