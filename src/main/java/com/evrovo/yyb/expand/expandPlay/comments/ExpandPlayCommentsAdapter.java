/*
 * Binds comment items into list rows through the base adapter and passes like and reply taps to a
 * listener supplied by the owner, naming only the row position. The fragment creates one adapter
 * for the first page and appends later pages through add.
 */
package com.evrovo.yyb.expand.expandPlay.comments;

import android.content.Context;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.expand.expandPlay.comments.model.ExpandPlayCommentsItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.util.List;

/**
 * 评论列表的适配器
 */
public class ExpandPlayCommentsAdapter extends BaseRecyclerAdapter<ExpandPlayCommentsItem> {

    /**
     * Receives every like and reply tap from every row. The click handlers call it without a null
     * check, so it must be non-null before any row is clicked.
     */
    private CommentActionListener listener;

    public ExpandPlayCommentsAdapter(Context context, List<ExpandPlayCommentsItem> dataList, CommentActionListener listener) {
        super(context, dataList);
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.expand_play_comments_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, final int position, ExpandPlayCommentsItem item) {
        //图片和头像
        ImageUtils.loadUrl(holder.getImageView(R.id.comment_image), item.getImage());
        holder.getTextView(R.id.comment_content).setText(item.getContent());
        holder.getTextView(R.id.comment_name).setText(item.getName());
        holder.getTextView(R.id.comment_date).setText(item.getDate());
        // The counts are ints turned into text by concatenation, because TextView.setText(int)
        // would treat the number as a string resource id.
        holder.getTextView(R.id.comment_like_tv).setText(""+item.getLikes());
        holder.getTextView(R.id.comment_reply_tv).setText(""+item.getComments());
        holder.getLinearLayout(R.id.comment_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLikeClick(position);
            }
        });
        holder.getLinearLayout(R.id.comment_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReplyClick(position);
            }
        });
    }

    /**
     * 点赞和回复的接口
     */
    public interface CommentActionListener {
        void onLikeClick(int position);

        void onReplyClick(int position);
    }
}
