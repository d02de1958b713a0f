/*
 * Binds each NewsAllListItem to one row of the extracurricular news layout, filling one image and
 * five text fields from the item's getters. NewsListActivity creates it for page 1 and appends
 * later pages with addItem.
 */
package com.evrovo.yyb.news;

import android.content.Context;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.news.model.NewsAllListItem;

import java.util.List;

public class NewsAllListAdapter extends BaseRecyclerAdapter<NewsAllListItem> {
    public NewsAllListAdapter(Context context, List<NewsAllListItem> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.extracurricular_appnews_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, NewsAllListItem item) {

        // The URL was already passed through AppUtils.toResourceUrl by the item's setter, or is
        // null if the server sent no image.
        ImageUtils.loadUrlWithError(context,holder.getImageView(R.id.appnews_iv),item.getImage());
        holder.getTextView(R.id.appnews_title_tv).setText(item.getTitle());
        holder.getTextView(R.id.appnews_remarks_tv).setText(item.getSummary());
        holder.getTextView(R.id.appnews_type_tv).setText(item.getTypeName());
        holder.getTextView(R.id.hits_tv).setText(item.getHitsZh());
        // This date is the yyyy-MM-dd text that setUpdateDate derives, not the raw createDate.
        holder.getTextView(R.id.appnews_date).setText(item.getDate());
    }
}
