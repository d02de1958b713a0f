/*
 * Shows an accuracy header followed by one row per DownLoadItem, and each row hosts a nested
 * InterestSubQuestionAdapter over that item's questions. Position 0 is the header (view type 0),
 * and position p ≥ 1 maps to items.get(p - 1), which is why the item count adds one. Sub-question
 * clicks in a row are forwarded, together with that row's DownLoadItem, to the listener set
 * through setClickListener.
 */
package com.evrovo.yyb.book.homework.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.book.homework.student.model.SubQuestionListBean;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

public class UnitListAdapter extends RecyclerView.Adapter {

    private final List<DownLoadItem> items;
    private final Context context;
    private final String[] numberCircleBorders;
    private int currentIndex = 0;
    private LayoutInflater inflater;
    /**
     * Text shown as-is in the header row.
     */
    private String accuracy;

    public UnitListAdapter(Context context, List<DownLoadItem> items, String accuracy) {
        this.accuracy = accuracy;
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        numberCircleBorders=context.getResources().getStringArray(R.array.number_circle_border);


    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty list still shows one row. items must not be
        // null.
        return this.items.size()+1;
    }

    public BaseViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view=null;
        // View type 0 inflates the header layout; every other type inflates the exercise row.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_interest_exercise_homework_header, viewGroup, false);
                break;
            default:
                view = inflater.inflate(R.layout.item_listen_exercise_homework_show, viewGroup, false);
                break;
        }
        return new BaseViewHolder(context,view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BaseViewHolder instances.
        bindViewHolder((BaseViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public void bindViewHolder(final BaseViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                holder.getTextView(R.id.tv_accuracy).setText(accuracy);
                break;
            default:
                MyRecyclerView recyclerView = holder.getMyRecyclerView(R.id.recyclerview);
                // Offset for the header: position 3 binds items.get(2), and that index is also
                // passed to the nested adapter.
                DownLoadItem item = items.get(position-1);
                InterestSubQuestionAdapter adapter = new InterestSubQuestionAdapter(context, item.getQuestionList()
                ,item.getName(),position-1);
                // A new layout manager and nested adapter are created on every bind, so a reused
                // row never keeps another item's questions.
                recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
                recyclerView.setAdapter(adapter);
                adapter.setOnSubQuestionClickListener(new InterestSubQuestionAdapter.OnSubQuestionClickListener() {
                    @Override
                    public void onSubQuestionClick(SubQuestionListBean item) {
                        // The listener is read at click time, so it may be set after binding;
                        // while it is null, clicks are dropped.
                        if (listener != null) {
                            listener.onSubQuestionClick(items.get(position-1),item);
                        }
                    }
                });

                break;
        }
    }


    private OnSubQuestionClickListener listener;

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is an exercise row.
        switch (position) {
            case 0:
                return 0;
            default:
                return 1;
        }
    }

    public interface OnSubQuestionClickListener {
        void onSubQuestionClick(DownLoadItem item, SubQuestionListBean subQuestionListBean);
    }

    public void setClickListener(OnSubQuestionClickListener clickListener) {
        this.listener = clickListener;
    }
}
