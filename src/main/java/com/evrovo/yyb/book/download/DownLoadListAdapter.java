/*
 * Binds DownLoadItem tasks into item_module_download rows. The action icon, status text and
 * progress bar state come from the item's purchase flag, its saved file path and its numeric
 * status code. A position passed to selectItem is marked so that its next bind takes a short path
 * that only refreshes progress, and that bind clears the mark itself, so each selectItem gives one
 * progress-only redraw. Button clicks go to ItemActionListener with the position captured at bind
 * time.
 */
package com.evrovo.yyb.book.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.download.model.DownLoadItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * DownLoadListAdapter
 * 后台任务列表适配器
 */
public class DownLoadListAdapter extends BaseRecyclerAdapter<DownLoadItem> {
    private ItemActionListener listener;
    /**
     * Off by default; when on, rows that need no purchase show the email button, wired to
     * onEmailClick.
     */
    private boolean sendEmailEnabled = false;
    /**
     * Positions waiting for a progress-only bind; selectItem adds each one only once, and the bind
     * that uses it removes it.
     */
    private List<Integer> selectedPositions=new ArrayList<>();
    public DownLoadListAdapter(Context context, List<DownLoadItem> datas, ItemActionListener listener) {
        super(context, datas);
        this.listener=listener;
    }
    public void setSendEmailEnabled(boolean sendEmailEnabled){
        this.sendEmailEnabled=sendEmailEnabled;
    }
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_module_download;
    }
    /**
     * The mark is stored before replace is called, so a bind of this row that follows sees it and
     * takes the progress-only branch.
     */
    public void selectItem(int position,DownLoadItem item){
        if(!selectedPositions.contains(position))
            selectedPositions.add(position);
        this.replace(position,item);
    }
    public void deselectItem(int position){
        // indexOf turns the position value into its index in the list, so remove(int) drops that
        // entry rather than the element at index position.
        if(selectedPositions.contains(position))
            selectedPositions.remove(selectedPositions.indexOf(position));
    }
    @Override
    public void convertItem(BaseViewHolder holder, final int position, DownLoadItem item) {
        ProgressBar pb = (ProgressBar) holder.getView(R.id.task_pb);
        //选择模式仅显示状态列
        if(selectedPositions.contains(position)){
            holder.getImageView(R.id.task_action_btn).setImageResource(R.drawable.icon_pause);
            holder.getTextView(R.id.task_status_tv).setText(item.getDownLoadProgress() + "%");
            pb.setVisibility(View.VISIBLE);
            pb.setProgress(item.getDownLoadProgress());
            if (pb.getVisibility() == View.GONE)
                pb.setVisibility(View.VISIBLE);
            // Clearing the mark makes the next bind of this row draw it in full. For example,
            // selectItem(3, item at 40) gives row 3 a pause icon, "40%" and a bar at 40 once, and
            // after that row 3 goes back through the status switch.
            this.deselectItem(position);
        }else {
            holder.getTextView(R.id.task_name_tv).setText(item.getName());
            holder.getTextView(R.id.task_status_tv).setText("");
            // Rows that need purchase get a lock icon, no email button, no action listener and a
            // hidden bar, whatever their status.
            if (item.isNeedBuy()) {
                holder.getImageView(R.id.send_email_btn).setVisibility(View.GONE);
                holder.getImageView(R.id.task_action_btn).setOnClickListener(null);
                holder.getImageView(R.id.task_action_btn).setImageResource(R.drawable.icon_pwd2);
                pb.setVisibility(View.INVISIBLE);
            } else {
                if (sendEmailEnabled) {
                    holder.getImageView(R.id.send_email_btn).setVisibility(View.VISIBLE);
                    holder.getImageView(R.id.send_email_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onEmailClick(position);
                        }
                    });
                }else{
                    holder.getImageView(R.id.send_email_btn).setVisibility(View.GONE);
                }
                holder.getImageView(R.id.task_action_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onActionClick(position);
                    }
                });
                // A non-empty saved path wins over the status code: the task shows a delete icon
                // and a bar reset to 0 and hidden.
                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                    holder.getImageView(R.id.task_action_btn).setImageResource(R.drawable.icon_del);
                    pb.setProgress(0);
                    pb.setVisibility(View.INVISIBLE);
                } else {
                    // Status -1 shows the item's message with a delete icon, -2 a play icon with
                    // progress, 3 only progress, 1 a waiting label with a pause icon, and 6 a
                    // starting label. Cases that set no icon or bar visibility keep what the
                    // recycled row last showed.
                    switch (item.getDownLoadStatus()) {
                        case -1:
                            holder.getImageView(R.id.task_action_btn).setImageResource(R.drawable.icon_del);
                            holder.getTextView(R.id.task_status_tv).setText(item.getMsg());
                            break;
                        case -2:
                            holder.getImageView(R.id.task_action_btn).setImageResource(R.drawable.icon_play);
                            holder.getTextView(R.id.task_status_tv).setText(item.getDownLoadProgress() + "%");
                            pb.setProgress(item.getDownLoadProgress());
                            break;
                        case 3:
                            holder.getTextView(R.id.task_status_tv).setText(item.getDownLoadProgress() + "%");
                            pb.setProgress(item.getDownLoadProgress());
                            break;
                        case 1:
                            pb.setVisibility(View.VISIBLE);
                            pb.setProgress(item.getDownLoadProgress());
                            holder.getTextView(R.id.task_status_tv).setText("等待下载");
                            holder.getImageView(R.id.task_action_btn).setImageResource(R.drawable.icon_pause);
                            break;
                        case 6:
                            holder.getTextView(R.id.task_status_tv).setText("开始下载");
                            break;
                        default:
                            holder.getImageView(R.id.task_action_btn).setImageResource(R.drawable.icon_download);
                            pb.setProgress(0);
                            pb.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            }
        }
    }

    // 适配器操作监听
    public interface ItemActionListener {

        /**
         * Receives the bound row position when that row's email button is tapped.
         */
        void onEmailClick(int position);

        /**
         * Receives the bound row position when that row's action button is tapped; rows that need
         * purchase have no listener, so they never call it.
         */
        void onActionClick(int position);
    }

}
