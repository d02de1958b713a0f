/*
 * Shows one row per student with only the student's name, using the framework.adapter base class
 * rather than the widget.rview one that the other adapters here extend.
 */
package com.evrovo.yyb.main.holidayhomework.checkhomework.adapter;

import android.content.Context;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHolidayHomeworkCompletePeopleItem;

import java.util.List;

public class CheckHolidayStudentAdapter extends BaseRecyclerAdapter<CheckHolidayHomeworkCompletePeopleItem> {

    /**
     * The list is a raw List, so its element type is not checked at compile time, while
     * convertItem expects CheckHolidayHomeworkCompletePeopleItem entries.
     */
    public CheckHolidayStudentAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.item_check_holiday_homework_complete_status;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, CheckHolidayHomeworkCompletePeopleItem item) {
        holder.getTextView(R.id.tv_clazz_name).setText(item.getStudentName());
    }
}
