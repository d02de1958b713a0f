/*
 * Binds each contest item to one shared item layout. It loads the contest's image into the image
 * view and puts its content text into the text view.
 */
package com.evrovo.yyb.main.find;

import android.content.Context;

import com.evrovo.yyb.R;
import com.evrovo.yyb.contest.module.bean.ContestItemBean;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 发现页里横向滑动的比赛列表：每项显示比赛图片和简介
 */
public class ContestGridAdapter extends BaseRecyclerAdapter<ContestItemBean> {

    public ContestGridAdapter(Context context, List<ContestItemBean> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every view type gets the same layout, so the viewType argument is not used.
        return R.layout.find_contest_grid_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, ContestItemBean item) {
        // The image address goes to ImageUtils.loadPic, and the text view shows the content field
        // rather than the name.
        ImageUtils.loadPic(holder.getImageView(R.id.contest_iv), item.getImage());
        holder.getTextView(R.id.contest_tv).setText(item.getContent());
    }
}
