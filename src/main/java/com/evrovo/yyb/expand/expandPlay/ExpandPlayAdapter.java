/*
 * Binds each video item to a list row, highlighting the one row at selectedPosition. A row shows
 * the title, remarks and play count, plus an offline tip for items with a saved file and an update
 * tip for other items that need updating. The thumbnail comes from the cover image, or from a
 * frame of the video when there is no cover. A tag on the image view records which source is
 * shown, so binding the same item again doesn't reload it.
 */
package com.evrovo.yyb.expand.expandPlay;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.VideoThumbnailLoader;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.util.List;

public class ExpandPlayAdapter extends BaseRecyclerAdapter<ExpandVideoItem> {

    /**
     * Builds thumbnails from video paths for items with no cover image.
     */
    VideoThumbnailLoader imageLoader;


    public ExpandPlayAdapter(Context context, List<ExpandVideoItem> list) {
        super(context, list);
        imageLoader = new VideoThumbnailLoader(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.expand_play_list_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, ExpandVideoItem item) {

        if (position == selectedPosition) {
            holder.getImageView(R.id.video_play_icon).setImageResource(R.drawable.icon_play);
            holder.getTextView(R.id.video_title).setTextColor(ContextCompat.getColor(context, R.color.orange2));
        } else {
            holder.getImageView(R.id.video_play_icon).setImageResource(R.drawable.icon_play5);
            holder.getTextView(R.id.video_title).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }



        /**
         * 需要判断 更改了实体类的封面 这里则刷新
         */
        if (holder.getImageView(R.id.video_thumbnail).getTag(R.string.app_name) == null || !holder.getImageView(R.id.video_thumbnail).getTag(R.string.app_name).equals(TextUtils.isEmpty(item.getBgkImg()) ? item.getVideoPath() : item.getBgkImg())) {

            // The source key is the cover image if set, else the video path. A row showing a
            // different key, or none, gets the placeholder before the new load starts.
            holder.getImageView(R.id.video_thumbnail)
                    .setImageResource(R.drawable.pic_default);
            if (!TextUtils.isEmpty(item.getBgkImg())) {

                ImageUtils.loadPic(holder.getImageView(R.id.video_thumbnail), item.getBgkImg());
            } else {
                // With no cover image, a frame is loaded from the video path. The tag is set
                // to the video path.
                holder.getImageView(R.id.video_thumbnail).setTag(R.string.app_name, item.getVideoPath());
                imageLoader.display(item.getVideoPath(), holder.getImageView(R.id.video_thumbnail));
            }
            // The key is stored after the load starts, so the next bind of an unchanged item skips
            // this whole block.
            holder.getImageView(R.id.video_thumbnail).setTag(R.string.app_name, TextUtils.isEmpty(item.getBgkImg()) ? item.getVideoPath() : item.getBgkImg());
        }

        // A saved file path shows the offline tip and hides the update tip.
        if (TextUtils.isEmpty(item.getSaveFilePath())) {
            holder.getView(R.id.offline_tip).setVisibility(View.GONE);

            // 判断是否需要马上更新
            holder.getView(R.id.update_tip).setVisibility(item.isNeedUpdate() ? View.VISIBLE : View.GONE);


        } else {
            holder.getView(R.id.offline_tip).setVisibility(View.VISIBLE);
            holder.getView(R.id.update_tip).setVisibility(View.GONE);
        }

        holder.getTextView(R.id.video_title).setText(item.getName());
        holder.getTextView(R.id.video_remark).setText(item.getRemarks());
        holder.getTextView(R.id.video_playnum).setText(item.getPlayTimesZh());
    }

    /**
     * Starts at 0, matching the first item the play screen selects.
     */
    private int selectedPosition = 0;


    public void setSelected(int selectedPosition){
        int lastPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Both the old and the new row are rebound; for example, moving from 2 to 5 redraws rows 2
        // and 5.
        notifyItemChanged(lastPosition);
        notifyItemChanged(selectedPosition);
    }

}
