/*
 * Binds a ranked list of students who finished a homework. Each row shows its rank, the student's
 * photo or a default picture, the completion time text and the name.
 */
package com.evrovo.yyb.book.homework.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.student.model.FirstCompleteHomeworkItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.util.List;

public class FirstCompleteAdapter extends BaseRecyclerAdapter<FirstCompleteHomeworkItem> {

    public FirstCompleteAdapter(Context context, List<FirstCompleteHomeworkItem> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.homework_report_complete_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, FirstCompleteHomeworkItem item) {
        TextView tv_number = holder.getTextView(R.id.tv_number);
        // Evaluated left to right, so position + 1 is added first and then turned into text:
        // position 0 shows "1".
        tv_number.setText(position + 1 + "");
        ImageView image = holder.getImageView(R.id.image);
        // A null or empty photo URL falls back to the bundled drawable. This also replaces any
        // picture left in a reused row.
        if (!TextUtils.isEmpty(item.getPhoto())) {
            ImageUtils.loadUrl(image, item.getPhoto());
        } else {
            image.setImageResource(R.drawable.login_dino);

        }

        TextView tv_time = holder.getTextView(R.id.tv_first_complete_time);
        tv_time.setText(item.getUpdateDate());

        TextView tv_name = holder.getTextView(R.id.tv_name);
        tv_name.setText(item.getName());


    }
}
