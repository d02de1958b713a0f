/*
 * Binds the cached-video list in one of two modes. Directory mode shows one row per directory with
 * its name, remark, total size and episode count, and adds a live download header at position 0
 * whenever DownloadManager holds tasks. The other mode shows one row per video. getItemViewType
 * works out the header case on every call from the current task map, and getItemLayoutId,
 * convertItem and toggleChecked all branch on that answer. Edit mode adds a check box to each row,
 * and checked rows are tracked by adapter position.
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
import java.util.Iterator;
import java.util.List;

/**
 * 已下载列表
 */
public class ExpandCacheDirectoryAdapter extends BaseRecyclerAdapter<VideoCacheInfo> {


    /**
     * Builds a thumbnail from a task's target file path when the header task has no thumbnail URL.
     */
    VideoThumbnailLoader imageLoader;
    private boolean editMode = false;
    /**
     * Set once in the constructor. It decides whether a header can appear, which thumbnail field
     * is used and which text fields are filled.
     */
    private boolean directoryMode = true;
    /**
     * Holds adapter positions rather than items, so it only matches the rows while the list keeps
     * its order.
     */
    private List<Integer> checkedPositions = new ArrayList<>();


    public ExpandCacheDirectoryAdapter(Context context, List<VideoCacheInfo> list, boolean directoryMode) {
        super(context, list);

        this.directoryMode = directoryMode;

        imageLoader = new VideoThumbnailLoader(context);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public List<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    /**
     * Adds the position if it is absent and removes it if present, then rebinds that row so its
     * check box follows. The header row is skipped, so in directory mode with tasks, position 0
     * never enters the list.
     */
    public void toggleChecked(int position) {

        if (getItemViewType(position) != 0) {
            if (checkedPositions.contains(position)) {
                int index = checkedPositions.indexOf(position);

                // index is an int, so remove(int) removes by index. That is why the index is looked
                // up first rather than passing position.
                checkedPositions.remove(index);
            } else {
                checkedPositions.add(position);
            }
            notifyItemChanged(position);
        }
    }


    @Override
    public int getItemLayoutId(int viewType) {
        // Type 0 is the download header; every other type uses the directory or video row layout.
        if (viewType == 0 ) {
            return R.layout.expand_play_cache_download_item;
        } else {
            return R.layout.expand_directory_item;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: in directory mode with 2 tasks, position 0 gives 0 and every other position
        // gives 1; with no tasks, position 0 is an ordinary row. Because the task count is read
        // live, the header can appear or vanish between binds even though the list itself has not
        // changed.
        if(directoryMode)
        {
            if (position == 0 && DownloadManager.getInstance().getTasks().size() > 0 ) {
                return 0;
            } else {
                return 1;
            }
        }
        else
        {
            return 1;
        }
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, VideoCacheInfo item) {


        // The header ignores the item at its position and draws only from DownloadManager.
        if (getItemViewType(position) == 0) {

            bindDownloadHeader(holder);

        } else {


            // 显示缩略图
            if (editMode) {
                // In edit mode the check box is shown; the thumbnail is still loaded below.
                holder.getCheckBox(R.id.expand_cb).setVisibility(View.VISIBLE);
                holder.getCheckBox(R.id.expand_cb).setChecked(checkedPositions.contains(position));
            } else {
                holder.getCheckBox(R.id.expand_cb).setVisibility(View.GONE);
            }

                // Resetting to the default picture before loading keeps a recycled view from
                // showing the previous row's image when this row has no thumbnail.
                holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);

                if(directoryMode)
                {
                    if (!TextUtils.isEmpty(item.getDirThumbnail())) {

                        ImageUtils.loadPic(holder.getImageView(R.id.video_thumbnail), item.getDirThumbnail());
                    }
                }
                else
                {
                    if (!TextUtils.isEmpty(item.getThumbnail())) {

                        ImageUtils.loadPic(holder.getImageView(R.id.video_thumbnail), item.getThumbnail());
                    }
                }

            if(directoryMode)
            {
                holder.getTextView(R.id.group_title).setText(item.getDirName());
                holder.getTextView(R.id.expand_remark).setText(item.getDirRemark());
                // Formatter.formatFileSize turns the byte count into a locale-aware readable size
                // such as "1.5 MB".
                holder.getTextView(R.id.expand_playnum).setText(Formatter.formatFileSize(context, item.getSize()));
                // Episode count with the 集 suffix, padded with two spaces on each side.
                holder.getTextView(R.id.expand_size).setText("  "+item.getNum()+"集  ");
            }
            else
            {
                // Per-video rows hide the episode count field.
                holder.getTextView(R.id.expand_size).setVisibility(View.GONE);
                holder.getTextView(R.id.group_title).setText(item.getName());
                holder.getTextView(R.id.expand_remark).setText(item.getRemark());
                holder.getTextView(R.id.expand_playnum).setText(Formatter.formatFileSize(context, item.getSize()));
            }
        }
    }

    /**
     * 绑定下载头部
     */
    private void bindDownloadHeader(BaseViewHolder holder) {
        // Read once and shown as the header's task count; the loop below walks the same map.
        int downloadCount = DownloadManager.getInstance().getTasks().size();

        // 查询正在下载的
        if (downloadCount > 0) {

            BaseDownloadTask task = null;
            VideoCacheInfo item = null;

            // Stays -1 until a task with a VideoCacheInfo tag is seen; after that it holds the
            // first such key in iteration order.
            int firstDownload = -1;

            Iterator<Integer> iterator = DownloadManager.getInstance().getTasks().keySet().iterator();
            // Scans tasks in key-set order and skips any whose tag is not a VideoCacheInfo. The
            // first task with status code 3 is chosen and the loop stops. If no task has that
            // code, task and item are cleared, so the fallback below takes the first tagged task
            // instead.
            while (true) {
                if (!iterator.hasNext()) {
                    item = null;
                    task = null;
                    break;
                }
                Integer key = iterator.next();

                task = DownloadManager.getInstance().getTasks().get(key);

                Object tag = task.getTag();
                if (!(tag != null &  tag instanceof VideoCacheInfo)) {
                    continue;
                }

                if(firstDownload == -1)
                {
                    firstDownload = key;
                }


                if (task.getStatus() == 3) {
                    item = (VideoCacheInfo) tag;
                    break;
                }
            }

            // 没有正在下载的任务时显示第一个任务
            if(task == null && firstDownload != -1)
            {
                // The tag of this first tagged task was already checked to be a VideoCacheInfo, so
                // the cast holds.
                task = DownloadManager.getInstance().getTasks().get(firstDownload);
                item = (VideoCacheInfo) task.getTag();
            }

            // Only reached when no task carries a VideoCacheInfo tag, and the header views are
            // then left as they were.
            if(task == null)
            {
                return;
            }



            // 显示缩略图
            Object tag = holder.getTextView(R.id.download_title).getTag(R.id.video_thumbnail);
            // The title view stores the id of the task it last showed, under the video_thumbnail
            // key. The thumbnail is reloaded only when a different task is bound, so repeated
            // progress updates for the same task do not reset the picture.
            if(tag == null || !tag.equals(task.getId()))
            {

                holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);

                if (!TextUtils.isEmpty(item.getThumbnail())) {

                    ImageUtils.loadPic(holder.getImageView(R.id.video_thumbnail), item.getThumbnail());
                } else {

                    // Records on the image view which file it should show before the loader
                    // starts.
                    holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, task.getTargetFilePath());

                    imageLoader.display(task.getTargetFilePath(), holder.getImageView(R.id.video_thumbnail));
                }
            }

                // 显示标题
                holder.getTextView(R.id.download_title).setTag(R.id.video_thumbnail, task.getId());
                // The progress bar takes an int, so a total above 2,147,483,647 bytes is counted in KB there.
                long totalBytes = FileDownloader.getImpl().getTotal(task.getId());
                // Example: 3,000,000,000 bytes exceeds Integer.MAX_VALUE, so scale is 1024 and the
                // max becomes 2,929,687. Progress is later divided by the same scale, so the bar's
                // ratio stays correct.
                int scale = totalBytes > Integer.MAX_VALUE ? 1024 : 1;
                int maxBytes = (int) (totalBytes / scale);
                holder.getTextView(R.id.download_num).setVisibility(View.VISIBLE);

                holder.getTextView(R.id.download_num).setText("" + downloadCount);
                holder.getTextView(R.id.download_title).setText(item.getName());
                holder.getProgressBar(R.id.task_pb).setMax(maxBytes);
                holder.getTextView(R.id.download_filesize).setText("/" + Formatter.formatFileSize(context, totalBytes));
                // Status codes not listed here leave the tip text and icon as they were last
                // bound.
                switch (task.getStatus()) {
                    case -2: // 暂停中
                    case 0:
                        holder.getTextView(R.id.download_tip).setText("已暂停");
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_pause6);
                        break;
                    case -1: //下载出现错误

                        holder.getTextView(R.id.download_tip).setText("下载错误");
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_info);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                        holder.getTextView(R.id.download_tip).setText("缓存中");
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_download2);
                        break;


                }


            // 显示进度
            long sofarBytes = task.getLargeFileSoFarBytes();
            // When getLargeFileSoFarBytes() gives 0, getSoFar() for the same id supplies the value
            // instead.
            if (sofarBytes == 0) {
                sofarBytes = FileDownloader.getImpl().getSoFar(task.getId());
            }
            // Uses the same divisor as the max, so both values are in bytes or both are in KB.
            holder.getProgressBar(R.id.task_pb).setProgress((int) (sofarBytes / scale));
            holder.getTextView(R.id.download_size).setText(Formatter.formatFileSize(context, sofarBytes));
            // The speed is formatted as a byte count with a /s suffix.
            holder.getTextView(R.id.download_speed).setText(Formatter.formatFileSize(context, task.getSpeed()) + "/s");
        }
    }
}
