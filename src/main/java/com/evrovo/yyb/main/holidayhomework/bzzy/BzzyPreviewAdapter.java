/*
 * Renders the rows of one homework package, choosing each row's layout and content from the type
 * stored on its BzzyDetailItem. Only video rows are interactive: their play and re-pick taps go to
 * a PreviewActionListener with the row index. All other rows only show text taken from the item's
 * detail or question object.
 */
package com.evrovo.yyb.main.holidayhomework.bzzy;

import android.content.Context;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.holidayhomework.bean.KwQuestionItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKnItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKwItem;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.BzzyDetailItem;

import java.util.List;

/**
 * Preview list of one homework package: 0 section title, 1 in-class item, -2 line after it, 2 the
 * out-of-class video with play and re-pick buttons, 3 one row per video question. The re-pick
 * button is hidden when the video row is in preview mode.
 */
public class BzzyPreviewAdapter extends BaseRecyclerAdapter<BzzyDetailItem> {

    /**
     * Taps on the video row's buttons; the position is the row's index in the list.
     */
    public interface PreviewActionListener {
        /**
         * Called with the index of the tapped video row so the listener can find that row's item.
         */
        void onPlayClick(int position);

        void onEditClick(int position);
    }

    /**
     * May be null, in which case taps on the video row's buttons are ignored.
     */
    private PreviewActionListener actionListener;

    public BzzyPreviewAdapter(Context context, List<BzzyDetailItem> items, PreviewActionListener actionListener) {
        super(context, items);
        this.actionListener = actionListener;
    }

    /**
     * Maps row types to layouts. Any type not listed, including 3, falls through to the question
     * layout.
     */
    @Override
    public int getItemLayoutId(int viewType) {
        switch (viewType) {
            case -2:
                return R.layout.list_horizontal_line_item;
            case 0:
                return R.layout.zyb_title_item;
            case 1:
                return R.layout.zyb_detail_kn_item;
            case 2:
                return R.layout.zyb_detail_kw_title_item;
            default:
                return R.layout.zyb_detail_kw_item;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is the item's own type; an empty list falls back to the base type.
        return items.size() > 0 ? items.get(position).getItemViewType() : super.getItemViewType(position);
    }

    @Override
    public void convertItem(final BaseViewHolder holder, int position, BzzyDetailItem item) {
        // Branches on the same type that picked the layout, so each case only touches views that
        // exist in that layout.
        switch (getItemViewType(position)) {
            case 0:
                holder.getTextView(R.id.zyb_title_tv).setText(item.getTitle());
                break;
            case 1:
                // 课内作业，显示资源名称
                ZybKnItem knItem = item.getZybDeailItem() == null ? null : item.getZybDeailItem().getUploadResource();
                holder.getTextView(R.id.zyb_detail_kn_title_tv).setText(knItem == null
                        ? item.getZybDeailItem() == null ? "" : item.getZybDeailItem().getResourceName()
                        : knItem.getName());
                break;
            case 2:
                // 课外作业，视频
                ZybKwItem video = item.getZybDeailItem() == null ? null : item.getZybDeailItem().getBkVedio();
                // With no video on the detail, the image, name and count views are left as they
                // were.
                if (video != null) {
                    ImageUtils.loadUrlWithError(context, holder.getImageView(R.id.zyb_detail_kw_video_iv), video.getImageUrl());
                    holder.getTextView(R.id.zyb_detail_kw_video_title_tv).setText(video.getName());
                    // The count is the size of the video's question list, so three questions show
                    // "3题". A null list shows "0题".
                    holder.getTextView(R.id.zyb_detail_kw_video_num_tv).setText(video.getQuestionList() == null
                            ? "0题" : video.getQuestionList().size() + "题");
                }
                // Set on every bind, outside the video check, so a recycled holder never keeps the
                // other mode's visibility.
                holder.getView(R.id.zyb_detail_kw_edit_tv).setVisibility(item.isPreview() ? View.GONE : View.VISIBLE);
                holder.getView(R.id.zyb_detail_kw_play_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            // The index is worked out when the tap happens, not when the row is
                            // bound, so it stays right even after rows above have been added or
                            // removed. Header rows are subtracted to turn the adapter position
                            // into a list index.
                            actionListener.onPlayClick(holder.getAdapterPosition() - getHeaderCount());
                        }
                    }
                });
                holder.getView(R.id.zyb_detail_kw_edit_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onEditClick(holder.getAdapterPosition() - getHeaderCount());
                        }
                    }
                });
                break;
            case 3:
                // 课外作业，题目
                KwQuestionItem question = item.getKwQuestionItem();
                // With no question on the item, the three text views keep whatever they showed
                // before.
                if (question != null) {
                    holder.getTextView(R.id.zyb_detail_title_tv).setText(question.getTitleTxt());
                    holder.getTextView(R.id.zyb_detail_kw_title_tv).setText(question.getCaption());
                    holder.getTextView(R.id.zyb_detail_kw_options_tv).setText(question.getOptionsTxt());
                }
                break;
            default:
                break;
        }
    }
}
