/*
 * Binds published homework rows with a deadline, a submission count, a class and a subject count.
 * A date-group header appears only on the first row of each run of equal timeTitle values. The
 * deadline wording compares endTime against currentTime, which the caller supplies through
 * setCurrentTime.
 */
package com.evrovo.yyb.book.homework.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @description 已发布作业
 */

public class HomeworkListAdapter extends BaseRecyclerAdapter<HomeworkListItem> {

    /**
     * Reference time in milliseconds. Until setCurrentTime is called it is 0, so any positive
     * endTime reads as not yet past.
     */
    private long currentTime = 0;

    public HomeworkListAdapter(Context context, List<HomeworkListItem> data) {
        super(context, data);
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_publish_homework;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, HomeworkListItem item) {
        TextView timeTitle = holder.getTextView(R.id.tv_publish_time);

        Calendar calendar = Calendar.getInstance();
        long endTime = item.getEndTime();
        TextView time = holder.getTextView(R.id.tv_time_finsh);
        // An endTime of 0 marks homework with no deadline, shown as 永久有效.
        if (endTime != 0) {
            calendar.setTime(new Date(endTime));
            DecimalFormat df2 = new DecimalFormat("00");
            // MONTH is zero-based, hence the +1, and "00" pads the hour and minute. An end at 9:05
            // on 7 March reads 3月7日 09:05, followed by 截止 if still ahead of currentTime and 已截止
            // otherwise.
            time.setText(String.format("%d月%d日 %s:%s%s", (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH), df2.format(calendar.get(Calendar.HOUR_OF_DAY)), df2.format(calendar.get(Calendar.MINUTE)),
                    (endTime - currentTime) > 0 ? "截止" : "已截止"));
        } else {
            time.setText("永久有效");
        }
        // Relies on the data being grouped by timeTitle. For titles A, A, B, headers show on rows
        // 0 and 2 only.
        if (position > 0) {
            if (data.get(position - 1).getTimeTitle().equals(item.getTimeTitle())) {
                timeTitle.setVisibility(View.GONE);
            } else {
                timeTitle.setVisibility(View.VISIBLE);
                timeTitle.setText(item.getTimeTitle());
            }
        } else {
            timeTitle.setVisibility(View.VISIBLE);
            timeTitle.setText(item.getTimeTitle());
        }
        holder.getTextView(R.id.tv_homework_name).setText(item.getName());
        holder.getTextView(R.id.tv_commit_count).setText("已提交" + item.getFinishedCount() + "/" + item.getStudentCount());
        holder.getTextView(R.id.tv_clazz_name).setText(item.getClazzName());
        holder.getTextView(R.id.tv_subject_count).setText(item.getSubjectCount() + "");
    }

}
