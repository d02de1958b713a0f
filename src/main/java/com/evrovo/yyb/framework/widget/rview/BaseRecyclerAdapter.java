/*
 * Base for list adapters that hold a list of items, inflate the layout a subclass gives for each
 * view type, and bind each row through convertItem. It works alone or wrapped by a
 * HeaderFooterAdapter, which registers itself through setHeaderAdapter. The header count that
 * adapter reports is subtracted from holder positions before click callbacks, so listeners get
 * indexes into items. Item changes go through the add, remove and update methods, which edit the
 * list and then send the matching notification.
 */
package com.evrovo.yyb.framework.widget.rview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovo.yyb.framework.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * View types kept for header and footer rows. A subclass's own view types must avoid these
     * negative values, because HeaderFooterAdapter.createItemHolder checks for them before it
     * delegates.
     */
    public static final int ITEM_HEADER_VIEW = -1005;
    public static final int ITEM_HEADER = -1004;
    public static final int ITEM_FOOTER_VIEW = -1006;
    public static final int ITEM_FOOTER = -1003;

    /**
     * When the caller passes a non-null list, that same list is kept here. Changes made to it from
     * outside show up in the adapter, but no notification is sent for them.
     */
    protected final List<T> items;
    protected final Context context;
    protected LayoutInflater inflater;

    private HeaderFooterAdapter headerAdapter;
    /**
     * Raw adapter position of the last clicked row, header rows included. It stays -1 until the
     * first click.
     */
    private int clickedPosition = -1;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because createItemHolder builds every holder as a BaseViewHolder.
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BaseRecyclerAdapter(Context context, List<T> items) {
        // A null list becomes an empty ArrayList, so getItemCount and the add methods work without
        // a null check.
        this.items = items == null ? new ArrayList<T>() : items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setHeaderAdapter(HeaderFooterAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
    }

    public int getHeaderCount() {
        // Returns 0 when no HeaderFooterAdapter wraps this adapter, so click positions are then
        // passed through unchanged.
        return headerAdapter == null ? 0 : headerAdapter.getHeaderCount();
    }

    /**
     * Listeners are read when a holder is created. Holders built before a listener is set keep no
     * handler for it.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {

        final BaseViewHolder holder = new BaseViewHolder(context, inflater.inflate(getItemLayoutId(viewType), parent, false));

        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedPosition = holder.getAdapterPosition();
                    // Example: a header view plus two listed header views give a count of 3, so a
                    // tap on adapter position 5 reports item 2.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition() - getHeaderCount());
                }
            });
        }

        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(holder.itemView, holder.getAdapterPosition() - getHeaderCount());
                    // Returning true consumes the long press, so no click event follows it.
                    return true;
                }
            });
        }
        return holder;
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // The position is already an item index here; HeaderFooterAdapter subtracts its header
        // rows before it calls this.
        convertItem(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(final T item) {
        // Appends at the end, because getItemCount equals items.size().
        addItem(getItemCount(), item);
    }

    public void addItem(int position, final T item) {
        items.add(position, item);
        // Positions in these methods are indexes into items and do not count header rows.
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void updateItem(int position, final T item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    public T getItem(int position) {
        // A negative or too-large position returns null instead of throwing, unlike bindItem.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Receives the view type from getItemViewType, which is 0 unless a subclass overrides it.
     */
    public abstract int getItemLayoutId(int viewType);

    public abstract void convertItem(BaseViewHolder holder, int position, T item);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

}
