/*
 * Binds watch-history videos to expand_history_item rows. Each row shows a cover image or a
 * thumbnail loaded from the video path, an offline badge when a saved file path is set, the title,
 * the subtitle and the formatted creation time. Rows carry no star, and taps are handled by the
 * owning screen.
 */
package com.evrovo.yyb.expand.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.VideoThumbnailLoader;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends BaseRecyclerAdapter<ExpandVideoItem> {


    /**
     * Shared across binds and set again for each row; the format uses the default time zone, since
     * none is given.
     */
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    VideoThumbnailLoader thumbnailLoader;

    public HistoryAdapter(Context context, List<ExpandVideoItem> data){
        super(context, data);
        this.thumbnailLoader = new VideoThumbnailLoader(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.expand_history_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, ExpandVideoItem item) {

        // The default picture goes in first because holders are reused and may still show another
        // row's image.
        holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);
        if (!TextUtils.isEmpty(item.getBgkImg())) {
            ImageUtils.loadPic(holder.getImageView(R.id.video_thumbnail), item.getBgkImg());
        } else {
            // 加载缩略图
            holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, item.getVideoPath());
            // The view is tagged with the path just before loading, marking which video this
            // holder was bound to.
            thumbnailLoader.display(item.getVideoPath(), holder.getImageView(R.id.video_thumbnail));
        }

        // 未离线缓存
        if(TextUtils.isEmpty(item.getSaveFilePath())){
            holder.getView(R.id.offline_tip).setVisibility(View.GONE);
        }else{//缓存完成
            holder.getView(R.id.offline_tip).setVisibility(View.VISIBLE);
        }

        holder.getTextView(R.id.video_title).setText(item.getName());
        holder.getTextView(R.id.video_remark).setText(item.getSubName());

        calendar.setTimeInMillis(item.getCreateDate());
        holder.getTextView(R.id.history_date).setText(dateFormat.format(calendar.getTime()));

    }
}
