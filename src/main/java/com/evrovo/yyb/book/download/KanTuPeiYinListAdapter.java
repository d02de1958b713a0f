/*
 * Binds KanTuPeiYinListItem entries into activity_kan_tu_pei_yin_list_item rows, showing the
 * cover, the dubber count, the name and a download state. That state is chosen from the purchase
 * flag, the saved file path and the status code. As in DownLoadListAdapter, selectItem marks a
 * position for one progress-only bind, and that bind clears the mark itself. Only the action
 * button is wired, to the shared ItemActionListener's onActionClick.
 */
package com.evrovo.yyb.book.download;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.evrovo.yyb.R;
import com.evrovo.yyb.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 看图配音列表适配器
 */
public class KanTuPeiYinListAdapter extends BaseRecyclerAdapter<KanTuPeiYinListItem> {
    private DownLoadListAdapter.ItemActionListener listener;
    private boolean selectMode=false;
    /**
     * Positions queued for a progress-only bind; selectItem skips duplicates.
     */
    private List<Integer> selectedPositions=new ArrayList<>();
    public KanTuPeiYinListAdapter(Context context, List<KanTuPeiYinListItem> datas, DownLoadListAdapter.ItemActionListener listener) {
        super(context, datas);
        this.listener=listener;
    }
    public void setSelectMode(boolean selectMode){
        this.selectMode=selectMode;
    }
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_kan_tu_pei_yin_list_item;
    }
    /**
     * Marking before replace lets the next bind of this row take the progress-only branch.
     */
    public void selectItem(int position,KanTuPeiYinListItem item){
        if(!selectedPositions.contains(position))
            selectedPositions.add(position);
        this.replace(position,item);
    }
    public void deselectItem(int position){
        // Removes by the list index found with indexOf, not by using the position value as an
        // index.
        if(selectedPositions.contains(position))
            selectedPositions.remove(selectedPositions.indexOf(position));
    }
    @Override
    public void convertItem(BaseViewHolder holder, final int position, KanTuPeiYinListItem item) {
        ProgressBar pb = (ProgressBar) holder.getView(R.id.ktpy_list_progressbar);
        //选择模式仅显示状态列
        if(selectedPositions.contains(position)){
            // In the short path only the message and the bar change; progress 75, for example,
            // shows "75%" and a bar at 75, and the bar is made visible if it was hidden.
            holder.getTextView(R.id.ktyy_list_msg).setText(item.getDownLoadProgress() + "%");
            pb.setProgress(item.getDownLoadProgress());
            if (pb.getVisibility() != View.VISIBLE)
                pb.setVisibility(View.VISIBLE);
            // The mark is used up here, so the next bind of this row goes through the full branch.
            this.deselectItem(position);
        }else {
            // An empty cover URL skips loading, which leaves whatever image the row already held.
            if (!TextUtils.isEmpty(item.getCoverImage()))
                ImageUtils.loadBookCover(holder.getImageView(R.id.ktpy_list_image), item.getCoverImage());

            if(item.isCompetition()){
                holder.getLinearLayout(R.id.ll_item).setBackgroundColor(Color.rgb(252,208,109));
            }
            // Puts the dubber count inside a fixed label; a count of 12 gives "已有12人配音".
            holder.getTextView(R.id.ktpy_list_sub).setText("已有"+item.getUserCount()+"人配音");
            holder.getTextView(R.id.ktpy_list_content).setText(item.getName());
            // The message is cleared first, so only the status cases below put text back.
            holder.getTextView(R.id.ktyy_list_msg).setText("");
            // Items that must be bought get a lock icon and any earlier click listener is cleared.
            if (item.isNeedBuy()) {
                holder.getImageView(R.id.ktpy_list_right_btn).setImageResource(R.drawable.icon_pwd2);
                holder.getImageView(R.id.ktpy_list_right_btn).setOnClickListener(null);
                pb.setVisibility(View.INVISIBLE);
            } else {
                // The listener captures the position as it was at bind time; it sees a later shift
                // in the list only after the row is bound again.
                holder.getImageView(R.id.ktpy_list_right_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onActionClick(position);
                    }
                });
                // A saved file wins over any status: delete icon, and the bar reset to 0 and
                // hidden.
                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                    holder.getImageView(R.id.ktpy_list_right_btn).setImageResource(R.drawable.icon_del);
                    pb.setProgress(0);
                    pb.setVisibility(View.INVISIBLE);
                } else {
                    // Uses the same code table as DownLoadListAdapter: -1 shows the message with a
                    // delete icon, -2 a play icon and progress, 3 progress only, 1 a waiting label
                    // with a pause icon, and 6 a starting label. Any other code gives a download
                    // icon with the bar reset and hidden.
                    switch (item.getDownLoadStatus()) {
                        case -1:
                            holder.getImageView(R.id.ktpy_list_right_btn).setImageResource(R.drawable.icon_del);
                            holder.getTextView(R.id.ktyy_list_msg).setText(item.getMsg());
                            break;
                        case -2:
                            holder.getImageView(R.id.ktpy_list_right_btn).setImageResource(R.drawable.icon_play);
                            holder.getTextView(R.id.ktyy_list_msg).setText(item.getDownLoadProgress() + "%");
                            pb.setProgress(item.getDownLoadProgress());
                            break;
                        case 3:
                            holder.getTextView(R.id.ktyy_list_msg).setText(item.getDownLoadProgress() + "%");
                            pb.setProgress(item.getDownLoadProgress());
                            break;
                        case 1:
                            pb.setVisibility(View.VISIBLE);
                            pb.setProgress(item.getDownLoadProgress());
                            holder.getTextView(R.id.ktyy_list_msg).setText("等待下载");
                            holder.getImageView(R.id.ktpy_list_right_btn).setImageResource(R.drawable.icon_pause);
                            break;
                        case 6:
                            holder.getTextView(R.id.ktyy_list_msg).setText("开始下载");
                            break;
                        default:
                            holder.getImageView(R.id.ktpy_list_right_btn).setImageResource(R.drawable.icon_download);
                            pb.setProgress(0);
                            pb.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            }
        }
    }


}
