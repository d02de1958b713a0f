/*
 * Binds BzzyDetailItem rows to a RecyclerView. Each item supplies its own view type, and that type
 * picks both the layout and which views convertItem fills. The thumbnail height is computed once
 * from the screen width in the constructor and reused on every bind. Rows of types other than 0, 3
 * and 4 get no data bound.
 */
package com.evrovo.yyb.main.holidayhomework.bzzy;

import android.content.Context;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.BzzyDetailItem;

import java.util.List;

public class BzzyDetailAdapter extends BaseRecyclerAdapter<BzzyDetailItem> {


    /**
     * Only itemHeight is read after construction.
     */
    int itemWidth, itemHeight;

    public BzzyDetailAdapter(Context context, List<BzzyDetailItem> items) {
        super(context, items);
        // The screen width less four times dpToPx(context,10) is passed to calcItemSize with 3 and
        // 1.0.
        itemWidth = CommonUtils.calcItemSize(CommonUtils.getScreenWidth(context)-CommonUtils.dpToPx(context,10)*4,3,1.0);
        // Derived from itemWidth with 78 and 104, and applied as the video thumbnail height.
        itemHeight = CommonUtils.calcItemSize(itemWidth,78,104);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Types with no case, such as 5 and 6 which the presenter reads when submitting, fall back
        // to book_item_template.
        switch (viewType) {
            case -1:
                return R.layout.list_segment_item;
            case -2:
                return R.layout.list_horizontal_line_item;
            case 0:
                return R.layout.zyb_title_item;
            case 1:
                return R.layout.zyb_detail_kn_item;
            case 2:
                return R.layout.zyb_detail_kw_title_item;
            case 3:
                return R.layout.zyb_detail_kw_video_item;
            case 4:
                return R.layout.zyb_detail_kw_item;
            default:
                return R.layout.book_item_template;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The size check guards items.get, so with no items the base class decides the type.
        return items.size() > 0 ? items.get(position).getItemViewType() : super.getItemViewType(position);
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, BzzyDetailItem item) {
        switch (getItemViewType(position)) {
            case 0:
                //主题item
                holder.getTextView(R.id.zyb_title_tv).setText(item.getTitle());
                break;
            case 3:
                //知识网，video
                if(item.getZybDeailItem().getBkVedio()!=null) {
                    // The height is written only when it differs, so every recycled thumbnail ends
                    // up at itemHeight.
                    if(holder.getImageView(R.id.zyb_detail_kw_video_iv).getLayoutParams().height!=itemHeight)
                        holder.getImageView(R.id.zyb_detail_kw_video_iv).getLayoutParams().height=itemHeight;
                    ImageUtils.loadUrlWithError(context, holder.getImageView(R.id.zyb_detail_kw_video_iv), item.getZybDeailItem().getBkVedio().getImageUrl());
                    holder.getTextView(R.id.zyb_detail_kw_video_title_tv).setText(item.getZybDeailItem().getBkVedio().getName());
                    // A null question list reads "0题"; otherwise the list size is shown, e.g.
                    // three questions give "3题".
                    holder.getTextView(R.id.zyb_detail_kw_video_num_tv).setText(item.getZybDeailItem().getBkVedio().getQuestionList() == null ? "0题" : item.getZybDeailItem().getBkVedio().getQuestionList().size() + "题");
                    holder.getView(R.id.zyb_detail_kw_video_box).setVisibility(item.getZybDeailItem().getBkVedio().isChecked() ? View.VISIBLE : View.GONE);
                    // The label is cleared when unchecked because a recycled holder would
                    // otherwise keep another row's text.
                    if (item.getZybDeailItem().getBkVedio().isChecked()) {
                        holder.getTextView(R.id.zyb_detail_kw_video_select_tv).setText("已选入" + item.getZybDeailItem().getZybName());
                    } else {
                        holder.getTextView(R.id.zyb_detail_kw_video_select_tv).setText("");
                    }
                }
                break;
            case 4:
                //知识网，题目
                if(item.getKwQuestionItem()!=null) {
                    holder.getTextView(R.id.zyb_detail_title_tv).setText(item.getKwQuestionItem().getTitleTxt());
                    holder.getTextView(R.id.zyb_detail_kw_title_tv).setText(item.getKwQuestionItem().getCaption());
                    holder.getTextView(R.id.zyb_detail_kw_options_tv).setText(item.getKwQuestionItem().getOptionsTxt());
                }
                break;
        }
    }
}
