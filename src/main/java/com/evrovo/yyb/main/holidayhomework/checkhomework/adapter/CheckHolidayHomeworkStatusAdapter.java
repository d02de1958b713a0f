/*
 * Lists holiday homework packages by name, each with a detail button that reports its position and
 * bean to the listener set through setDetailClickListener.
 */
package com.evrovo.yyb.main.holidayhomework.checkhomework.adapter;

import android.content.Context;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHolidayHomeworkListItem;

import java.util.List;

public class CheckHolidayHomeworkStatusAdapter extends BaseRecyclerAdapter<CheckHolidayHomeworkListItem.HomeworksBean> {

    private DetailClickListener clickListener;

    public CheckHolidayHomeworkStatusAdapter(Context context, List<CheckHolidayHomeworkListItem.HomeworksBean> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.item_check_holiday_homework_status;
    }

    @Override
    public void convertItem(BaseViewHolder holder, final int position, final CheckHolidayHomeworkListItem.HomeworksBean item) {
        holder.getTextView(R.id.tv_title).setText(item.getName());
        // The position is captured when the row is bound, not when it is clicked.
        holder.getButton(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so rows bound before
                // setDetailClickListener still report clicks, and a null listener makes the button
                // do nothing.
                if (clickListener != null){
                    clickListener.onDetailClick(position, item);
                }
            }
        });
    }

    public void setDetailClickListener(DetailClickListener clickListener){
        this.clickListener = clickListener;
    }

    public interface DetailClickListener{

        void onDetailClick(int position, CheckHolidayHomeworkListItem.HomeworksBean item);

    }

}
