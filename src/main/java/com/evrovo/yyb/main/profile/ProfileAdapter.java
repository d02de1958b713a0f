/*
 * Feeds a profile screen's RecyclerView from a list of ProfileCategoryItem, where each item
 * carries its own view type. getItemViewType reads that type and getItemLayoutId maps it to a
 * layout. convertItem then fills either the header (type 2) with the user's account, badge, points
 * and photo, or a menu row (type 4) with icon, title and subtitle. Types -1 and -2 only choose a
 * separator layout and get no data bound.
 */
package com.evrovo.yyb.main.profile;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.model.listener.BookItemListener;

import java.util.List;

public class ProfileAdapter extends BaseRecyclerAdapter<ProfileCategoryItem> {

    private BookItemListener profileListener;
    private int lineHeight,dividerColor;
    private double segmentHeight;

    /**
     * Converts 1dp and 10dp to pixels for this context and resolves the gray1 colour once, when
     * the adapter is built.
     */
    public ProfileAdapter(Context context, List<ProfileCategoryItem> list, BookItemListener profileListener) {
        super(context, list);
        this.profileListener = profileListener;
        lineHeight = CommonUtils.dip2px(context, 1);
        segmentHeight = CommonUtils.dip2px(context, 10);
        dividerColor = ContextCompat.getColor(context,R.color.gray1);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Any type not listed below falls back to profile_item, including menu rows of type 4.
        int id = R.layout.profile_item;
        switch (viewType) {
            case 2:
                id = R.layout.profile_header;
                break;
            case -1:
                id = R.layout.list_segment_item;
                break;
            case -2:
                id = R.layout.list_horizontal_line_item;
                break;
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list there is no item to ask, so the base adapter's own type is returned.
        if (items.size() > 0) {
            return items.get(position).getItemViewType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void convertItem(BaseViewHolder holder, final int position, ProfileCategoryItem item) {
        switch (getItemViewType(position)) {

            case 2:
                holder.getTextView(R.id.login_name_tv).setText("账号:" + item.getUser().getLoginName());
                holder.getTextView(R.id.nick_name_tv).setText("昵称:" + item.getUser().getName());
                // User types 1 and 3 get the student badge and 2 and 4 the teacher badge; any
                // other value sets no badge image.
                switch (item.getUser().getType()) {
                    case 1:
                        ImageUtils.loadResourcePic(context, holder.getImageView(R.id.user_type), R.drawable.usertype_student);
                        break;
                    case 2:
                        ImageUtils.loadResourcePic(context, holder.getImageView(R.id.user_type), R.drawable.usertype_teacher);
                        break;
                    case 3:
                        ImageUtils.loadResourcePic(context, holder.getImageView(R.id.user_type), R.drawable.usertype_student);
                        break;
                    case 4:
                        ImageUtils.loadResourcePic(context, holder.getImageView(R.id.user_type), R.drawable.usertype_teacher);
                        break;
                }
                holder.getTextView(R.id.user_point).setText("积分：" + item.getPoint());
                ImageUtils.loadUrlWithPlaceholder(context, holder.getImageView(R.id.photo), item.getUser().getPhoto());
                break;

            case 4:
                ImageUtils.loadResourcePic(context, holder.getImageView(R.id.profile_left_iv), item.getProfileMenuItem().getImage());

                holder.getTextView(R.id.profile_tv).setText(item.getProfileMenuItem().getText());
                // The subtitle is cleared explicitly when empty so a recycled row does not keep
                // the previous item's subtitle.
                if (!TextUtils.isEmpty(item.getProfileMenuItem().getSub())) {
                    holder.getTextView(R.id.profile_sub_tv).setText(item.getProfileMenuItem().getSub());
                } else{
                    holder.getTextView(R.id.profile_sub_tv).setText("");
                }
                break;
            default:
                break;
        }
    }
}
