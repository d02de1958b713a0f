/*
 * Binds the rows of a category directory list using three row kinds: a header at position 0,
 * normal directory rows, and an empty view. The empty view is used when the list holds only the
 * header plus one item without an id. getItemViewType picks the kind, getItemLayoutId maps it to a
 * layout, and convertItem fills the views for kinds 0 and 1.
 */
package com.evrovo.yyb.expand;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.expand.model.ExpandDirectoryItem;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class ExpandDirectoryAdapter extends BaseRecyclerAdapter<ExpandDirectoryItem> {
    private final String categoryName;
    /**
     * Header image height in pixels, computed once from the screen width through scaleByRatio with
     * 5.0 and 2.0.
     */
    private int headerHeight = 0;

    public ExpandDirectoryAdapter(Context context, List<ExpandDirectoryItem> data, String category) {
        super(context, data);
        headerHeight = CommonUtils.scaleByRatio(CommonUtils.getScreenWidth(context), 5.0, 2.0);
        categoryName = category;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // 0 is the header and 1 a directory row; any other type, here only 2, uses the empty
        // layout.
        if (viewType == 0) {
            return R.layout.expand_directory_header;
        } else if (viewType == 1) {
            return R.layout.expand_directory_item;
        } else {
            return R.layout.emtpy_view;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (items.size() == 2 && TextUtils.isEmpty(items.get(1).getId())) {
            return 2;
        }
        return 1;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, ExpandDirectoryItem item) {
        // Type 2 rows fall through both branches and bind nothing.
        if (getItemViewType(position) == 0) {
            ImageView titleImg = holder.getImageView(R.id.title_iv);
            // Writing the height on the layout params keeps the header image at the computed size
            // on every bind.
            if (titleImg.getLayoutParams().height != headerHeight) {
                titleImg.getLayoutParams().height = headerHeight;
            }

            // Matching this literal category name selects a bundled drawable in place of the
            // remote image.
            if ("字母入门".equals(categoryName)) {
                holder.getImageView(R.id.title_iv).setImageResource(R.drawable.icon_book_bg);
            } else {
                ImageUtils.loadPic(holder.getImageView(R.id.title_iv), item.getBgkImg());
            }
            holder.getTextView(R.id.title_remark).setText(item.getName());
            // The remark is made visible only when its text is non-empty; an empty name leaves
            // visibility as the layout sets it.
            if (!TextUtils.isEmpty(item.getName())) {
                holder.getTextView(R.id.title_remark).setVisibility(View.VISIBLE);
            }
        } else if (getItemViewType(position) == 1) {
            ImageUtils.loadPic(holder.getImageView(R.id.video_thumbnail), item.getBgkImg());
            holder.getTextView(R.id.group_title).setText(item.getName());
            holder.getTextView(R.id.expand_remark).setText(item.getSubName());
            // Play count and episode count are each followed by a fixed label.
            holder.getTextView(R.id.expand_playnum).setText(item.getPlayTimes() + "次播放");
            holder.getTextView(R.id.expand_size).setText(item.getEntryNum() + "集全");
        }
    }


}
