/*
 * Feeds a ListView with review rows, each showing an avatar, a user name, five star icons filled
 * up to the item's star count, the review text and a date. getView inflates a row only when the
 * ListView has no view to recycle, caches the looked-up children in an EvaluateViewHolder kept as
 * the view's tag, and hands them to bindView, which copies one item's fields in. The backing list
 * is held by reference, and setItems and addItem change it without calling notifyDataSetChanged,
 * so that call is left to the caller.
 */
package com.evrovo.yyb.dubbing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinEvaluateListItem;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateListAdapter extends BaseAdapter {

    private ListView listView;
    private Context context;
    /**
     * This initial list is replaced by the constructor's argument, which is stored as given, so a
     * null argument would make getCount throw.
     */
    private List<KanTuPeiYinEvaluateListItem> items = new ArrayList<KanTuPeiYinEvaluateListItem>();

    public EvaluateListAdapter(Context context, ListView listView, List<KanTuPeiYinEvaluateListItem> items) {
        this.context = context;
        this.listView = listView;
        this.items = items;
    }

    /**
     * Only swaps the reference; the ListView redraws only after notifyDataSetChanged.
     */
    public void setItems(List<KanTuPeiYinEvaluateListItem> items) {
        this.items = items;
    }

    public void addItem(KanTuPeiYinEvaluateListItem item) {
        this.items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Positions map straight onto list indexes, so any position outside 0 to getCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public KanTuPeiYinEvaluateListItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        KanTuPeiYinEvaluateListItem item = getItemAt(position);
        EvaluateViewHolder vh = null;

        // A null view means nothing can be recycled; otherwise the holder stored in the tag saves
        // repeating the findViewById lookups.
        if (view == null) {

            vh = new EvaluateViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_dubbing_comments, null);

            vh.headImage = (ImageView) view.findViewById(R.id.ktpy_user_list_headimg);
            vh.userName = (TextView) view.findViewById(R.id.ktpy_evaluate_user_name);
            vh.star1 = (ImageView) view.findViewById(R.id.ktpy_evaluate_start1);
            vh.star2 = (ImageView) view.findViewById(R.id.ktpy_evaluate_start2);
            vh.star3 = (ImageView) view.findViewById(R.id.ktpy_evaluate_start3);
            vh.star4 = (ImageView) view.findViewById(R.id.ktpy_evaluate_start4);
            vh.star5 = (ImageView) view.findViewById(R.id.ktpy_evaluate_start5);
            vh.content = (TextView) view.findViewById(R.id.ktpy_evaluate_content);
            vh.date = (TextView) view.findViewById(R.id.ktpy_evaluate_date);

            // Collecting the five stars in order lets bindView index them in a loop instead of
            // handling each field.
            vh.stars = new ArrayList<ImageView>();
            vh.stars.add(vh.star1);
            vh.stars.add(vh.star2);
            vh.stars.add(vh.star3);
            vh.stars.add(vh.star4);
            vh.stars.add(vh.star5);

            view.setTag(vh);

        } else {
            vh = (EvaluateViewHolder) view.getTag();
        }

        bindView(position, item, vh);

        return view;
    }

    private void bindView(int position, KanTuPeiYinEvaluateListItem item, EvaluateViewHolder vh) {
        // The default avatar is set explicitly so that a recycled row does not keep the previous
        // user's photo when this item has none.
        if(!TextUtils.isEmpty(item.getUserPhoto())) {
            ImageUtils.loadUrl(vh.headImage,item.getUserPhoto());
        } else {
            vh.headImage.setImageResource(R.drawable.user_default);
        }
        vh.userName.setText(item.getUserName());
        // Every icon is set on each bind because recycled rows keep their old icons; with
        // getStar() of 3, indexes 0 to 2 are full and 3 and 4 empty, while 0 or less leaves all
        // five empty.
        for(int i = 0 ; i < 5 ; i++) {
            if(i < item.getStar()) {
                vh.stars.get(i).setImageResource(R.drawable.icon_star_full);
            } else {
                vh.stars.get(i).setImageResource(R.drawable.icon_star);
            }
        }
        vh.content.setText(item.getContent());
        vh.date.setText(item.getCreateDate());
    }

    /**
     * Holds one row's child views so each recycled row is bound without searching its layout
     * again.
     */
    public class EvaluateViewHolder {

        public ImageView headImage;
        public TextView userName;

        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;
        public List<ImageView> stars;

        public TextView content;
        public TextView date;

    }

}
