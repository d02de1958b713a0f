/*
 * Binds the numbered sub-questions of an interest exercise: each row shows a shared title, a
 * circled number taken from a string-array resource, and a right/wrong text. Taps on the number
 * area are passed to an optional listener registered through setOnSubQuestionClickListener.
 */
package com.evrovo.yyb.book.homework.student.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.student.model.SubQuestionListBean;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;

import java.util.List;

public class InterestSubQuestionAdapter extends BaseRecyclerAdapter<SubQuestionListBean> {

    private String title;
    private int position = -1;
    /**
     * Loaded once from resources; indexTag is 1-based, so tag 1 reads element 0 and every tag must
     * lie between 1 and the array length.
     */
    private final String[] numberBorders;
    private OnSubQuestionClickListener listener;

    public InterestSubQuestionAdapter(Context context, List<SubQuestionListBean> data, String title, int position) {
        super(context, data);
        this.title = title;
        this.position = position;
        numberBorders = context.getResources().getStringArray(R.array.number_circle_border);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_interest_exercise_homework_show_sub;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, final SubQuestionListBean item) {
        TextView tvTitle = holder.getTextView(R.id.tv_title);
        tvTitle.setText(title);
        TextView textNumber = holder.getTextView(R.id.tv_number);
        // Only the first row forces the title visible; other rows keep whatever visibility the
        // view already had.
        if (position == 0) {
            tvTitle.setVisibility(View.VISIBLE);
        }
        textNumber.setText(numberBorders[item.getIndexTag() - 1]);
        holder.getLinearLayout(R.id.ll_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one registered after binding still
                // receives clicks; without one, taps are ignored.
                if (null != listener) {
                    listener.onSubQuestionClick(item);
                }
            }
        });

        // Only an isRight of exactly "1" picks the first text; null or any other value picks the
        // second.
        holder.getTextView(R.id.tv_tf).setText("1".equals(item.getIsRight()) ? "" : "");
    }

    public void setOnSubQuestionClickListener(OnSubQuestionClickListener clickListener) {
        this.listener = clickListener;
    }

    public interface OnSubQuestionClickListener {
        void onSubQuestionClick(SubQuestionListBean item);
    }

}
