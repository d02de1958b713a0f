/*
 * Binds BzzyDetailItem rows to a recycler list, where each item's own view type picks both the
 * layout and the binding. Type 0 shows a title; types 1 and 3 show a detail row named after the
 * upload resource or the video, with the right-hand text set from the item's status. The two
 * colors are looked up once in the constructor and reused by every bind.
 */
package com.evrovo.yyb.main.holidayhomework.zzy;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.holidayhomework.bzzy.model.bean.BzzyDetailItem;

import java.util.List;

public class BzzyDetailAdapter extends BaseRecyclerAdapter<BzzyDetailItem> {

    private int textPrimaryColor;
    private int greenColor;

    public BzzyDetailAdapter(Context context, List<BzzyDetailItem> list) {
        super(context, list);
        textPrimaryColor = ContextCompat.getColor(context, R.color.textPrimary);
        greenColor = ContextCompat.getColor(context, R.color.green5);
    }


    @Override
    public int getItemLayoutId(int viewType) {
        // Type -2 maps to a line layout, -1 to a segment layout, 0 to a title, and 1 and 3 to the
        // same detail row. Any other value falls back to the template layout.
        switch (viewType) {
            case -2:
                return R.layout.list_horizontal_line_item;
            case 0:
                return R.layout.zyb_title_item;
            case 1:
            case 3:
                return R.layout.zyb_zzy_detail_item;
            case -1:
                return R.layout.list_segment_item;
            default:
                return R.layout.book_item_template;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // An empty list has no item to ask, so the type comes from the base adapter instead.
        return items.size()>0?items.get(position).getItemViewType():super.getItemViewType(position);
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, BzzyDetailItem item) {
        // Types -2, -1 and any other value bind no data, so their layouts are shown as inflated.
        switch (getItemViewType(position)) {
            case 0:
                holder.getTextView(R.id.zyb_title_tv).setText(item.getTitle());
                break;
            case 1:
                // The title is written only when both the detail item and its upload resource
                // exist.
                if(item.getZybDeailItem()!=null && item.getZybDeailItem().getUploadResource() != null){
                    holder.getTextView(R.id.zyb_zzy_detail_title_tv).setText(item.getZybDeailItem().getUploadResource().getName());
                }
                // A finished row shows its accuracy in green. An unfinished row shows a fixed
                // prompt in the primary text color.
                if (item.isStatus()) {
                    holder.getTextView(R.id.zyb_zzy_detail_right_tv).setText(item.getAccuracy());
                    holder.getTextView(R.id.zyb_zzy_detail_right_tv).setTextColor(greenColor);
                } else {
                    holder.getTextView(R.id.zyb_zzy_detail_right_tv).setText("去做作业");
                    holder.getTextView(R.id.zyb_zzy_detail_right_tv).setTextColor(textPrimaryColor);
                }
                break;
            case 3:
                // This is the same binding as type 1, except that the title comes from the video
                // rather than the upload resource.
                if(item.getZybDeailItem()!=null && item.getZybDeailItem().getBkVedio() != null){
                    holder.getTextView(R.id.zyb_zzy_detail_title_tv).setText(item.getZybDeailItem().getBkVedio().getName());
                }
                if (item.isStatus()) {
                    holder.getTextView(R.id.zyb_zzy_detail_right_tv).setText(item.getAccuracy());
                    holder.getTextView(R.id.zyb_zzy_detail_right_tv).setTextColor(greenColor);
                } else {
                    holder.getTextView(R.id.zyb_zzy_detail_right_tv).setText("去做作业");
                    holder.getTextView(R.id.zyb_zzy_detail_right_tv).setTextColor(textPrimaryColor);
                }
                break;
            default:
                break;
        }
    }
}
