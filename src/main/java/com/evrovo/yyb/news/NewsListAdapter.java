/*
 * Binds NewsListItem values to activity_news_list_item rows: date, title, summary, hit count and
 * an optional image. It extends the framework adapter package's BaseRecyclerAdapter, not the rview
 * one that NewsAllListAdapter uses.
 */
package com.evrovo.yyb.news;

import android.content.Context;
import android.text.TextUtils;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.news.model.NewsListItem;

import java.util.List;

public class NewsListAdapter extends com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter<NewsListItem>{

    public NewsListAdapter(Context context, List<NewsListItem> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_news_list_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, NewsListItem newsListItem) {
        holder.getTextView(R.id.news_list_date).setText(newsListItem.getDate());
        holder.getTextView(R.id.news_list_title).setText(newsListItem.getTitle());
        holder.getTextView(R.id.news_list_summary).setText(newsListItem.getSummary());
        // Concatenating with an empty string turns a null hit count into the text "null".
        holder.getTextView(R.id.news_list_hits).setText(newsListItem.getHits()+"");
        // A null or empty image URL skips loading and clears any picture left from an earlier row.
        if(!TextUtils.isEmpty(newsListItem.getImage())){
            ImageUtils.loadPic(holder.getImageView(R.id.news_list_image), newsListItem.getImage());
        } else {
            holder.getImageView(R.id.news_list_image).setImageDrawable(null);
        }
    }
}
