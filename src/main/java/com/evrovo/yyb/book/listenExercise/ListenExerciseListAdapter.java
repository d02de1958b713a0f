/*
 * Feeds a list of listening-exercise entries to a ListView, one row per ListenExerciseListItem,
 * reusing inflated rows through a view holder. Each row shows the item's name and its question
 * count. A right-hand icon depends on whether the book has been bought and on the row's position.
 */
package com.evrovo.yyb.book.listenExercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;

import java.util.ArrayList;
import java.util.List;

public class ListenExerciseListAdapter extends BaseAdapter {

    private Context context;
    private ListView listView;
    private BookInfoItem bookInfo;
    private List<ListenExerciseListItem> items = new ArrayList<ListenExerciseListItem>();

    public ListenExerciseListAdapter(Context c, ListView lv, BookInfoItem book, List<ListenExerciseListItem> data) {
        context = c;
        bookInfo = book;
        listView = lv;
        // Keeps the passed list itself, so later changes to data appear once the adapter is told
        // the data changed.
        items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ListenExerciseListItem getItemAt(int position) {
        // Out-of-range positions throw IndexOutOfBoundsException, as List.get does.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListenExerciseListItem item = getItemAt(position);
        ViewHolder holder;

        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item,
                    null);

            holder.leftImage = (ImageView) convertView.findViewById(R.id.list_left_image);
            holder.title = (TextView) convertView.findViewById(R.id.list_content);
            holder.subtitle = (TextView) convertView.findViewById(R.id.list_sub);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.list_right_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first two items are available without purchase
        if (!bookInfo.isBuy() && position >= 2) {
            // Both branches set the icon, so a recycled row never keeps the icon from its previous
            // position.
            holder.rightImage.setImageResource(R.drawable.icon_pwd2);
        } else {
            holder.rightImage.setImageResource(R.drawable.icon_right_arrow);
        }
        holder.title.setText(item.name);
        // The subtitle is a total question count built from item.quantity, e.g. 12 gives "共12题".
        holder.subtitle.setText("共" + item.quantity + "题");
        return convertView;
    }

    public class ViewHolder {
        public ImageView leftImage;

        public TextView title;
        public TextView subtitle;
        public ImageView rightImage;
    }
}
