/*
 * Wraps a BaseRecyclerAdapter and lays out rows in this order: the single header view, the listed
 * header views, the wrapped items, the listed footer views, and the single footer view.
 * getItemViewType, bindHolder, getItemId and applyFullSpan all work out a row's kind through the
 * is…Position checks against these ranges. Content positions are passed to the wrapped adapter
 * after getHeaderCount is subtracted. The constructor hands this adapter to the wrapped one so its
 * click callbacks subtract the same count. The single views serve directly as row views. Each
 * listed view is put at bind time into a frame from a shared container layout.
 */
package com.evrovo.yyb.framework.widget.rview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;

import java.util.ArrayList;

public class HeaderFooterAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Set once in the constructor, which also dereferences it, so it is non-null from then on.
     */
    private BaseRecyclerAdapter wrappedAdapter;
    private View headerView;
    private View footerView;
    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<View> footerViews = new ArrayList<>();
    protected LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // RecyclerView calls this each time a row is attached, so a recycled holder has its span
        // set again for its current position.
        applyFullSpan((BaseViewHolder) holder);
    }

    public HeaderFooterAdapter(Context context, BaseRecyclerAdapter wrappedAdapter) {
        this.context = context;
        this.wrappedAdapter = wrappedAdapter;
        inflater = LayoutInflater.from(context);
        this.wrappedAdapter.setHeaderAdapter(this);
    }

    /**
     * Only StaggeredGridLayoutManager params are changed, so other layout managers see no effect.
     * Header and footer rows are set to span all columns; content rows keep a single column.
     */
    public void applyFullSpan(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        int position = holder.getAdapterPosition();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams &&
                (isFooterViewPosition(position) || isHeaderViewPosition(position)
                        || isHeaderPosition(position) || isFooterPosition(position))
                ) {
            StaggeredGridLayoutManager.LayoutParams p =
                    (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    public void setHeaderView(View headerView) {
        // The first set adds row 0. Any later call, even with the same view, reports row 0 as
        // changed so that it is bound again.
        boolean needInsert = (this.headerView == null);
        this.headerView = headerView;
        if (needInsert) {
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    public void setFooterView(View footerView) {
        // The footer view is always the last row: setting the first one is an insertion, clearing
        // it a removal, and replacing it with another view only changes that row.
        View oldFooterView = this.footerView;
        this.footerView = footerView;
        if (oldFooterView == null && footerView != null) {
            // The count already includes the new footer view, so that view sits at count - 1.
            notifyItemInserted(getItemCount() - 1);
        } else if (oldFooterView != null && footerView == null) {
            // After clearing, the count is one smaller, so the old last index equals the new
            // count.
            notifyItemRemoved(getItemCount());
        } else if (oldFooterView != footerView) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // The new view becomes the last header row; the single header view, if set, stays at 0.
        // Example: a header view and two listed views give a count of 3, so the new row is at 2.
        notifyItemInserted(getHeaderCount() - 1);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        // The new view goes after the other listed footers but before the single footer view,
        // which stays last; that is why 2 is subtracted when the single footer view is set.
        notifyItemInserted(getItemCount() - (footerView == null ? 1 : 2));
    }

    public boolean isHeaderPosition(int position) {
        // This range also covers row 0 of the single header view, because getHeaderCount counts
        // it.
        return position < getHeaderCount();
    }

    public boolean isFooterPosition(int position) {
        // This range also covers the single footer view's row, which is the last one.
        return position >= (this.getHeaderCount() + wrappedAdapter.getItemCount());
    }

    public boolean isHeaderViewPosition(int position) {
        return (headerView != null && position == 0);
    }

    public boolean isFooterViewPosition(int position) {
        return (footerView != null && position == getItemCount() - 1);
    }

    public boolean isContentPosition(int position) {
        return (!isFooterViewPosition(position) && !isHeaderViewPosition(position)
                && !isHeaderPosition(position) && !isFooterPosition(position));
    }

    public int getHeaderCount() {
        // The single header view counts as one header row.
        return headerViews.size() + (headerView == null ? 0 : 1);
    }

    public int getFooterCount() {
        return footerViews.size() + (footerView == null ? 0 : 1);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The single header and footer views are the stored views themselves, so each can back
        // only one holder. Listed rows share one container layout and get their child in
        // bindHolder.
        if (viewType == BaseRecyclerAdapter.ITEM_HEADER_VIEW) {
            return new BaseViewHolder(context, headerView);
        } else if (viewType == BaseRecyclerAdapter.ITEM_HEADER) {
            return new BaseViewHolder(context, inflater.inflate(R.layout.list_header_footer_item, parent, false));
        } else if (viewType == BaseRecyclerAdapter.ITEM_FOOTER_VIEW) {
            return new BaseViewHolder(context, footerView);
        } else if (viewType == BaseRecyclerAdapter.ITEM_FOOTER) {
            return new BaseViewHolder(context, inflater.inflate(R.layout.list_header_footer_item, parent, false));

        } else {
            // Any other type belongs to the wrapped adapter, which inflates the row and attaches
            // its click listeners.
            return wrappedAdapter.createItemHolder(parent, viewType);
        }
    }

    public void bindHolder(BaseViewHolder holder, int position) {

        int type = getItemViewType(position);
        // Single-view rows need no binding, because their view is the holder's view.
        if (type == BaseRecyclerAdapter.ITEM_HEADER_VIEW) {

        } else if (type == BaseRecyclerAdapter.ITEM_HEADER) {

            View childView;

            // Index into headerViews. Example: with the single header view set, position 2 gives
            // headerViews[1].
            position = position - (headerView == null ? 0 : 1);

            if (headerViews != null && position >= 0 && headerViews.size() > position) {
                childView = headerViews.get(position);
            } else {
                return;
            }

            // Holders are recycled, so the container may still hold the view from an earlier bind.
            holder.getFrameLayout(R.id.list_item_box).removeAllViews();

            if (childView != null) {
                // A view can have only one parent, so it is detached from the container it was
                // last added to before it is placed here.
                if (childView.getParent() != null) {
                    ((FrameLayout) childView.getParent()).removeView(childView);
                }
                holder.getFrameLayout(R.id.list_item_box).addView(childView);
            }

        } else if (type == BaseRecyclerAdapter.ITEM_FOOTER_VIEW) {

        } else if (type == BaseRecyclerAdapter.ITEM_FOOTER) {
            View childView;

            // Index into footerViews. Example: 3 header rows and 10 items put position 14 at
            // footerViews[1].
            position = position - getHeaderCount();

            if (wrappedAdapter != null)
                position = position - wrappedAdapter.getItemCount();

            if (footerViews != null && position >= 0 && footerViews.size() > position) {
                childView = footerViews.get(position);
            } else {
                return;
            }

            holder.getFrameLayout(R.id.list_item_box).removeAllViews();
            if (childView != null) {
                if (childView.getParent() != null) {
                    ((FrameLayout) childView.getParent()).removeView(childView);
                }
                holder.getFrameLayout(R.id.list_item_box).addView(childView);
            }
        } else if (isContentPosition(position)) {
            if (wrappedAdapter != null) {
                // Item index for the wrapped adapter. Example: with 3 header rows, position 3 maps
                // to item 0.
                wrappedAdapter.bindItem(holder, position - getHeaderCount());
            }
        }

    }

    @Override
    public int getItemCount() {
        if (wrappedAdapter != null)
            return getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount();
        else
            return getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The single header and footer views are checked first, because their positions also fall
        // inside the header and footer ranges.
        if (isHeaderViewPosition(position)) {
            return BaseRecyclerAdapter.ITEM_HEADER_VIEW;
        } else if (isFooterViewPosition(position)) {
            return BaseRecyclerAdapter.ITEM_FOOTER_VIEW;
        } else if (isHeaderPosition(position) && position < getHeaderCount()) {
            return BaseRecyclerAdapter.ITEM_HEADER;
        } else if (isFooterPosition(position)) {
            return BaseRecyclerAdapter.ITEM_FOOTER;
        } else {
            // The wrapped adapter's view type is used unchanged. If it equals one of the four
            // reserved constants, createItemHolder would build a header or footer row instead.
            int adjPosition = position - getHeaderCount();
            int adapterCount;
            if (wrappedAdapter != null) {
                adapterCount = wrappedAdapter.getItemCount();
                if (adjPosition < adapterCount) {
                    return wrappedAdapter.getItemViewType(adjPosition);
                }
            }
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Header and footer rows return -1, the value RecyclerView uses for no id. Content rows
        // use the wrapped adapter's id for their item index.
        if (wrappedAdapter != null && position >= getHeaderCount()) {
            int adjPosition = position - getHeaderCount();
            int adapterCount = wrappedAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                return wrappedAdapter.getItemId(adjPosition);
            }
        }
        return -1;
    }

}
