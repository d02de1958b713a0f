/*
 * Binds each NewsReplyItem to one row of the reply list layout. The reply text, date and user name
 * go into text views, and the user's photo is loaded from its URL through ImageUtils.
 */
package com.evrovo.yyb.news.replyList;

import android.content.Context;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * NewsReplyListActivity makes a new instance from the first page's list and appends later pages to
 * it with addItem.
 */
public class NewsReplyAdapter extends BaseRecyclerAdapter<NewsReplyItem> {
    public NewsReplyAdapter(Context context, List<NewsReplyItem> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_news_reply_list_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, NewsReplyItem item) {
        holder.getTextView(R.id.news_reply_content).setText(item.getContent());
        holder.getTextView(R.id.news_reply_date).setText(item.getDate());
        holder.getTextView(R.id.news_reply_user_name).setText(item.getPname());
        ImageUtils.loadUrl(holder.getImageView(R.id.news_reply_user_img), item.getPhotoUrl());
    }
}
