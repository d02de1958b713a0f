/*
 * Binds textbook cells for the switch screen, and marks the cell whose id equals selectedId with a
 * selected state and a mask.
 */
package com.evrovo.yyb.main.book;

import android.content.Context;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.util.List;

public class BookSwitchAdapter extends BaseRecyclerAdapter<BookInfoItem> {

    private String selectedId;

    /**
     * Only changes the field. The caller must notify the adapter to redraw the affected rows.
     */
    public void setSelectedId(String id) {
        this.selectedId = id;
    }

    public BookSwitchAdapter(Context context, List<BookInfoItem> items, String selectedId) {
        super(context, items);
        this.selectedId = selectedId;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.book_switch_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, BookInfoItem item) {
        // Both comparisons expect non-null item ids; selectedId may be null.
        holder.itemView.setSelected(item.getId().equals(selectedId));
        ImageUtils.loadBookCover(holder.getImageView(R.id.iv_book_pic), item.getImage());
        // The selected book shows its mask box and every other book hides it, so a recycled cell
        // never keeps a mask from another book.
        if (item.getId().equals(selectedId)) {
            holder.getView(R.id.book_mask_box).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.book_mask_box).setVisibility(View.GONE);
        }
        holder.getTextView(R.id.iv_book_name).setText(item.getName());
    }
}
