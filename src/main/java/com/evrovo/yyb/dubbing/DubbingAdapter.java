/*
 * Drives a RecyclerView of voiced entries for one item. The rows are a cover header, an optional
 * row for the current user's own entry, a ranking header with search and total count, and then the
 * ranked user entries. Every method maps adapter positions to these row kinds through
 * getItemViewType. That mapping depends on headerCount, which is 2, or 3 when myItem is passed to
 * the constructor. Row clicks, likes, share and search are passed to the DubbingActionListener
 * with adapter positions; the caller maps a position back to an entry with getUserItem.
 */
package com.evrovo.yyb.dubbing;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.GuideView;
import com.evrovo.yyb.framework.widget.PraiseView;

import java.util.ArrayList;
import java.util.List;

public class DubbingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The current user's own entry, shown at position 1; when it is null that row does not exist.
     */
    public KanTuPeiYinUserItem myItem;
    private Context context;
    private KanTuPeiYinListItem listItem;
    /**
     * Ranked entries; list index i is shown at adapter position i + headerCount.
     */
    private List<KanTuPeiYinUserItem> userItems = new ArrayList<>();
    private DubbingActionListener listener;
    private int totalCount = 0;
    private final int TYPE_HEADER = 0;  //说明是带有Header的
    private final int TYPE_MY_ITEM = 1;
    private final int TYPE_RANKING = 2;
    private final int TYPE_ITEM = 3;
    /**
     * Rows before the first ranked entry: the header and the ranking header, plus one when myItem
     * is non-null.
     */
    private int headerCount = 2;
    /**
     * Current search text, shared with RankHeaderViewHolder so a rebuilt search row keeps the
     * query.
     */
    private String searchKeyword = "";

    //获取该位置对应的用户配音，头部和排行标题返回 null
    public KanTuPeiYinUserItem getUserItem(int position) {
        KanTuPeiYinUserItem userItem = null;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEADER:
                break;
            case TYPE_MY_ITEM:
                userItem = myItem;
                break;
            case TYPE_RANKING:

                break;
            default:
                // Ranked rows are offset by the header rows; for example, with myItem set,
                // headerCount is 3 and position 5 reads userItems index 2.
                userItem = userItems.get(position - headerCount);
                break;

        }
        return userItem;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the row slot rather than the entry in it.
        return position;
    }

    @Override
    public int getItemCount() {
        // For example, 10 entries with myItem set give 13 rows; an empty list still gives the
        // header rows.
        return userItems.size() + headerCount;
    }

    public void setUserItem(int position, KanTuPeiYinUserItem userItem) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEADER:
                break;
            case TYPE_MY_ITEM:
                this.myItem = userItem;
                break;
            case TYPE_RANKING:
                break;
            default:
                // Replaces the entry in place using the same offset as getUserItem; header
                // positions are ignored.
                userItems.set(position - headerCount, userItem);
                break;
        }
    }

    public void addUserItem(KanTuPeiYinUserItem userItem) {
        // Appends to the list held by the adapter, which is the list passed to the constructor,
        // not a copy.
        userItems.add(userItem);
    }

    public DubbingAdapter(Context context,
                          KanTuPeiYinListItem listItem,
                          List<KanTuPeiYinUserItem> userItems,
                          KanTuPeiYinUserItem myItem,
                          int total,
                          DubbingActionListener listener,
                          String searchKeyword) {
        this.context = context;
        this.listItem = listItem;
        // Keeps the caller's list itself, so changes made through the adapter or by the caller are
        // seen by both.
        this.userItems = userItems;
        this.myItem = myItem;
        this.listener = listener;
        this.totalCount = total;
        this.searchKeyword = searchKeyword;

        // Adds the own-entry row to the offset only when an entry is given at construction.
        if (myItem != null)
            headerCount++;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_dubbing_header, viewGroup, false);
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == TYPE_MY_ITEM) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_dubbing_user_listview, viewGroup, false);
            // The own-entry row reuses the ranked-row layout and gets a white background to set it
            // apart.
            view.setBackgroundResource(R.color.white);
            viewHolder = new UserViewHolder(view);
        } else {
            // Every other view type, including TYPE_ITEM, falls through to the ranked-row layout
            // unless it is the ranking header.
            if (viewType == TYPE_RANKING) {
                View view = LayoutInflater.from(context).inflate(
                        R.layout.item_dubbing_header_ranking, viewGroup, false);
                viewHolder = new RankHeaderViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(
                        R.layout.item_dubbing_user_listview, viewGroup, false);
                viewHolder = new UserViewHolder(view);
            }
        }
        return viewHolder;
    }

    //替换View，被LayoutManager所调用
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            // Header and ranking header bind nothing here; their holders fill their views once, in
            // their constructors.
            case TYPE_HEADER:

                break;
            case TYPE_MY_ITEM:
                bindUserItem(position, myItem, (UserViewHolder) viewHolder);
                break;
            case TYPE_RANKING:

                break;
            default:

                bindUserItem(position,
                        getUserItem(position), (UserViewHolder) viewHolder);

                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Row kind is chosen by position alone: with no own entry the order is 0 header, 1
        // ranking, then items; with one it is 0 header, 1 own entry, 2 ranking, then items.
        int type = 0;
        if (myItem == null) {
            switch (position) {
                case 0:
                    type = TYPE_HEADER;  //带有头部
                    break;
                case 1:
                    type = TYPE_RANKING;
                    break;
                default:
                    type = TYPE_ITEM;
                    break;

            }
        } else {
            switch (position) {
                case 0:
                    type = TYPE_HEADER;  //带有头部
                    break;
                case 1:
                    type = TYPE_MY_ITEM;
                    break;
                case 2:
                    type = TYPE_RANKING;
                    break;
                default:
                    type = TYPE_ITEM;
                    break;

            }
        }
        return type;
    }

    /**
     * Sets a row's rank badge, avatar, like state, score and counters, and wires click listeners.
     * Views are reset each time because holders are recycled between rows.
     */
    private void bindUserItem(final int position, final KanTuPeiYinUserItem userItem, final UserViewHolder holder) {

        int type = getItemViewType(position);
        // Rank number is 1-based within the ranked list; with headerCount 3, position 3 shows "1".
        // Both badge views are reset first so a recycled holder carries no earlier state.
        holder.rankText.setText("" + (position - headerCount + 1));
        holder.rankText.setVisibility(View.GONE);
        holder.rankImg.setEnabled(false);

        // The own-entry row shows a clickable share icon in place of a rank.
        if (type == TYPE_MY_ITEM) {

            // The guide is shown on each bind until the user taps it, which stores this flag.
            if (!CommonUtils.getBoolean(context, "IS_HIDE_DUBBING_SHATE_TIP", false)) {
                showShareGuide(holder.rankImg);
            }

            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.drawable.icon_share2);
            holder.rankImg.setEnabled(true);
            holder.rankImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onShareClick();
                }
            });

        } else if (position == headerCount) {  //前三名
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.drawable.icon_goldmedal);
        } else if (position == headerCount + 1) {
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.drawable.icon_silvermedal);
        } else if (position == headerCount + 2) {
            holder.rankImg.setVisibility(View.VISIBLE);
            holder.rankImg.setImageResource(R.drawable.icon_bronzemedal);
        } else {
            // From the fourth rank on, only the numeric text is shown.
            holder.rankImg.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.VISIBLE);

        }

        if (!TextUtils.isEmpty(userItem.getUserPhoto())) {
            ImageUtils.loadUrlWithPlaceholder(context, holder.headImg, userItem.getUserPhoto());
        } else {
            // Rows without a photo URL fall back to the default avatar, so a recycled row never
            // keeps the previous avatar.
            holder.headImg.setImageResource(R.drawable.user_default);
        }
        // The like view is only changed when its state differs from the entry's.
        if (holder.likeView.isChecked() != userItem.isLike()) {
            holder.likeView.setChecked(userItem.isLike());
        }

        // Liked entries use a different orange for the count.
        if (userItem.isLike()) {
            holder.likesText.setTextColor(ContextCompat.getColor(context, R.color.orange2));
        } else {
            holder.likesText.setTextColor(ContextCompat.getColor(context, R.color.orange));
        }

        holder.nameText.setText(userItem.getUserName());
        // Average stars are doubled and shown to two decimals; for example, 4.25 shows "(8.50)".
        holder.subText.setText("(" + String.format("%.2f", userItem.getEvaluateAvgStar() * 2.0) + ")");
        holder.likesText.setText("" + userItem.getLikesTimes());
        // Shows the share count as text.
        holder.evaluateText.setText("已分享" + userItem.getShareTimes() + "次");
        holder.dateText.setText(userItem.getUpdateDate());
        // The position is stored on the view at bind time, and the click handler passes that value
        // to the listener.
        holder.likesLayout.setTag(position);
        holder.likesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The like animation plays only when the entry is not yet liked; the listener is
                // called either way.
                if (!userItem.isLike())
                    holder.likeView.setCheckedAnimated(true, true);
                listener.onLikeClick((Integer) view.getTag());
            }
        });
        holder.boxLayout.setTag(position);
        holder.boxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick((Integer) view.getTag());
            }
        });
    }

    /**
     * The guide currently shown by this adapter, kept so it can be hidden before a new one is
     * shown or when the adapter is detached.
     */
    private GuideView guideView;

    // A data reload sets a new adapter; this one's guide goes with it, or two overlays would show.
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (guideView != null) {
            guideView.hide();
        }
    }

    /**
     * Builds an overlay that highlights the share icon, with an arrow and a label to its lower
     * right. Any earlier guide is hidden first so rebinding the own-entry row does not stack
     * overlays.
     */
    private void showShareGuide(View target) {

        if (guideView != null) {
            guideView.hide();
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.LEFT);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.arrow);
        imageView.setRotationX(180);
        TextView textView = new TextView(context);
        textView.setText("点击分享");
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        textView.setGravity(Gravity.CENTER);
        layout.addView(imageView);
        layout.addView(textView);
        guideView = GuideView.GuideViewBuilder
                .newInstance(context)
                .setTargetView(target)
                .setCustomGuideView(layout)
                .setDirection(GuideView.Direction.RIGHT_BOTTOM)             //引导图显示的方向
                .setOffset(AppUtils.dpToPx(context, -20), 0)   //x方向和y方向的位移
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(ContextCompat.getColor(context, R.color.colorTranslucent_black2))
                .setOnClickListener(new GuideView.GuideViewListener() {

                    @Override
                    public void onClickedGuideView() {
                        // Tapping the guide hides it and stores the flag that bindUserItem checks,
                        // so it is not shown again.
                        guideView.hide();
                        CommonUtils.putBoolean(context, "IS_HIDE_DUBBING_SHATE_TIP", true);
                    }
                })
                .build();
        guideView.show();
    }

    /**
     * Callbacks from the rows. Positions are adapter positions including header rows; getUserItem
     * turns them into entries.
     */
    public interface DubbingActionListener {
        void onLikeClick(int position);

        void onShareClick();

        void onUserClick(int position);

        void onItemClick(int position);

        /**
         * Receives the submitted query, or an empty string when an active search is cleared.
         */
        void onSearch(String keyword);
    }

    /**
     * Header row. It is filled once from listItem when created, so it shows the listItem that was
     * current when the holder was built.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private LinearLayout headBox;
        private TextView remarkText;

        public HeaderViewHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.dubbed_cover);
            headBox = (LinearLayout) view.findViewById(R.id.dubbed_head_box);
            remarkText = (TextView) view.findViewById(R.id.dubbing_remark);

            ImageUtils.loadBookCover(coverImage, listItem.getCoverImage());
            // Uses the item name when remarks are empty.
            remarkText.setText(listItem.getRemarks().length() == 0 ? listItem.getName() : listItem.getRemarks());

        }
    }

    /**
     * Views of one entry row, used for both the own entry and the ranked rows.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout boxLayout;
        //头像
        public ImageView headImg;
        //名字
        public TextView nameText;
        //星星
        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;
        /**
         * The five star views in order, for code that sets stars by index.
         */
        public List<ImageView> starViews;
        //分数
        public TextView subText;
        //喜欢图标
        public PraiseView likeView;
        //喜欢文字
        public TextView likesText;
        //喜欢
        public LinearLayout likesLayout;
        //评价文字
        public TextView evaluateText;
        //评价布局
        public LinearLayout evaluateLayout;
        //咨询图标
        public ImageView consultingImg;
        //排行文字
        public TextView rankText;
        //配音日期
        public TextView dateText;
        public ImageView rankImg;


        public UserViewHolder(View view) {
            super(view);

            boxLayout = (LinearLayout) view.findViewById(R.id.dubbing_box);
            headImg = (ImageView) view.findViewById(R.id.dubbing_user_list_headimg);
            nameText = (TextView) view.findViewById(R.id.dubbing_user_list_name);
            star1 = (ImageView) view.findViewById(R.id.dubbing_user_list_start1);
            star2 = (ImageView) view.findViewById(R.id.dubbing_user_list_start2);
            star3 = (ImageView) view.findViewById(R.id.dubbing_user_list_start3);
            star4 = (ImageView) view.findViewById(R.id.dubbing_user_list_start4);
            star5 = (ImageView) view.findViewById(R.id.dubbing_user_list_start5);
            subText = (TextView) view.findViewById(R.id.dubbing_user_list_sub);
            likeView = (PraiseView) view.findViewById(R.id.dubbing_user_list_like_img);
            likesLayout = (LinearLayout) view.findViewById(R.id.dubbing_user_list_likes);
            likesText = (TextView) view.findViewById(R.id.dubbing_user_list_likes_text);
            evaluateLayout = (LinearLayout) view.findViewById(R.id.dubbing_user_list_evaluate);
            evaluateText = (TextView) view.findViewById(R.id.dubbing_user_list_evaluate_text);
            consultingImg = (ImageView) view.findViewById(R.id.dubbing_consulting);
            // The consulting icon is hidden for every entry row.
            consultingImg.setVisibility(View.GONE);
            rankText = (TextView) view.findViewById(R.id.dubbing_user_rank_text);
            dateText = (TextView) view.findViewById(R.id.dubbing_date);
            rankImg = (ImageView) view.findViewById(R.id.dubbing_user_rank_image);
            starViews = new ArrayList<>();
            starViews.add(star1);
            starViews.add(star2);
            starViews.add(star3);
            starViews.add(star4);
            starViews.add(star5);

        }
    }

    /**
     * Ranking header with the search box and the total count; it reads and updates the adapter's
     * searchKeyword.
     */
    public class RankHeaderViewHolder extends RecyclerView.ViewHolder {

        private SearchView searchView;
        private TextView numText;

        public RankHeaderViewHolder(View view) {
            super(view);

            searchView = (SearchView) view.findViewById(R.id.dubbing_searchview);
            // Restores the last keyword without submitting it again.
            searchView.setQuery(searchKeyword, false);
            searchView.setQueryHint("账号、昵称");
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    String keyword = searchView.getQuery().toString();
                    // Closing fires a search only when a keyword was active and the box is now
                    // empty, so it resets the results once; closing with no active search does
                    // nothing.
                    if (!TextUtils.isEmpty(searchKeyword) && keyword.length() == 0) {
                        searchKeyword = keyword;
                        listener.onSearch(keyword);
                    }

                    // Returning false lets SearchView run its own close handling.
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Collapses the search box, records the keyword, asks the listener to search,
                    // then hides the keyboard and drops focus.
                    searchView.setIconified(true);
                    searchKeyword = s;
                    listener.onSearch(s);
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                    searchView.clearFocus();
                    return true;

                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Typing alone triggers no search; results change only on submit or close.
                    return true;
                }
            });

            numText = (TextView) view.findViewById(R.id.dubbing_num);
            // Shows the total passed to the constructor, not the size of the loaded list.
            numText.setText("共有" + totalCount + "人完成配音");


        }
    }
}
