/*
 * Binds one row per download task. Each list element is a key into DownloadManager's task map, and
 * the task's VideoCacheInfo tag supplies the name and thumbnail. Every bind reads the task's
 * status, total bytes and downloaded bytes live, so the activity refreshes a row just by notifying
 * its position. Edit mode shows a check box on each row, and checked rows are kept as adapter
 * positions.
 */
package com.evrovo.yyb.expand.expandCache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.db.entity.VideoCacheInfo;
import com.evrovo.yyb.framework.utils.download.DownloadManager;
import com.evrovo.yyb.framework.utils.image.VideoThumbnailLoader;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表
 */
public class ExpandCacheTaskAdapter extends BaseRecyclerAdapter<Integer> {

    VideoThumbnailLoader imageLoader;
    /**
     * Positions passed to markItemChanged, each stored at most once.
     */
    private List<Integer> pendingPositions = new ArrayList<>();
    private boolean editMode = false;
    /**
     * Adapter positions of checked rows; this list has no header, so any position can be toggled.
     */
    private List<Integer> checkedPositions = new ArrayList<>();
    public ExpandCacheTaskAdapter(Context context, List<Integer> list) {
        super(context,list);

        imageLoader = new VideoThumbnailLoader(context);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

    }

    public List<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    public void toggleChecked(int position)
    {

        if(checkedPositions.contains(position))
        {
            int index = checkedPositions.indexOf(position);

            // index is an int, so this removes by index, which is why indexOf comes first.
            checkedPositions.remove(index);
        }else {
            checkedPositions.add(position);
        }
        // Rebinds the row so its check box shows the new state when edit mode is on.
        notifyItemChanged(position);
    }

    public void markItemChanged(int position)
    {
        // The contains check stops a position being recorded twice, and the row is rebound in
        // either case.
        if(!pendingPositions.contains(position))
        {
            pendingPositions.add(position);
        }
        notifyItemChanged(position);
    }

    @Override
    public int getItemLayoutId(int viewType) {

        // Every row uses the same download layout, whatever its view type.
        return R.layout.expand_play_cache_download_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, Integer key) {

        // A key that has left the task map leaves the row's views as they were last bound.
        if(!DownloadManager.getInstance().getTasks().containsKey(key))
        {
            return;
        }

        BaseDownloadTask task = DownloadManager.getInstance().getTasks().get(key);
        Object tag = task.getTag();
        // Rows whose task tag is not a VideoCacheInfo are also left untouched.
        if (tag != null && tag instanceof VideoCacheInfo) {
            VideoCacheInfo item = (VideoCacheInfo) tag;

            // The task-count field is for the header use of this layout, so rows hide it.
            holder.getTextView(R.id.download_num).setVisibility(View.GONE);


            // 显示缩略图

            Object thumbnailObject = holder.getImageView(R.id.video_thumbnail).getTag(R.id.video_thumbnail);
            // The image view's tag holds the source last loaded into it, either the thumbnail URL
            // or the task's target file path. Loading is skipped while the source is unchanged, so
            // progress rebinds do not restart the image load.
            if(!TextUtils.isEmpty(item.getThumbnail()))
            {
                if(thumbnailObject == null || !thumbnailObject.equals(item.getThumbnail()))
                {
                    holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, item.getThumbnail());

                    ImageUtils.loadPic(holder.getImageView(R.id.video_thumbnail), item.getThumbnail());
                }
            }
            else
            {
                if(thumbnailObject == null || !thumbnailObject.equals(task.getTargetFilePath()))
                {
                    holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, task.getTargetFilePath());

                    imageLoader.display(task.getTargetFilePath(),holder.getImageView(R.id.video_thumbnail));
                }
            }


            // 显示状态
            switch (task.getStatus()) {
                // Each status label is written to both the tip and the title field. Codes -4 and
                // -1 both show 下载错误, and codes not listed keep the previous label and icon.
                case -2: // 暂停中
                case 0:
                    holder.getTextView(R.id.download_tip).setText("已暂停");
                    holder.getTextView(R.id.group_title).setText("已暂停");

                    holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_pause6);
                    break;
                case -1: //下载出现错误

                    holder.getTextView(R.id.download_tip).setText("下载错误");
                    holder.getTextView(R.id.group_title).setText("下载错误");

                    holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_info);
                    break;
                case -4:

                    holder.getTextView(R.id.download_tip).setText("下载错误");
                    holder.getTextView(R.id.group_title).setText("下载错误");

                    holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_info);
                    break;
                case 1:
                case 2:
                case 3:
                case 6:

                    holder.getTextView(R.id.download_tip).setText("缓存中");
                    holder.getTextView(R.id.group_title).setText("缓存中");

                    holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_download2);
                    break;


            }
            holder.getTextView(R.id.download_title).setText(item.getName());


            // The progress bar takes an int, so a total above 2,147,483,647 bytes is counted in KB there.
            long totalBytes = FileDownloader.getImpl().getTotal(task.getId());
            int scale = totalBytes > Integer.MAX_VALUE ? 1024 : 1;
            // Example: a total of 3,000,000,000 bytes gives scale 1024 and a max of 2,929,687. The
            // progress below uses the same divisor.
            int maxBytes = (int) (totalBytes / scale);

            holder.getProgressBar(R.id.task_pb).setMax(maxBytes);
            holder.getTextView(R.id.download_filesize).setText("/" + Formatter.formatFileSize(context, totalBytes));



            // The checked state comes from the position, so it is applied again on every bind,
            // recycled views included.
            if(editMode)
            {
                holder.getCheckBox(R.id.expand_cb).setVisibility(View.VISIBLE);
                holder.getCheckBox(R.id.expand_cb).setChecked(checkedPositions.contains(position));
            }
            else
            {
                holder.getCheckBox(R.id.expand_cb).setVisibility(View.GONE);
            }



            // 显示进度
            long sofarBytes = task.getLargeFileSoFarBytes();
            // When getLargeFileSoFarBytes() gives 0, getSoFar() for the same id supplies the value
            // instead.
            if (sofarBytes == 0) {
                sofarBytes = FileDownloader.getImpl().getSoFar(task.getId());
            }
            // Divided by the same scale as the max, so both values are in bytes or both are in KB.
            holder.getProgressBar(R.id.task_pb).setProgress((int) (sofarBytes / scale));
            holder.getTextView(R.id.download_size).setText(Formatter.formatFileSize(context, sofarBytes));
            holder.getTextView(R.id.download_speed).setText(Formatter.formatFileSize(context, task.getSpeed()) + "/s");

        }
    }

}
