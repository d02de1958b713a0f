/*
 * Backs the catalog RecyclerView. Row 0 is always a close header, and every later row maps to
 * items[position - 1]. That item shows either as a section header or as a clickable page entry
 * that reports back to the ClickReadActivity. View types 0, 1 and 2 link getItemViewType,
 * onCreateViewHolder and onBindViewHolder.
 */
package com.velvalix.booksdk.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalix.booksdk.R;
import com.velvalix.booksdk.bean.Book;

import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Book.BookItem> items;
    protected ClickReadActivity activity;

    protected CatalogAdapter(ClickReadActivity activity, List<Book.BookItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the close header: 3 items give 4 rows, and a null list gives just the
        // header.
        return items != null ? items.size() + 1 : 0 + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the close header, 1 a section header (isHeader) and 2 a page entry; later rows
        // are shifted past the header, so position 2 reads items[1].
        if (position == 0) {
            return 0;
        } else {
            Book.BookItem item = items.get(position - 1);

            return item.isHeader ? 1 : 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_catalog_header, parent, false);
            viewHolder = new CloseHolder(view, activity);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_click_read_catalog_header, parent, false);
            viewHolder = new SectionHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_click_read_catalog_item, parent, false);
            viewHolder = new ItemHolder(view, activity);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Close holders need no binding, since their click handling is wired in the constructor.
        if (holder instanceof SectionHolder) {
            SectionHolder sectionHolder = (SectionHolder) holder;
            Book.BookItem item = items.get(position - 1);
            sectionHolder.sectionName.setText(item.unit);
        } else if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            Book.BookItem item = items.get(position - 1);
            itemHolder.titleView.setText(item.title);
            itemHolder.pageView.setText("第" + item.page + "页");
            // The holder keeps the bound item so that after recycling onClick reports the entry
            // currently shown.
            itemHolder.item = item;
        }
    }

    public static class SectionHolder extends RecyclerView.ViewHolder {
        public TextView sectionName;

        public SectionHolder(View view) {
            super(view);
            sectionName = (TextView) view.findViewById(R.id.section_name);
        }
    }

    /**
     * The whole row is clickable and forwards the holder's last bound item to the activity.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView pageView;
        public Book.BookItem item;
        ClickReadActivity activity;

        public ItemHolder(View view, ClickReadActivity activity) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.audio_name);
            pageView = (TextView) view.findViewById(R.id.audio_page);
            view.setOnClickListener(this);
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity != null) {
                activity.onItemClick(item);
            }
        }
    }

    /**
     * Only the close image takes clicks, and a click asks the activity to close the catalog.
     */
    private static class CloseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView closeButton;
        public ClickReadActivity activity;

        public CloseHolder(View view, ClickReadActivity activity) {
            super(view);

            closeButton = (ImageView) view.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(this);
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity != null) {
                activity.onCloseCatalog();
            }
        }
    }
}
