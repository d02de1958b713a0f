/*
 * Binds one student per row of a homework's completion list: the name, the avatar, and a marker
 * image shown when the status is "1".
 */
package com.evrovo.yyb.book.homework.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.model.item.HomeworkCompleteItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.util.List;

/**
 * @description 作业完成情况学生信息
 */
public class HomeworkCompleteAdapter extends BaseRecyclerAdapter<HomeworkCompleteItem> {

    public HomeworkCompleteAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_clazz_members;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, HomeworkCompleteItem item) {
        // Only the status "1" shows the marker. Any other value hides it, which also resets a
        // reused row.
        if (item.getStatus().equals("1")) {
            holder.getImageView(R.id.image).setVisibility(View.VISIBLE);
        } else {
            holder.getImageView(R.id.image).setVisibility(View.GONE);
        }
        holder.getTextView(R.id.tv_clazz_name).setText(item.getStudentName());
        ImageView circleImageView = holder.getImageView(R.id.circle_image);
        // A non-empty photo URL is loaded through ImageUtils. Otherwise the default avatar is set,
        // so a reused row does not keep the previous student's photo.
        if (item != null && item.getPhoto() != null && item.getPhoto().length() > 0) {
            ImageUtils.loadUrl(circleImageView, item.getPhoto());
        } else {
            circleImageView.setImageResource(R.drawable.user_default);
        }
    }

}
