/*
 * Binds profile rows by view type. Divider and section-gap rows get their own layouts and no data,
 * while avatar and title/value rows share one layout whose image, text and arrow are shown or
 * hidden per type. Each row's own itemViewType decides its type, so the list built by the profile
 * screen fully controls the layout.
 */
package com.evrovo.yyb.me.user;

import android.content.Context;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class UserInfoAdapter extends BaseRecyclerAdapter<UserInfoItem> {

    public UserInfoAdapter(Context context, List<UserInfoItem> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Types 0 and 1, and any other unlisted value, fall back to the shared row layout.
        int id = R.layout.simple_list_item_4;
        switch (viewType) {
            case -2:
                id = R.layout.list_horizontal_line_item;
                break;
            case -1:
                id = R.layout.list_segment_item;
                break;

        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to the base type when the list is empty.
        return items.size() > 0 ? items.get(position).getItemViewType() : super.getItemViewType(position);
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, UserInfoItem item) {
        switch (getItemViewType(position)) {
            case 0:
                holder.getTextView(R.id.list_name).setText(item.getTitle());
                holder.getImageView(R.id.list_sub_image).setVisibility(View.VISIBLE);
                ImageUtils.loadUrlWithPlaceholder(context, holder.getImageView(R.id.list_sub_image), item.getHeadImage());
                // The arrow is shown only for enabled rows, matching which rows react to taps.
                holder.getImageView(R.id.list_right_image).setVisibility(item.isEnable() ? View.VISIBLE : View.GONE);

                break;
            case 1:
                holder.getImageView(R.id.list_sub_image).setVisibility(View.GONE);
                holder.getTextView(R.id.list_name).setText(item.getTitle());
                holder.getTextView(R.id.list_content).setText(item.getValue());
                holder.getImageView(R.id.list_right_image).setVisibility(item.isEnable() ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
