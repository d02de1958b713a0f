/*
 * Shows each PointRecordItem as a date, a signed point change and a rule name in record_list_item,
 * coloring positive changes differently from the rest.
 */
package com.evrovo.yyb.point;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.point.model.PointRecordItem;

import java.util.List;

public class PointRecordAdapter extends BaseRecyclerAdapter<PointRecordItem> {

    public PointRecordAdapter(Context context, List<PointRecordItem> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.record_list_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, PointRecordItem item) {
        holder.getTextView(R.id.record_list_date).setText(item.getRecordDate());
        // Only positive values get an explicit plus: 5 shows "+5", -3 shows "-3" with the minus
        // from the number itself, and 0 shows "0".
        holder.getTextView(R.id.record_list_point).setText((item.getChangePoint()>0?"+":"")+item.getChangePoint());
        // Zero takes the else branch and turns red like a deduction.
        if(item.getChangePoint()>0){
            holder.getTextView(R.id.record_list_point).setTextColor(ContextCompat.getColor(context, R.color.textPrimary));
        }else{
            holder.getTextView(R.id.record_list_point).setTextColor(ContextCompat.getColor(context, R.color.red));
        }
        holder.getTextView(R.id.record_list_content).setText(item.getRuleName());
    }

}
