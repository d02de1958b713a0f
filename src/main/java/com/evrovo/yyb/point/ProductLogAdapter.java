/*
 * Shows each ProductLogItem in the record_list_item layout that point records also use, with
 * creation date, cost and product name, always colored red.
 */
package com.evrovo.yyb.point;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.point.model.ProductLogItem;

import java.util.List;

public class ProductLogAdapter extends BaseRecyclerAdapter<ProductLogItem> {

    public ProductLogAdapter(Context context, List<ProductLogItem> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.record_list_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, ProductLogItem item) {
        holder.getTextView(R.id.record_list_date).setText(item.getCreateDate());
        // The minus is always prepended to the raw value, so a productPoint of 200 shows as
        // "-200".
        holder.getTextView(R.id.record_list_point).setText("-"+item.getProductPoint());
        holder.getTextView(R.id.record_list_point).setTextColor(ContextCompat.getColor(context, R.color.red));
        holder.getTextView(R.id.record_list_content).setText(item.getProductName());
    }
}
