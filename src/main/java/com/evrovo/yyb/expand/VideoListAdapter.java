/*
 * Binds each ModelThemeItem of a video list to the directory row layout: thumbnail, name, remarks,
 * the getPlayTimesZh text and the episode count. There is a single row kind, so every position
 * uses the same layout.
 */
package com.evrovo.yyb.expand;

import android.content.Context;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.extracurricular.model.bean.ModelThemeItem;

import java.util.List;

public class VideoListAdapter extends BaseRecyclerAdapter<ModelThemeItem> {
    public VideoListAdapter(Context context, List<ModelThemeItem> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Same row layout as the normal rows of ExpandDirectoryAdapter.
        return R.layout.expand_directory_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, ModelThemeItem item) {
        // The thumbnail loads through loadUrlWithError, unlike the loadPic call in the directory
        // adapter.
        ImageUtils.loadUrlWithError(context, holder.getImageView(R.id.video_thumbnail), item.getBgkImg());
        holder.getTextView(R.id.group_title).setText(item.getName());
        holder.getTextView(R.id.expand_remark).setText(item.getRemarks());
        // Shows the getPlayTimesZh text rather than a numeric count, followed by a fixed label.
        holder.getTextView(R.id.expand_playnum).setText(item.getPlayTimesZh() + "次播放");
        holder.getTextView(R.id.expand_size).setText(item.getEntryNum() + "集全");
    }
}
