/*
 * Shows the user's feedback entries, each with its content and the reply or a "no reply"
 * placeholder. When the list is empty, it shows a single empty-state row instead. The empty case
 * is signalled by view type -1, which creation, binding and item count all agree on.
 */
package com.evrovo.yyb.me.feedback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<FeedbackItem> items = new ArrayList<>();

    public FeedbackAdapter(Context context,List<FeedbackItem>list){
        this.context = context;
        this.items = list;
    }

    public FeedbackItem getItem(int position){
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type -1 builds the empty-state layout. Any other type builds a feedback row.
        return  -1==viewType ?
                new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.view_list_empty,parent,false)):
                new FeedbackViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_list,parent,false));
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is empty, every position reports -1. Otherwise the default type, 0, is
        // used for all rows.
        return items.size() <= 0 ? -1 : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(-1 == getItemViewType(position)){//数据为空
            ((EmptyViewHolder)holder).emptyView.setVisibility(View.VISIBLE);
        }else{//列表菜单
            FeedbackItem feedbackItem = getItem(position);

            ((FeedbackViewHolder)holder).contentView.setText(feedbackItem.getContent());
            // The reply text is set when the reply is non-empty; otherwise the row shows "暂无回复",
            // as the layout does before any bind.
            if(!TextUtils.isEmpty(feedbackItem.getReContent())){
                ((FeedbackViewHolder)holder).replyView.setText(feedbackItem.getReContent());
            }else{
                ((FeedbackViewHolder)holder).replyView.setText("暂无回复");
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, so position 0 binds the empty-state row. For
        // example, 0 items gives a count of 1 and type -1, while 3 items gives a count of 3 and
        // type 0.
        return items.size() > 0 ? items.size() : 1;
    }

    public class FeedbackViewHolder extends RecyclerView.ViewHolder{
        private TextView contentView;
        private TextView replyView;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.feedback_content);
            replyView = (TextView) itemView.findViewById(R.id.feedback_reply_content);
        }
    }
    /**
     * 空数据
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout emptyView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyView = (LinearLayout) itemView.findViewById(R.id.list_nodata);
            // The empty view is made visible at creation and again on every bind.
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
