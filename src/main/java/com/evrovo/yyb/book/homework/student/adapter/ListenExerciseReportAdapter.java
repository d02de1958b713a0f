/*
 * Shows a listening exercise report as a list: the first row is a header with the accuracy text,
 * and each other row shows one question. Each question row holds its own nested list, filled by a
 * new ListenSubQuestionAdapter on every bind. A click on a sub-question in that list is forwarded,
 * together with its parent question, to the listener set on this adapter.
 */
package com.evrovo.yyb.book.homework.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.homework.student.model.HomeworkReportItem;
import com.evrovo.yyb.book.homework.student.model.SubQuestionListBean;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

/**
 * 学习报告适配器
 */

public class ListenExerciseReportAdapter extends RecyclerView.Adapter {

    private String accuracyText;
    private final Context context;
    private LayoutInflater inflater;
    private final List<HomeworkReportItem.QuestionListBean> questions;
    private OnQuestionSubClickListener listener;
    private final String[] numberBorders;
    private int currentPosition = 0;

    public ListenExerciseReportAdapter(Context context, List<HomeworkReportItem.QuestionListBean> result, String accuracy) {
        this.accuracyText = accuracy;
        this.questions = result;
        this.context = context;
        inflater = LayoutInflater.from(context);
        numberBorders = context.getResources().getStringArray(R.array.number_circle_border);
    }


    @Override
    public int getItemCount() {
        // One more than the question count, to make room for the header row, so an empty question
        // list still shows the header.
        return questions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the header (type 0), and every other row is a question (type 1).
        int itemViewType;
        switch (position) {
            case 0:
                itemViewType = 0;
                break;
            default:
                itemViewType = 1;
        }
        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_listen_exercise_homework_show_header, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.item_listen_exercise_homework_show, parent, false);
        }
        // Both row types use the same BaseViewHolder, and viewType decides which layout it wraps.
        BaseViewHolder viewHolder = new BaseViewHolder(context, view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    public void bindItemViewHolder(BaseViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                TextView tvAccuracy = holder.getTextView(R.id.tv_accuracy);
                tvAccuracy.setText(accuracyText);
                break;
            default:
                MyRecyclerView recyclerView = holder.getMyRecyclerView(R.id.recyclerview);
                // Row positions run one ahead of question indexes because of the header; for
                // example, row 3 shows questions.get(2).
                final HomeworkReportItem.QuestionListBean item = questions.get(position - 1);
                // The question's index, position - 1, is passed along with its sub-questions and
                // caption.
                ListenSubQuestionAdapter adapter = new ListenSubQuestionAdapter(context, item.getSubQuestionList(),
                        item.getCaption(), position - 1);
                // The layout manager and adapter are replaced on each bind, so a recycled row
                // never keeps the previous question's sub-questions.
                recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
                recyclerView.setAdapter(adapter);
                adapter.setOnSubQuestionClickListener(new ListenSubQuestionAdapter.OnSubQuestionClickListener() {
                    @Override
                    public void onSubQuestionClick(SubQuestionListBean itemSub) {
                        // The listener is read at click time, so a listener set after binding is
                        // still used, and clicks are dropped while it is null.
                        if (null != listener) {
                            // position is final and captured here, so the click reports the
                            // question this row was bound to.
                            listener.onQuestionSubClick(questions.get(position - 1), itemSub);
                        }
                    }
                });
                break;
        }
    }

    public void setOnQuestionSubClickListener(OnQuestionSubClickListener listener) {
        this.listener = listener;
    }

    public interface OnQuestionSubClickListener {
        void onQuestionSubClick(HomeworkReportItem.QuestionListBean item, SubQuestionListBean itemSub);
    }

}
