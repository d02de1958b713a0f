/*
 * Renders a flat list of ZzyKwItem rows as a single-choice quiz. Each item's itemViewType picks
 * both a layout and a binding branch, so titles, questions, options, answer panels and divider
 * lines share one RecyclerView. Unless the adapter is read-only, option rows act as radio buttons:
 * the adapter keeps the position of the last chosen option, unchecks it in its visible holder and
 * in its data, checks the new one, and then tells the OptionSelectListener. Answer rows read the
 * right or wrong state and their texts from the item's question object.
 */
package com.evrovo.yyb.main.holidayhomework.zzy.kw;

import android.content.Context;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.main.holidayhomework.zzy.kw.bean.ZzyKwItem;

import java.util.List;

/**
 * 作业题目列表适配器
 */
public class ZzyKwAdapter extends BaseRecyclerAdapter<ZzyKwItem>{

    /**
     * Fixed at construction; when true, option rows get no click listener, so their checkboxes
     * only show the stored isSelecd state.
     */
    private boolean readOnly = false; // 是否只读

    /**
     * Adapter position of the currently chosen option row, or -1 before the first click; only one
     * index is kept, so at most one option in the whole list is chosen through clicks.
     */
    private int selectedPosition = -1;

    OptionSelectListener listener;

    /**
     * Used only to find the holder of the previously chosen row, so its checkbox can be cleared
     * without rebinding it.
     */
    private MRecyclerView recyclerView;

    public ZzyKwAdapter(Context context, List<ZzyKwItem> dataList, MRecyclerView recyclerView, boolean readOnly, OptionSelectListener listener) {
        super(context, dataList);
        this.readOnly = readOnly;
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Any view type outside the five constants falls back to this layout.
        int layoutId = R.layout.list_segment_item;
        switch (viewType) {
            case ZzyKwItem.LINE:
                layoutId = R.layout.list_horizontal_line_item;
                break;
            case ZzyKwItem.TITLE:
                layoutId = R.layout.zyb_zzy_kw_title_item;
                break;
            case ZzyKwItem.QUESTION:
                layoutId = R.layout.zyb_zzy_kw_question_item;
                break;
            case ZzyKwItem.OPTION:
                layoutId = R.layout.zyb_zzy_kw_option_item;
                break;
            case ZzyKwItem.ANSWER:
                layoutId = R.layout.zyb_zzy_kw_answer_item;
                break;
            default:
                break;
        }
        return layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the base type is used; otherwise the item's own constant decides,
        // e.g. OPTION (2) selects the option layout and branch.
        return items.size() > 0 ? items.get(position).getItemViewType() : super.getItemViewType(position);
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, ZzyKwItem item) {

        switch (getItemViewType(position)) {

            case ZzyKwItem.TITLE:
                holder.getTextView(R.id.zyb_zzy_kw_title_tv).setText(item.getTitle());
                // Shows paging as index over total, e.g. pageIndex 3 and totalPage 10 give "3/10".
                holder.getTextView(R.id.zyb_zzy_kw_num_tv).setText(item.getPageIndex() + "/" + item.getTotalPage());
                break;

            case ZzyKwItem.QUESTION:
                holder.getTextView(R.id.zyb_zzy_kw_question_tv).setText(item.getQuestionItem().getTitleTxt());
                break;

            case ZzyKwItem.OPTION:
                holder.getCheckBox(R.id.zyb_zzy_kw_option_cb).setText(item.getOptionItem().getContent());
                // The checked state is restored from the data on every bind, so a recycled view
                // shows its own row's state.
                holder.getCheckBox(R.id.zyb_zzy_kw_option_cb).setChecked(item.getOptionItem().isSelecd());
                holder.getTextView(R.id.zyb_zzy_kw_option_num_tv).setText(item.getOptionItem().getAbc());


                if (!readOnly) {
                    holder.getView(R.id.zyb_zzy_kw_option_box).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // 之前选中的要取消
                            if (selectedPosition != -1) {
                                // The previous row may be off screen, in which case no holder is
                                // found and only its data flag is cleared below.
                                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForPosition(selectedPosition);
                                if (holder != null) {
                                    holder.getCheckBox(R.id.zyb_zzy_kw_option_cb).setChecked(false);
                                }
                                // Clearing the data flag matters because an off-screen row is
                                // later rebound from isSelecd.
                                items.get(selectedPosition).getOptionItem().setSelecd(false);
                            }

                            // Example: choosing the option at position 5 after the one at 3
                            // unchecks row 3, then checks row 5 and reports 5.
                            selectedPosition = position;
                            items.get(selectedPosition).getOptionItem().setSelecd(true);
                            // This holder is the one bound for the clicked row; the holder looked
                            // up above exists only inside the if block.
                            holder.getCheckBox(R.id.zyb_zzy_kw_option_cb).setChecked(true);

                            if (listener != null) {
                                // The listener receives the adapter position, which counts title,
                                // question and line rows too, not an index among the options.
                                listener.onOptionSelected(position);
                            }
                        }
                    });
                }

                break;

            case ZzyKwItem.ANSWER:

                // Exactly one of the two boxes is visible, chosen by isRight.
                if (item.getQuestionItem().isRight()) {
                    holder.getLinearLayout(R.id.zyb_zzy_kw_right_box).setVisibility(View.VISIBLE);
                    holder.getLinearLayout(R.id.zyb_zzy_kw_wrong_box).setVisibility(View.GONE);
                } else {
                    holder.getLinearLayout(R.id.zyb_zzy_kw_right_box).setVisibility(View.GONE);
                    holder.getLinearLayout(R.id.zyb_zzy_kw_wrong_box).setVisibility(View.VISIBLE);
                }

                holder.getTextView(R.id.zyb_zzy_answer_tv).setText(item.getQuestionItem().getRightStr());
                holder.getTextView(R.id.zyb_zzy_user_answer_tv).setText(item.getQuestionItem().getSelectStr());


                holder.getTextView(R.id.zyb_zzy_result_tv).setText(item.getQuestionItem().getAnalyze());

                break;
        }

    }

    /**
     * 选项选择监听器
     */
    public interface OptionSelectListener {

        /**
         * 选中第几个
         * @param position 选中的项
         */
        void onOptionSelected(int position);

    }
}
