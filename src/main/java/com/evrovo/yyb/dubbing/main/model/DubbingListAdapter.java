/*
 * Binds each catalogue item into a grid cell: a cover image or a default drawable, a label for
 * free or bought items, and a download box and progress overlay whose visibility and icon follow
 * the item's download status. The fragment calls addDownloading from its progress callback and
 * removeDownloading when a task completes, pauses or fails. convertItem reads that set after the
 * status switch. This keeps the overlay visible for positions that are still reporting progress.
 */
package com.evrovo.yyb.dubbing.main.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.CircleProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 */
public class DubbingListAdapter extends BaseRecyclerAdapter<KanTuPeiYinListItem> {


    /**
     * Holds adapter positions, not item ids. Entries stay unique because addDownloading checks for
     * the value before adding it.
     */
    private List<Integer> downloadingPositions = new ArrayList<>();

    public DubbingListAdapter(Context context, List<KanTuPeiYinListItem> list) {
        super(context, list);
    }


    /**
     * Progress callbacks arrive many times per task, so the contains check keeps a single entry
     * per position.
     */
    public void addDownloading(int position) {
        if (!downloadingPositions.contains(position))
            downloadingPositions.add(position);
    }

    public void removeDownloading(int position) {

        // List<Integer>.remove(int) removes by index, so the value's index is looked up first. For
        // example, with entries [4, 0], removing position 0 deletes index 1 and leaves 4 in place.
        if (downloadingPositions.contains(position))
            downloadingPositions.remove(downloadingPositions.indexOf(position));

    }


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_dubbing_gridview;
    }


    @Override
    public void convertItem(BaseViewHolder holder, int position, KanTuPeiYinListItem item) {


        CircleProgressView progressView = (CircleProgressView) holder.getView(R.id.dubbing_progress);
        // Progress is set on every bind so a recycled cell never keeps the previous item's value.
        // The value is the 0 to 100 percentage computed by the fragment's progress callback.
        progressView.setProgress(item.getDownLoadProgress());
        // Every row binds its cover, label and boxes; while a position is downloading, the
        // progress overlay is then shown as well.
        {
            // TextUtils.isEmpty also treats null as empty, so a missing cover falls back to the
            // default book icon.
            if (!TextUtils.isEmpty(item.getCoverImage()))
                ImageUtils.loadBookCover(holder.getImageView(R.id.dubbing_image), item.getCoverImage());
            else
                holder.getImageView(R.id.dubbing_image).setImageResource(R.drawable.icon_book_default);
            //免费
            if (item.isFree()) {
                holder.getTextView(R.id.dubbing_tip_text).setText("免费");
                holder.getTextView(R.id.dubbing_tip_text).setBackgroundColor(ContextCompat.getColor(context, R.color.green2));
                holder.getTextView(R.id.dubbing_tip_text).setVisibility(View.VISIBLE);
                // A non-empty save path means the content is already unpacked, so neither the
                // download box nor the progress box is shown.
                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                    holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                    holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.GONE);
                } else {
                    holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.VISIBLE);
                    holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.VISIBLE);
                    // Status 1 is set by the fragment's pending callback, 3 by progress, -2 by
                    // paused and -1 by error or a failed unzip. Any other value, such as 0 or -3,
                    // keeps the download box and hides the progress box.
                    switch (item.getDownLoadStatus()) {
                        // Statuses 6 and 1 share the pause icon.
                        case 6:
                        case 1:
                            holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                            holder.getImageView(R.id.dubbing_download).setImageResource(R.drawable.icon_pause4);
                            break;
                        case 3:
                            holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                            break;
                        // Paused and failed states show the play icon, since tapping the cell
                        // restarts or clears the task.
                        case -1:
                        case -2:
                            holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                            holder.getImageView(R.id.dubbing_download).setImageResource(R.drawable.icon_play4);
                            break;
                        default:
                            holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.GONE);
                            break;
                    }
                }

            } else if (item.isBuy()) {
                holder.getTextView(R.id.dubbing_tip_text).setText("已购买");
                holder.getTextView(R.id.dubbing_tip_text).setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                holder.getTextView(R.id.dubbing_tip_text).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                    holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                    holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.GONE);
                } else {
                    holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.VISIBLE);
                    holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.VISIBLE);
                    switch (item.getDownLoadStatus()) {
                        case 6:
                        case 1:
                            holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                            holder.getImageView(R.id.dubbing_download).setImageResource(R.drawable.icon_pause4);
                            break;
                        case 3:
                            holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                            break;
                        case -1:
                        case -2:
                            holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                            holder.getImageView(R.id.dubbing_download).setImageResource(R.drawable.icon_play4);
                            break;
                        default:
                            holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.GONE);
                            break;
                    }
                }
            } else {
                // Items that are neither free nor bought show no overlays; tapping them opens
                // payment in the fragment.
                holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.GONE);
                holder.getTextView(R.id.dubbing_tip_text).setVisibility(View.GONE);
            }
        }
        // Runs last so it overrides any GONE that the status switch set on the progress box.
        if (downloadingPositions.contains(position))
            holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.VISIBLE);

    }

}
