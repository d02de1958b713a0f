/*
 * Binds rows of students applying to join a class, each showing an avatar, a name, and approve and
 * refuse buttons. Button presses are forwarded to the listener registered through
 * setOnItemClickListener, with the student id and the row's current layout position. With no
 * listener set, presses do nothing.
 */
package com.evrovo.yyb.me.clazz.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStudentBean;

import java.util.List;

public class ApplyStudentAdapter extends BaseRecyclerAdapter<ApplyStudentBean> {

    private OnApplyActionListener listener;

    public ApplyStudentAdapter(Context context, List<ApplyStudentBean> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_apply_student;
    }


    @Override
    public void convertItem(final BaseViewHolder holder, int position, final ApplyStudentBean bean) {

        // A null entry is skipped without binding any view.
        if (bean == null)
            return;

        ImageView avatar = holder.getImageView(R.id.circle_image);
        //设置头像
        if (avatar != null && bean.getPhoto() != null && bean.getPhoto().length() != 0)
            ImageUtils.loadUrl(avatar, bean.getPhoto());
        else
            avatar.setImageResource(R.drawable.user_default);

        holder.getTextView(R.id.tv_clazz_name).setText(bean.getStudentName());

        Button btnSure = holder.getButton(R.id.btn_sure);
        Button btnRefuse = holder.getButton(R.id.btn_refuse);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, not captured at bind, so it reflects
                    // moves made since the row was bound.
                    listener.onApprove(bean.getId(), holder.getLayoutPosition());
                }
            }
        });

        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefuse(bean.getId(), holder.getLayoutPosition());
                }
            }
        });

    }

    public void setOnItemClickListener(OnApplyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the id from the row's bean and the layout position at the moment of
     * the click.
     */
    public interface OnApplyActionListener {
        void onApprove(String studentId, int position);

        void onRefuse(String studentId, int position);
    }
}
