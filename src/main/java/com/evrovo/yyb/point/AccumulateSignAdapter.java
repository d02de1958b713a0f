/*
 * Binds each String[] row to the accumulate_sign_item layout, with element 0 in the first text
 * view and element 1 in the second.
 */
package com.evrovo.yyb.point;

import android.content.Context;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;

import java.util.List;

public class AccumulateSignAdapter extends BaseRecyclerAdapter<String[]> {
    public AccumulateSignAdapter(Context context, List<String[]> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.accumulate_sign_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, String[] data) {
        // Each row array needs at least two elements; a shorter array throws
        // ArrayIndexOutOfBoundsException here.
        holder.getTextView(R.id.accumlate_tv1).setText(data[0]);
        holder.getTextView(R.id.accumlate_tv2).setText(data[1]);
    }
}
