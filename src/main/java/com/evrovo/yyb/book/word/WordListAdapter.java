/*
 * Lists the word dictation units of a book, each row showing the unit's name and its word count,
 * with a lock icon or a right arrow chosen from the book's purchase state and the row position.
 * Rows reuse recycled views, but their child views are looked up again on every getView call.
 */
package com.evrovo.yyb.book.word;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.book.word.model.WordDictationListItem;

import java.util.ArrayList;
import java.util.List;

public class WordListAdapter extends BaseAdapter{

    private List<WordDictationListItem> items = new ArrayList<>();
    private Context context;
    /**
     * Its purchase state is read on every getView, so rows show the state at the moment they are
     * bound.
     */
    private BookInfoItem bookInfo;

    public WordListAdapter(Context context, List<WordDictationListItem> items, BookInfoItem bookInfo) {
        this.context = context;
        this.items = items;
        this.bookInfo = bookInfo;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public WordDictationListItem getListItem(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, final ViewGroup viewGroup) {
        final WordDictationListItem itemModel = getListItem(position);

        if (view == null) {
            view = LayoutInflater.from(context).inflate(com.evrovo.yyb.R.layout.simple_list_item, null);
        }

        // No holder is used here, so every bind runs these three lookups.
        TextView listContent = (TextView) view.findViewById(R.id.list_content);
        TextView listSub = (TextView) view.findViewById(R.id.list_sub);

        ImageView listRight = (ImageView) view.findViewById(R.id.list_right_image);

        listContent.setText(itemModel.getName());
        // Shows the count in a fixed phrase, e.g. quantity 20 gives "共20个单词".
        listSub.setText("共" + itemModel.getQuantity() + "个单词");

        // The first two rows always get the arrow. In an unbought book with 5 units, rows 2 to 4
        // get the lock. Both branches set the icon, so a recycled row never keeps the wrong one.
        if(!bookInfo.isBuy() && position >= 2) {
            listRight.setImageResource(R.drawable.icon_pwd2);
        } else {
            listRight.setImageResource(R.drawable.icon_right_arrow);
        }

        return view;
    }
}
