/*
 * Fills one reply row per NewsReplyItem with its content, creation date, user name and user photo.
 * The list handling comes from the rview BaseRecyclerAdapter.
 */
package com.evrovo.yyb.contest.adapter;

import android.content.Context;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.news.replyList.NewsReplyItem;

import java.util.List;

/**
 * 评价适配器
 */

public class NewsReplyAdapter extends BaseRecyclerAdapter<NewsReplyItem> {

    public NewsReplyAdapter(Context context, List<NewsReplyItem> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_news_reply_list_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, NewsReplyItem model) {

        holder.getTextView(R.id.news_reply_content).setText(model.getContent());
        holder.getTextView(R.id.news_reply_date).setText(model.getCreateDate());
        holder.getTextView(R.id.news_reply_user_name).setText(model.getUserName());
        // The photo value goes to ImageUtils.loadUrl as it is, without the AppUtils.toResUrl step
        // the contest adapters use.
        ImageUtils.loadUrl(holder.getImageView(R.id.news_reply_user_img), model.getUserPhoto());
    }
}
