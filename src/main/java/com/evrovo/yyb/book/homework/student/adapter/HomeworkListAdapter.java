/*
 * Binds student homework rows: each row shows a deadline line, a status badge, counts and the
 * homework name, and rows that share a time title sit under one visible header. Overdue checks
 * compare each item's end time with the reference time given through setCurrentTime, which starts
 * at 0 and so should be set before rows are bound.
 */
package com.evrovo.yyb.book.homework.student.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.model.item.HomeworkListItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeworkListAdapter extends BaseRecyclerAdapter<HomeworkListItem> {

    /**
     * Reference instant in epoch milliseconds; while it is still 0, any positive end time counts
     * as on time.
     */
    private long currentTime = 0;

    public HomeworkListAdapter(Context context, List<HomeworkListItem> data) {
        super(context, data);
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_student_homework;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, HomeworkListItem item) {
        TextView tvTimeTitle = holder.getTextView(R.id.tv_publish_time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();

        final long endTime = item.getEndTime();

        TextView tvTimeFinish = holder.getTextView(R.id.tv_time_finsh);
        // An end time of 0 means no deadline, so the deadline text is cleared instead of
        // formatted.
        if (endTime != 0) {
            calendar.setTime(new Date(endTime));
            DecimalFormat df = new DecimalFormat("00");

            // Strictly later only: an end time equal to currentTime counts as not on time.
            boolean isOntime = endTime - currentTime > 0;

            // Calendar.MONTH is zero-based, hence the +1 (March gives 2, shown as 3); hour and
            // minute are padded to two digits, so 7:05 yields 07 and 05.
            tvTimeFinish.setText(String.format("", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), df.format(calendar.get(Calendar.HOUR_OF_DAY)), df.format(calendar.get(Calendar.MINUTE)), isOntime ? "" : ""));
        } else {
            tvTimeFinish.setText("");
        }

        // The header shows only when this row's title differs from the previous row's, so data
        // must be ordered by time title; visibility is set on every branch because recycled views
        // keep their old state.
        if (position > 0) {
            if (data.get(position - 1).getTimeTitle().equals(item.getTimeTitle())) {
                tvTimeTitle.setVisibility(View.GONE);
            } else {
                tvTimeTitle.setVisibility(View.VISIBLE);
                tvTimeTitle.setText(item.getTimeTitle());
            }
        } else {
            tvTimeTitle.setVisibility(View.VISIBLE);
            tvTimeTitle.setText(item.getTimeTitle());
        }

        TextView tvUnfinished = holder.getTextView(R.id.tv_unfinished);
        // Unfinished items are red once the deadline has passed and orange before it; any other
        // status, including null, gets the green badge.
        if (item.getStatus() != null && item.getStatus().equals("0")) {
            //未完成
            if (endTime != 0 && endTime < currentTime) {
                tvUnfinished.setBackgroundResource(R.drawable.border_circle_red_shape2);
                tvUnfinished.setText("");
            } else {
                tvUnfinished.setBackgroundResource(R.drawable.border_circle_orange_shape);
                tvUnfinished.setText("");
            }
        } else {
            tvUnfinished.setBackgroundResource(R.drawable.border_circle_green_shape);
            tvUnfinished.setText("");
        }
        holder.getTextView(R.id.tv_subject_count).setText(String.format("", item.getSubjectCount(), item.getFinishedCount(), item.getStudentCount()));
        holder.getTextView(R.id.tv_homework_name).setText(item.getName());
    }
}
