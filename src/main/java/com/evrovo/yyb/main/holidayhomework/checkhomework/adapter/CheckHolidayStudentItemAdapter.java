/*
 * Binds one row per homework package of a single student: the package name, a 已完成 or 未完成 label,
 * and a next arrow shown only for finished packages. This matches the activity, which opens
 * details only for finished rows.
 */
package com.evrovo.yyb.main.holidayhomework.checkhomework.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.holidayhomework.checkhomework.model.CheckHolidaySingleStudentCompleteItem;

import java.util.List;

/**
 * 单个学生完成的列表
 */

public class CheckHolidayStudentItemAdapter extends BaseRecyclerAdapter<CheckHolidaySingleStudentCompleteItem> {

    public CheckHolidayStudentItemAdapter(Context context, List<CheckHolidaySingleStudentCompleteItem> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.simple_list_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, CheckHolidaySingleStudentCompleteItem item) {
        holder.getTextView(R.id.list_content).setText(item.getHomeworkName());

        TextView subText = holder.getTextView(R.id.list_sub);
        ImageView imageView  = holder.getImageView(R.id.list_right_image);

        // Both branches set colour, arrow visibility and text because rows are recycled; leaving
        // one out would keep a previous row's state.
        if(item.isStatus()){
            subText.setTextColor(ContextCompat.getColor(context, R.color.textGray));
            imageView.setVisibility(View.VISIBLE);
            subText.setText("已完成");
        }else{
            subText.setTextColor(ContextCompat.getColor(context, R.color.orange2));
            imageView.setVisibility(View.GONE);
            subText.setText("未完成");
        }
        // The arrow image is set on every bind, even when the arrow is hidden.
        imageView.setImageResource(R.drawable.next);


    }
}
