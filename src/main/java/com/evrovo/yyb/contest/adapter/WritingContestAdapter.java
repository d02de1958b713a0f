/*
 * Shows a writing contest ranking with up to two leading rows: the current user's own entry when
 * selfItem is given, then a search header, then one row per entry. Every position is classified by
 * getItemViewType and shifted by headerCount, which is 1, or 2 with selfItem, so an entry sits at
 * items index position − headerCount. Rows report share, like, comment and search back through
 * OnItemActionListener, using adapter positions. The first three entry rows carry gold, silver and
 * bronze medals. The header's search box keeps the keyword field in step with the last search sent
 * out.
 */
package com.evrovo.yyb.contest.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.contest.module.bean.WritingContestUserItem;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.PraiseView;

import java.util.ArrayList;
import java.util.List;

public class WritingContestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This stays −1 until bindItem binds a row whose user id equals currentUserId. After that it
     * holds that row's adapter position, and the last such bind wins.
     */
    private int selfPosition = -1;

    private final int TYPE_SELF = 0;
    private final int TYPE_HEADER = 1;
    private final int TYPE_ITEM = 2;

    /**
     * This value is used only for the header's "共有…人发布书写作品" text, which is set once, when the
     * header holder is created.
     */
    private int totalCount = 0;

    /**
     * The constructor replaces this default with the caller's list. Both setItem and addItem
     * change that shared list.
     */
    private List<WritingContestUserItem> items = new ArrayList<>();
    private OnItemActionListener listener;
    /**
     * getItemViewType reads this field live, but headerCount counts it only as it stood at
     * construction. The two agree only while it keeps its original null or non-null state.
     */
    public WritingContestUserItem selfItem;
    /**
     * This holds the last query passed to onSearch and starts as the constructor's keyword. The
     * header's onClose compares against it.
     */
    private String keyword = "";
    private final String currentUserId;
    /**
     * With selfItem set, this becomes 2: position 0 is the own entry, 1 is the header and 2 is
     * items[0]. Without selfItem, entries start at position 1.
     */
    private int headerCount = 1;

    private Context context;

    public WritingContestAdapter(Context context, List<WritingContestUserItem> list,
                                 WritingContestUserItem selfItem,
                                 int totalCount,
                                 OnItemActionListener listener,
                                 String keyword,
                                 String currentUserId) {
        super();
        this.context = context;
        this.items = list;
        this.selfItem = selfItem;
        this.listener = listener;
        this.totalCount = totalCount;
        this.currentUserId = currentUserId;
        this.keyword = keyword;

        if (selfItem != null) {
            headerCount++;
        }
    }

    /**
     * The header row has no data, so this returns null for it. Example: with headerCount 2,
     * position 5 returns items.get(3).
     */
    public WritingContestUserItem getItem(int position) {
        int type = getItemViewType(position);

        if (type == TYPE_SELF) {
            return selfItem;
        }
        if (type == TYPE_HEADER) {
            return null;
        } else {
            return items.get(position - headerCount);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // For example, 10 entries plus a self row gives 12 rows: the self row, the header and 10
        // entries.
        return items.size() + headerCount;
    }


    /**
     * Header positions are ignored. Entry positions write through to the shared list, so the
     * caller must still notify the RecyclerView of the change.
     */
    public void setItem(int position, WritingContestUserItem item) {
        int type = getItemViewType(position);

        if (type == TYPE_SELF) {
            selfItem = item;
        } else if (type == TYPE_HEADER) {

        } else {
            items.set(position - headerCount, item);
        }
    }

    public void addItem(WritingContestUserItem item) {
        // The entry is appended at adapter position items.size() − 1 + headerCount, counted after
        // the add. No change is announced here.
        items.add(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_SELF) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_writing_user_listview, parent, false);
            // The self row reuses the entry layout. Its root is painted white when created, and
            // bindItem repaints allLayout white as well.
            root.setBackgroundResource(R.color.white);
            holder = new ItemHolder(root);
        } else if (viewType == TYPE_HEADER) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_dubbing_header_ranking, parent, false);
            // All header set-up happens in the SearchHeaderHolder constructor, so binding has
            // nothing to do for this row.
            holder = new SearchHeaderHolder(root);
        } else {
            View root = LayoutInflater.from(context).inflate(R.layout.item_writing_user_listview, parent, false);
            holder = new ItemHolder(root);
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_SELF) {
            bindItem(position, selfItem, (ItemHolder) holder);
        } else if (type == TYPE_HEADER) {

        } else {
            // getItem maps the position past the leading rows; calling bindItem with
            // items.get(position) directly would be off by headerCount.
            bindItem(position, getItem(position), (ItemHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with selfItem null, position 0 is the header and position 1 is the first entry.
        // With selfItem set, position 0 is the self row, 1 is the header and 2 is the first entry.
        if (selfItem == null) {
            switch (position) {
                case 0:
                    return TYPE_HEADER;
                default:
                    return TYPE_ITEM;
            }
        } else {
            switch (position) {
                case 0:
                    return TYPE_SELF;
                case 1:
                    return TYPE_HEADER;
                default:
                    return TYPE_ITEM;
            }
        }
    }

    private void bindItem(final int position, final WritingContestUserItem item, final ItemHolder holder) {

        int type = getItemViewType(position);
        // Holders are recycled, so state left by a self row is reset here first: the enabled share
        // button and the background.
        holder.rankImage.setEnabled(false);
        holder.allLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        if (type == TYPE_SELF) {
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.drawable.icon_share2);
            holder.rankImage.setEnabled(true);

            // Only the self row's rank image is a share button. Entry rows leave it disabled,
            // though the click listener set on a former self row stays attached.
            holder.rankImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShare();
                }
            });
        } else {

            // Medals follow screen position, not any field of the entry. With headerCount 2,
            // positions 2, 3 and 4 get gold, silver and bronze; without a self row, positions 1, 2
            // and 3 do.
            if (position == headerCount) {
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rankImage.setImageResource(R.drawable.icon_goldmedal);
            } else if (position == headerCount + 1) {
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rankImage.setImageResource(R.drawable.icon_silvermedal);

            } else if (position == headerCount + 2) {
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rankImage.setImageResource(R.drawable.icon_bronzemedal);

            } else {
                // GONE must be set explicitly, because a recycled holder may still show a medal
                // from its earlier row.
                holder.rankImage.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(item.getUserPhoto())) {
            ImageUtils.loadUrl(holder.headImage, item.getUserPhoto());
        } else {
            holder.headImage.setImageResource(R.drawable.user_default);
        }

        // Setting the check state only when it differs leaves an unchanged row's like icon as it
        // is.
        if (holder.praiseView.isChecked() != item.isLike()) {
            holder.praiseView.setChecked(item.isLike());
        }

        if (item.isLike()) {
            holder.likesText.setTextColor(ContextCompat.getColor(context, R.color.orange2));
        } else {
            holder.likesText.setTextColor(ContextCompat.getColor(context, R.color.orange));
        }

        holder.nameText.setText(item.getUserName());

        // The star average is doubled and printed with two decimals. For example, 3.5 stars shows
        // as "(7.00)".
        holder.subText.setText("(" + String.format("%.2f", item.getEvaluateAvgStar() * 2.0) + ")");

        holder.likesText.setText(item.getLikesTimes() + "");
        holder.evaluateText.setText("已分享" + item.getShareTimes() + "次");
        holder.dateText.setText(item.getUpdateDate());

        // The position is stored as a tag at bind time, and the click sends that tag, so the
        // listener gets the adapter position this row was bound at.
        holder.likesLayout.setTag(position);
        holder.likesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like animation plays only when the entry is not yet liked, but onLike is
                // called either way. Whether to like or unlike is left to the listener.
                if (!item.isLike()) {
                    holder.praiseView.setCheckedAnimated(true, true);
                }
                listener.onLike((Integer) v.getTag());
            }
        });

        holder.boxLayout.setTag(position);
        holder.boxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onComment((Integer) v.getTag());
            }
        });

        // A null user id never matches, so rows without one leave selfPosition unchanged.
        if (item.getUserId() != null && item.getUserId().equals(currentUserId)) {
            selfPosition = position;
        }
    }

    public int getSelfPosition() {
        return selfPosition;
    }

    /**
     * Looks up every view of one entry row once, when the holder is created. The five star images
     * are also collected, in order, into stars.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public LinearLayout boxLayout;

        public LinearLayout allLayout;

        public ImageView headImage;

        public TextView nameText;

        public List<ImageView> stars;

        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;

        public TextView subText;

        public PraiseView praiseView;

        public LinearLayout likesLayout;

        public TextView likesText;

        public LinearLayout evaluateLayout;

        public TextView evaluateText;

        public TextView dateText;

        public ImageView rankImage;

        public ItemHolder(View item) {
            super(item);
            boxLayout = (LinearLayout) item.findViewById(R.id.dubbing_box);
            allLayout = (LinearLayout) item.findViewById(R.id.ll_all);
            headImage = (ImageView) item.findViewById(R.id.dubbing_user_list_headimg);

            nameText = (TextView) item.findViewById(R.id.dubbing_user_list_name);

            star1 = (ImageView) item.findViewById(R.id.dubbing_user_list_start1);
            star2 = (ImageView) item.findViewById(R.id.dubbing_user_list_start2);
            star3 = (ImageView) item.findViewById(R.id.dubbing_user_list_start3);
            star4 = (ImageView) item.findViewById(R.id.dubbing_user_list_start4);
            star5 = (ImageView) item.findViewById(R.id.dubbing_user_list_start5);

            subText = (TextView) item.findViewById(R.id.dubbing_user_list_sub);

            praiseView = (PraiseView) item.findViewById(R.id.dubbing_user_list_like_img);

            likesLayout = (LinearLayout) item.findViewById(R.id.dubbing_user_list_likes);
            likesText = (TextView) item.findViewById(R.id.dubbing_user_list_likes_text);

            evaluateLayout = (LinearLayout) item.findViewById(R.id.dubbing_user_list_evaluate);
            evaluateText = (TextView) item.findViewById(R.id.dubbing_user_list_evaluate_text);

            dateText = (TextView) item.findViewById(R.id.dubbing_date);
            rankImage = (ImageView) item.findViewById(R.id.dubbing_user_rank_image);

            stars = new ArrayList<ImageView>();
            stars.add(star1);
            stars.add(star2);
            stars.add(star3);
            stars.add(star4);
            stars.add(star5);
        }
    }

    /**
     * The constructor does all of the header's set-up, because onBindViewHolder does nothing for
     * this row. The search text and count show the values of keyword and totalCount at the time
     * the holder is created.
     */
    public class SearchHeaderHolder extends RecyclerView.ViewHolder {
        private SearchView searchView;
        private TextView numText;

        public SearchHeaderHolder(View item) {
            super(item);
            searchView = (SearchView) item.findViewById(R.id.dubbing_searchview);
            searchView.setQuery(keyword, false);
            searchView.setQueryHint("账号、昵称");
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    String query = searchView.getQuery().toString();
                    // A search goes out only when an earlier keyword exists and the box is now
                    // empty. The keyword is then reset to "" and an empty search is sent; closing
                    // without an active keyword sends nothing.
                    if (!TextUtils.isEmpty(keyword) && query.length() == 0) {
                        keyword = query;
                        listener.onSearch(query);
                    }
                    // Returning false lets SearchView carry out its normal close handling after
                    // this check.
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // The box is collapsed before the search goes out. The keyword is stored
                    // first, so the header and onClose see the submitted query.
                    searchView.setIconified(true);
                    keyword = query;
                    listener.onSearch(query);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method service is available.
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning true here means typing alone never starts a search; only a submit
                    // does.
                    return true;
                }
            });

            numText = (TextView) item.findViewById(R.id.dubbing_num);
            numText.setText("共有" + totalCount + "人发布书写作品");
        }
    }

    public interface OnItemActionListener {

        void onShare();
        /**
         * onLike and onComment both receive adapter positions, not items indexes. Map them back
         * with getItem, or subtract headerCount.
         */
        void onLike(int index);

        void onSearch(String keyword);

        void onComment(int index);

    }
}
