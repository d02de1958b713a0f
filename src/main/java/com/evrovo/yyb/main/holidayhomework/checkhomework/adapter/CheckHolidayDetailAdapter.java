/*
 * Lays out a package's homework as one list with two section headers: a 课内作业 header at row 0, the
 * first group of items, a 课外作业 header, then the remaining items. onBindViewHolder sends every row
 * to bindItem with its raw adapter position, so each branch there maps the position back to an
 * index in items, and convertItem is left empty.
 */
package com.evrovo.yyb.main.holidayhomework.checkhomework.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;

import java.util.List;

public class CheckHolidayDetailAdapter extends BaseRecyclerAdapter<ZybDeailItem> {

    /**
     * Row index of the second header: the constructor argument plus one for the first header. With
     * an argument of 3, rows 1-3 show items 0-2, row 4 is the 课外作业 header and row 5 shows
     * items[3].
     */
    private final int dividerPosition;
    private final boolean hideScore;

    public CheckHolidayDetailAdapter(Context context, List<ZybDeailItem> items, int dividerPosition, boolean hideScore) {
        super(context, items);
        this.dividerPosition = dividerPosition + 1;
        this.hideScore = hideScore;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a header row and type 1 an item row. These branches mirror those in bindItem
        // and must stay in step with them.
        if (position == 0) {
            //第一行为单独的
            return 0;
        } else if (position > 0 && position < dividerPosition) {
            return 1;
        } else if (dividerPosition == position) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the two headers.
        return items.size() + 2;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return (viewType == 0) ?
                R.layout.simple_list_item_4 :
                R.layout.simple_list_item_2;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        if (position == 0) {
            //第一行为单独的
            holder.getTextView(R.id.list_name).setText("课内作业");
            holder.getImageView(R.id.list_right_image).setVisibility(View.GONE);
        } else if (position > 0 && position < dividerPosition) {
            ZybDeailItem item = items.get(position - 1);
            // First-group rows take their title from getUploadResource; second-group rows take it
            // from getBkVedio.
            holder.getTextView(R.id.text1).setText(item.getUploadResource() == null ? "" : item.getUploadResource().getName());
            TextView text2 = holder.getTextView(R.id.text2);
            // When hideScore is true, the text2 view is never written here.
            if (!hideScore) {
                // Module id "8" shows a completion label instead of a correct rate.
                if (item.getModuleId().equals("8")) {
                    text2.setText("已完成");
                } else {
                    text2.setText("正确率：" + item.getRight());
                }
                text2.setTextColor(ContextCompat.getColor(context, R.color.green5));
            }

        } else if (dividerPosition == position) {
            holder.getTextView(R.id.list_name).setText("课外作业");
            holder.getImageView(R.id.list_right_image).setVisibility(View.GONE);
        } else {
            // Minus 2 skips both header rows.
            ZybDeailItem item = items.get(position - 2);
            holder.getTextView(R.id.text1).setText(item.getBkVedio() == null ? "" : item.getBkVedio().getName());
            if (!hideScore) {
                TextView text2 = holder.getTextView(R.id.text2);
                text2.setTextColor(ContextCompat.getColor(context, R.color.green5));
                text2.setText("正确率：" + item.getRight());
            }
        }
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, ZybDeailItem item) {

    }
}
