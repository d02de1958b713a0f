/*
 * Binds one card per class's holiday homework: the class name with a fixed suffix, the number of
 * homework packages, the deadline, and a finished-over-total line built from an HTML string
 * resource.
 */
package com.evrovo.yyb.main.holidayhomework.checkhomework.adapter;

import android.content.Context;
import android.text.Spanned;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHolidayHomeworkListItem;

import java.util.Calendar;
import java.util.List;

public class CheckHolidayListAdapter extends BaseRecyclerAdapter<CheckHolidayHomeworkListItem> {

    private Calendar calendar;

    public CheckHolidayListAdapter(Context context, List<CheckHolidayHomeworkListItem> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.item_check_holiday_homework_list;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, CheckHolidayHomeworkListItem item) {
        holder.getTextView(R.id.tv_title).setText(item.getClassName() + "寒假作业");
        // A null homeworks list counts as 0 packages.
        holder.getTextView(R.id.tv_homework_count).setText((item.getHomeworks() == null ? 0 : item.getHomeworks().size()) + "个作业包");
        //截止时间
        long endTime = item.getEndTime();
        TextView endTimeTV = holder.getTextView(R.id.tv_end_time);
        // An end time of 0 means no deadline and shows 永久有效. Any other value is treated as epoch
        // millis and formatted as year, month and day.
        if (endTime != 0){
            // The calendar field gets a fresh instance on every bind, so it carries nothing
            // between rows.
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(endTime);
            endTimeTV.setText("截止时间：" + CommonUtils.formatDate(calendar.getTime(), "yyyy年MM月dd日"));
        }else{
            endTimeTV.setText("永久有效");
        }
        // The finish count and total are passed in that order as format arguments to the
        // holiday_homework_complete resource.
        Spanned spanned = CommonUtils.formatHtml(context.getResources().getString(R.string.holiday_homework_complete), new Object[]{item.getFinishNum(), item.getTatolNum()});
        holder.getTextView(R.id.tv_finish_count).setText(spanned);
    }
}
