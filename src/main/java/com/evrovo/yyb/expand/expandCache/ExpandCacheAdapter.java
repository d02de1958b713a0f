/*
 * Binds each ExpandVideoItem to a grid cell, showing its sort value as the title, a play marker
 * only on the cell whose position equals the playPosition given at construction, and a download
 * icon that reflects the item's download id and saved file path.
 */
package com.evrovo.yyb.expand.expandCache;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;

import java.util.List;

public class ExpandCacheAdapter extends BaseRecyclerAdapter<ExpandVideoItem> {

    /**
     * Set only in the constructor in this class, so the highlighted cell stays fixed for the
     * adapter's lifetime.
     */
    private int playPosition = 0;

    public ExpandCacheAdapter(Context context, List<ExpandVideoItem> list, int playPosition) {
        super(context, list);
        this.playPosition = playPosition;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.expand_play_grid_cache_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, ExpandVideoItem item) {
        holder.getTextView(R.id.cache_title).setText(item.getSort() + "");
        holder.getImageView(R.id.cache_play).setVisibility(((playPosition == position) ? View.VISIBLE : View.GONE));

        //下载中
        if (item.getDownLoadId() != -1) {
            holder.getImageView(R.id.cache_download).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.cache_download).setImageResource(R.drawable.icon_download3);
        } else {
            // Hidden when no download id is set, but the saved-path check below can still show it
            // again.
            holder.getImageView(R.id.cache_download).setVisibility(View.GONE);
        }
        //已下载
        if (!TextUtils.isEmpty(item.getSaveFilePath())) {
            holder.getImageView(R.id.cache_download).setImageResource(R.drawable.icon_download_done);
            holder.getImageView(R.id.cache_download).setVisibility(View.VISIBLE);
        }
    }
}
