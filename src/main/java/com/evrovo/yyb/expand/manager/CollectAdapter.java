/*
 * Binds each collected video to a row of expand_collect_item. Each row shows a thumbnail taken
 * from the cover URL or, when there is none, from the video path, plus an offline-ready badge, the
 * title, the subtitle, the formatted creation time and a filled or hollow star. Star taps go to
 * the OnStarClickListener supplied by the owning screen, which decides whether to collect or
 * cancel; the adapter only reads the item's flag to pick the icon.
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

public class CollectAdapter extends BaseRecyclerAdapter<ExpandVideoItem> {

    /**
     * Callback for taps on a row's star; it receives the adapter position the row was bound with.
     */
    public interface OnStarClickListener {
        void onStarClick(int position);
    }
    private OnStarClickListener listener;
    /**
     * One Calendar and one formatter are shared by every bind, and the Calendar is reset for each
     * row from the item's millisecond timestamp.
     */
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    VideoThumbnailLoader thumbnailLoader;

    public CollectAdapter(Context context, List<ExpandVideoItem> data, OnStarClickListener listener){
        super(context, data);
        this.listener = listener;
        this.thumbnailLoader = new VideoThumbnailLoader(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.expand_collect_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, final int position, ExpandVideoItem item) {

        // Holders are reused across rows, so the default picture goes in first, and the previous
        // row's image is not shown while the new one loads.
        holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);
        if (!TextUtils.isEmpty(item.getBgkImg())) {
            ImageUtils.loadPic(holder.getImageView(R.id.video_thumbnail), item.getBgkImg());
        } else {
            // 加载缩略图
            holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, item.getVideoPath());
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
        holder.getTextView(R.id.collect_date).setText(dateFormat.format(calendar.getTime()));

        if(item.isCollectStatus()){
            holder.getImageView(R.id.collect_iv).setImageResource(R.drawable.icon_star_full);
        }else{
            holder.getImageView(R.id.collect_iv).setImageResource(R.drawable.icon_star);
        }

        holder.getImageView(R.id.collect_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the star do nothing; position is the value captured at
                // bind time, which is why the parameter is final.
                if(listener != null){
                    listener.onStarClick(position);
                }
            }
        });

    }




}
