/*
 * Generic RecyclerView adapter over a List that subclasses specialize by giving a layout per view
 * type and filling each row from its item. onCreateViewHolder inflates that layout into a
 * BaseViewHolder and wires the click and long-click listeners set at that moment. onBindViewHolder
 * casts the holder back and passes the list element at the position to convertItem. add, insert,
 * remove and replace edit the list and fire the matching per-item notify call. getData returns the
 * same list the adapter uses, so edits made on it directly are not notified.
 */
package com.evrovo.yyb.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter基类
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected final List<T> data;
    protected final Context context;

    protected LayoutInflater inflater;

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    /**
     * Holds the layout position of the last clicked row, and -1 until a click happens.
     */
    private int selectedPosition = -1;

    public interface ItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder builds every holder as a BaseViewHolder.
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseRecyclerAdapter(Context context, List<T> data) {
        // A null list becomes an empty ArrayList, so getItemCount and the edit methods never meet
        // null. A non-null list is kept by reference and shared with the caller.
        this.data = data != null ? data : new ArrayList<T>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent only supplies
        // layout params for the inflated root.
        final BaseViewHolder holder = new BaseViewHolder(context, inflater.inflate(getItemLayoutId(viewType), parent, false));
        // Listeners are attached only when they are already set at creation time. A listener set
        // later reaches only holders created after that.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not captured at bind time. A
                    // row shifted by insert or remove therefore reports its current index.
                    selectedPosition = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemLongClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    return true;
                }
            });
        }
        return holder;
    }

    public abstract int getItemLayoutId(int viewType);

    public void bindItem(BaseViewHolder viewHolder, int position) {
        convertItem(viewHolder, position, data.get(position));
    }

    public abstract void convertItem(BaseViewHolder viewHolder, int position, T item);

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void add(T elem) {
        // Appends by inserting at the current size. With 3 items the new one goes to index 3,
        // followed by notifyItemInserted(3).
        insert(getItemCount(), elem);
    }

    public void insert(int position, T elem) {
        data.add(position, elem);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void replace(int position, T model) {
        data.set(position, model);
        notifyItemChanged(position);
    }

    public T getItem(int position) {
        // Returns null for -1 and for any index at or past the end. Other negative values still
        // reach data.get and throw.
        return (position != -1 && position < data.size()) ? data.get(position) : null;
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}
