/*
 * Shows each status string as one text row in the homework_status_item layout, putting the string
 * into list_content as given. It differs from HomeworkStatusSecondAdapter only in the layout it
 * inflates.
 */
package com.evrovo.yyb.book.homework.adapter;

import android.content.Context;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;

import java.util.List;

/**
 * @description 作业状态列表
 */

public class HomeworkStatusAdapter extends BaseRecyclerAdapter<String> {

    public HomeworkStatusAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.homework_status_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, String status) {
        holder.getTextView(R.id.list_content).setText(status);
    }

}
