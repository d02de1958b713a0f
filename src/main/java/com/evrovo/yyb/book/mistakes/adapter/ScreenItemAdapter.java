/*
 * Binds each BookInfoItem's name into a screen_item row; this class sets no click handling.
 */
package com.evrovo.yyb.book.mistakes.adapter;

import android.content.Context;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class ScreenItemAdapter extends BaseRecyclerAdapter<BookInfoItem> {


    public ScreenItemAdapter(Context context, List<BookInfoItem> bookList) {
        super(context, bookList);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.screen_item;
    }

    @Override
    public void convertItem(BaseViewHolder viewHolder, int position, BookInfoItem item) {
        // Only the name is shown; the position argument is not used.
        viewHolder.getTextView(R.id.screen_tv).setText(item.getName());
    }

}
