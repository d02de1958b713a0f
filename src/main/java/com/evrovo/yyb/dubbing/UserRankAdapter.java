/*
 * Backs a ranking ListView in which position 0 is a fixed, non-clickable header showing the total
 * count and positions 1 to n show users at index position minus 1. Each user row shows an avatar,
 * stars from the average rating, a score text, like state and count, a comment count, and a medal
 * for the first three positions. Clicks on a row, its like box or its consulting icon go to the
 * DubbingActionListener with the adapter position, header included. refreshItem rebinds a single
 * visible row in place through the same bindView used by getView, for example after setUserAt
 * replaces an entry.
 */
package com.evrovo.yyb.dubbing;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.PraiseView;

import java.util.ArrayList;
import java.util.List;

public class UserRankAdapter extends BaseAdapter {

    private ListView listView;
    private Context context;
    /**
     * Inflated once in the constructor and returned for position 0 on every call to getView.
     */
    private View headerView ;

    /**
     * Read only when the header is built, so the label shows the value passed to the constructor.
     */
    private int totalCount = 0 ;

    private DubbingAdapter.DubbingActionListener listener;

    private List<KanTuPeiYinUserItem> users = new ArrayList<KanTuPeiYinUserItem>();


    public UserRankAdapter(Context context, ListView listView, List<KanTuPeiYinUserItem> items, int totalCount, DubbingAdapter.DubbingActionListener listener) {
        this.context = context;
        this.listView = listView;
        this.users = items;
        this.totalCount = totalCount ;
        this.listener = listener ;
        initHeader();
    }

    private void initHeader() {
        headerView = LayoutInflater.from(context).inflate(R.layout.item_dubbing_rank_header, null);
        TextView countText = (TextView) headerView.findViewById(R.id.dubbing_num);
        // Label text built from totalCount.
        countText.setText("共有" + totalCount + "人完成配音");
    }

    @Override
    public int getCount() {
        // include the header
        return users.size() + 1;
    }

    /**
     * Converts an adapter position to a list index by subtracting the header: position 3 returns
     * users.get(2), and position 0 returns null.
     */
    public KanTuPeiYinUserItem getUserAt(int position) {
        if(position == 0) {
            return null ;
        }
        return users.get(position - 1);
    }

    /**
     * position is an adapter position as well, so it must be at least 1; position 0 would give
     * index -1 and throw.
     */
    public void setUserAt(int position, KanTuPeiYinUserItem item) {
        users.set(position - 1 , item);
    }

