/*
 * Binds cached-theme rows for the cache list, drawing each ModelThemeItem in one of two layouts
 * that share one item view. An item with a null id is shown as an active download summary with
 * count, sizes, speed, a progress bar and a downloading or paused state. Any other item is shown
 * as a finished theme, with a checkbox when edit mode is on. Selection is kept here as a list of
 * adapter positions: it is changed by toggleSelection or by the row checkboxes, and callers read
 * it through getSelectedPositions.
 */
package com.evrovo.yyb.expand.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.extracurricular.model.bean.ModelThemeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源缓存目录列表Adapter
 */
public class ThemeCacheAdapter extends BaseRecyclerAdapter<ModelThemeItem> {

    /**
     * When true, finished-theme rows show their checkbox; download rows ignore it.
     */
    private boolean editMode = false;
    /**
     * Holds adapter positions, not items, so an entry refers to whatever row is at that index when
     * it is read.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    public ThemeCacheAdapter(Context mContext, List<ModelThemeItem> mList) {
        super(mContext, mList);
    }

    /**
     * notifyDataSetChanged rebinds every visible row so checkbox visibility follows the new mode;
     * the current selection is left as it is.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes the caller makes also change
     * the checkbox state on the next bind.
     */
    public List<Integer> getSelectedPositions(){
        return this.selectedPositions;
    }

    /**
     * Adds the position if absent and removes it if present; notifyItemChanged then rebinds just
     * that row so its checkbox matches.
     */
    public void toggleSelection(int position){
        if(selectedPositions.contains(position)){
            // Removes by the index found with indexOf because remove(position) with a plain int
            // would remove by index: with selection [5], toggling 5 would call remove(5) on a
            // one-element list and fail.
            selectedPositions.remove(selectedPositions.indexOf(position));
        }else {
            selectedPositions.add(position);
        }
        notifyItemChanged(position);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.expand_play_cache_download_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, final int position, ModelThemeItem item) {
        // 如果id为空表示是下载中项目
        if (item.getId() == null) {
            // 显示下载信息
            holder.getView(R.id.video_control_box).setVisibility(View.VISIBLE);
            // Visibility is set in both branches because view holders are recycled between
            // download rows and finished rows.
            holder.getView(R.id.task_pb).setVisibility(View.VISIBLE);
            holder.getView(R.id.download_size).setVisibility(View.VISIBLE);
            // 显示下载数量
            holder.getTextView(R.id.expand_size).setVisibility(View.VISIBLE);
            // For a download row the count is shown as a number of downloads; a finished row shows
            // it as a number of episodes instead.
            holder.getTextView(R.id.expand_size).setText("共" + item.getDonwloadNum() + "个下载");
            // 显示下载主题及主题封面图
            ImageUtils.loadPic(holder.getImageView(R.id.video_thumbnail), item.getBgkImg());
            holder.getTextView(R.id.download_title).setText(item.getName());
            // 显示总大小
            holder.getTextView(R.id.download_filesize).setText("/" + Formatter.formatFileSize(context, item.getDownloadTotalSize()));
            // 显示下载速度
            holder.getTextView(R.id.download_speed).setText(Formatter.formatFileSize(context, item.getDownloadSpeed()) + "/S");
            // 显示已经下载的大小
            holder.getTextView(R.id.download_size).setText(Formatter.formatFileSize(context, item.getDownloadSize()));

            // 显示进度条
            ProgressBar progressBar = (ProgressBar) holder.getView(R.id.task_pb);
            // Both bounds are byte counts, so the bar fills in proportion: a total of 2000 with
            // 500 downloaded is one quarter full.
            progressBar.setMax(item.getDownloadTotalSize());
            progressBar.setProgress(item.getDownloadSize());

            // 正在下载或者暂停
            if (item.getDownloadStatus() == 3) {
                // 正在下载
                holder.getTextView(R.id.download_tip).setText("下载中");
                // Only status 3 shows the downloading label and icon; every other value is shown
                // as paused.
                ImageUtils.loadResource(context, holder.getImageView(R.id.download_image), R.drawable.icon_download2);
            } else {
                // 暂停
                holder.getTextView(R.id.download_tip).setText("已暂停");
                ImageUtils.loadResource(context, holder.getImageView(R.id.download_image), R.drawable.icon_pause6);
            }
        } else {
            // 隐藏下载信息
            holder.getView(R.id.video_control_box).setVisibility(View.GONE);
            holder.getView(R.id.task_pb).setVisibility(View.GONE);
            holder.getView(R.id.download_size).setVisibility(View.GONE);
            // Clears speed text that a recycled holder may still carry from a download row.
            holder.getTextView(R.id.download_speed).setText("");
            if (editMode) {
                holder.getCheckBox(R.id.expand_cb).setVisibility(View.VISIBLE);
                // 显示主题封面图
                ImageUtils.loadPic(holder.getImageView(R.id.video_thumbnail), item.getBgkImg());
                holder.getCheckBox(R.id.expand_cb).setOnCheckedChangeListener(null);
                holder.getCheckBox(R.id.expand_cb).setChecked(selectedPositions.contains(position));
                // The previous row's listener is cleared before setChecked and this row's listener
                // is set afterwards, so the restore above does not fire any listener.
                holder.getCheckBox(R.id.expand_cb).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // The listener captures this row's final position and adds it only when it is
                    // absent, so a repeated check never stores the same position twice.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            if(!selectedPositions.contains(position)){
                                selectedPositions.add(position);
                            }
                        }else {
                            if(selectedPositions.contains(position)){
                                // Removes by index for the same reason as in toggleSelection.
                                selectedPositions.remove(selectedPositions.indexOf(position));
                            }
                        }
                    }
                });
            } else {
                // Outside edit mode the checkbox is hidden, but its old listener and checked state
                // stay on the view until the next edit-mode bind.
                holder.getCheckBox(R.id.expand_cb).setVisibility(View.GONE);
                // 显示主题封面图
                ImageUtils.loadPic(holder.getImageView(R.id.video_thumbnail), item.getBgkImg());
            }
            holder.getTextView(R.id.expand_size).setVisibility(View.VISIBLE);
            // 显示主题名称
            holder.getTextView(R.id.group_title).setText(item.getName());
            // A null or empty remark is shown as an empty string.
            holder.getTextView(R.id.download_title).setText(TextUtils.isEmpty(item.getRemarks()) ? "" : item.getRemarks());
            // 显示主题大小
            holder.getTextView(R.id.download_filesize).setText(Formatter.formatFileSize(context, item.getDownloadSize()));
            // 主题下载视频数
            holder.getTextView(R.id.expand_size).setText("共" + item.getDonwloadNum() + "集");
        }
    }
}