    /**
     * Disabling position 0 keeps the header from being clicked or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        if (position == 0) {
            return false;
        }
        return true;
    }

    @Override
    public Object getItem(int position) {
        return getUserAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void addUser(KanTuPeiYinUserItem item) {
        this.users.add(item);
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (position == 0) {
            // Clearing the header's tag means that, if the ListView later passes it back as a view
            // to reuse for a user row, the null-tag check below inflates a new row instead of
            // casting a missing holder.
            headerView.setTag(null);
            return headerView ;
        }

        KanTuPeiYinUserItem item = getUserAt(position);
        UserViewHolder vh = null;

        // A recycled view is reused only if it carries a holder, which excludes the header view.
        if (view == null || view.getTag() == null) {

            vh = new UserViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_dubbing_user_listview, null);

            vh.box = (LinearLayout) view.findViewById(R.id.dubbing_box);
            vh.headImage = (ImageView) view.findViewById(R.id.dubbing_user_list_headimg);
            vh.userName = (TextView) view.findViewById(R.id.dubbing_user_list_name);

            vh.star1 = (ImageView) view.findViewById(R.id.dubbing_user_list_start1);
            vh.star2 = (ImageView) view.findViewById(R.id.dubbing_user_list_start2);
            vh.star3 = (ImageView) view.findViewById(R.id.dubbing_user_list_start3);
            vh.star4 = (ImageView) view.findViewById(R.id.dubbing_user_list_start4);
            vh.star5 = (ImageView) view.findViewById(R.id.dubbing_user_list_start5);
            vh.subText = (TextView) view.findViewById(R.id.dubbing_user_list_sub);

            vh.likeImage = (PraiseView) view.findViewById(R.id.dubbing_user_list_like_img);
            vh.likesBox = (LinearLayout) view.findViewById(R.id.dubbing_user_list_likes);
            vh.likesText = (TextView) view.findViewById(R.id.dubbing_user_list_likes_text);
            vh.evaluateBox = (LinearLayout) view.findViewById(R.id.dubbing_user_list_evaluate);
            vh.evaluateText = (TextView) view.findViewById(R.id.dubbing_user_list_evaluate_text);
            vh.consultingImage = (ImageView) view.findViewById(R.id.dubbing_consulting);

            vh.rankImage = (ImageView) view.findViewById(R.id.dubbing_user_rank_image);

            vh.stars = new ArrayList<ImageView>();
            vh.stars.add(vh.star1);
            vh.stars.add(vh.star2);
            vh.stars.add(vh.star3);
            vh.stars.add(vh.star4);
            vh.stars.add(vh.star5);

            view.setTag(vh);

        } else {
            vh = (UserViewHolder) view.getTag();
        }

        bindView(position, item, vh);

        return view;
    }


    private void bindView(int position, KanTuPeiYinUserItem item, UserViewHolder vh) {

        if(!TextUtils.isEmpty(item.getUserPhoto())) {
            ImageUtils.loadUrl(vh.headImage,item.getUserPhoto());
        } else {
            vh.headImage.setImageResource(R.drawable.user_default);
        }

        for(int i = 0 ; i < 5 ; i++) {
            // The average is compared against each index, so if it is fractional any partial star
            // rounds up: 3.5 fills indexes 0 to 3, four icons.
            if(i < item.getEvaluateAvgStar()) {
                vh.stars.get(i).setImageResource(R.drawable.icon_star_full);
            } else {
                vh.stars.get(i).setImageResource(R.drawable.icon_star);
            }
        }

        // Medals depend on adapter position, so the first three users get gold, silver and bronze;
        // other rows use INVISIBLE, which keeps the icon's space so names stay aligned, and also
        // resets icons left on recycled rows.
        switch (position) {
            case 1 :
                vh.rankImage.setVisibility(View.VISIBLE);
                vh.rankImage.setImageResource(R.drawable.icon_goldmedal);
                break;
            case 2 :
                vh.rankImage.setVisibility(View.VISIBLE);
                vh.rankImage.setImageResource(R.drawable.icon_silvermedal);
                break;
            case 3 :
                vh.rankImage.setVisibility(View.VISIBLE);
                vh.rankImage.setImageResource(R.drawable.icon_bronzemedal);
                break;
            default :
                vh.rankImage.setVisibility(View.INVISIBLE);
                break;
        }

        // Both branches set the checked state and the text color, so a recycled row never keeps
        // the previous user's like state.
        if(item.isLike()) {
            vh.likeImage.setChecked(true);
            vh.likesText.setTextColor(ContextCompat.getColor(context, R.color.orange2));
        } else {
            vh.likeImage.setChecked(false);
            vh.likesText.setTextColor(ContextCompat.getColor(context, R.color.orange));
        }

        vh.userName.setText(item.getUserName());
        // The average is doubled and shown to two decimals, for example 4.25 becomes "(8.50)".
        vh.subText.setText("(" + String.format("%.2f",item.getEvaluateAvgStar() * 2.0) + ")");
        // Concatenating with an empty string passes a String, so if the count is an int it is
        // shown as text rather than looked up as a resource id by setText(int).
        vh.likesText.setText(""+item.getLikesTimes());
        vh.evaluateText.setText(item.getEvaluateTimes() + "人评论");

        // Each tag carries the adapter position, including the header offset, so the listener
        // receives the same numbering that getUserAt and setUserAt expect.
        vh.likesBox.setTag(position);
        vh.likesBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onLikeClick((Integer)v.getTag());
            }
        });

        vh.consultingImage.setTag(position);
        vh.consultingImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onUserClick((Integer) v.getTag());
            }
        });

        vh.box.setTag(position);
        vh.box.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onItemClick((Integer) v.getTag());
            }
        });

    }

    /**
     * Holds one user row's child views, plus the stars in order for the rating loop.
     */
    public class UserViewHolder {
        public LinearLayout box;

        public ImageView headImage;
        public TextView userName;

        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;
        public List<ImageView> stars;

        public TextView subText;
        public PraiseView likeImage;
        public LinearLayout likesBox;
        public TextView likesText;

        public LinearLayout evaluateBox;
        public TextView evaluateText;

        public ImageView rankImage;
        public ImageView consultingImage;
    }

    /**
     * index is an adapter position; rows outside the visible range are skipped and pick up new
     * data when getView next binds them.
     */
    public void refreshItem(int index) {
        if (index == 0) {
            return;
        }

        // 第一个可见的位置
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // 观察位置
        int wantedPosition = index;
        // 在视图中的位置
        int wantedChild = wantedPosition - firstVisiblePosition;

        // 条目不在可见区域内时不刷新
        if (wantedChild < 0 || wantedChild >= listView.getChildCount()) {
            return;
        }

        // 更新该可见条目
        UserViewHolder vh = (UserViewHolder) listView.getChildAt(wantedChild).getTag();
        // Only the data is rebound; the row's medal and click positions are set again from the
        // same index.
        KanTuPeiYinUserItem userItem = getUserAt(index);
        bindView(index, userItem, vh);
    }

}
