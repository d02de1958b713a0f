/*
 * Binds homework items to rows that carry a pick checkbox and an action button. The ticked state
 * of each adapter position is kept in a map and re-applied on each bind, because row views are
 * recycled. A shared counter of ticked boxes lets a touch listener refuse new ticks once 8 are
 * chosen. Rows whose item type is 1 get the custom layout, but no fields are bound for them here.
 */
package com.evrovo.yyb.main.holidayhomework.publichomework.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.holidayhomework.bean.ZybKfItem;
import com.evrovo.yyb.main.holidayhomework.publichomework.presenter.PublicHomeworkActionListener;
import com.evrovo.yyb.main.holidayhomework.publichomework.bean.PublicHomeworkListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicHomeworkListAdapter extends BaseRecyclerAdapter<PublicHomeworkListItem> {

    private PublicHomeworkActionListener actionListener;

    private boolean checkEnabled =false;
    /**
     * Keyed by the adapter position at bind time. Recycled checkboxes show whatever is stored here
     * for their new position.
     */
    private Map<Integer,Boolean> checkStates =new HashMap<>();

    /**
     * Only the checkbox click listener changes this counter. The touch listener reads it to
     * enforce the limit of 8.
     */
    private int checkedCount =0;


    public PublicHomeworkListAdapter(Context context, List<PublicHomeworkListItem> items, PublicHomeworkActionListener actionListener) {
        super(context, items);
        this.actionListener = actionListener;
        initCheckStates();
    }

    /**
     * Stores false for each index from 0 to size-1 in the initial list, and does nothing if the
     * list is null. Positions added later are filled in lazily during bind.
     */
    private void initCheckStates(){
        if(items!=null&&items.size()>=0){
            for (int i=0;i<items.size();i++){
                checkStates.put(i,false);
            }
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // View type 1 selects the custom layout. Every other type, including 0, selects the
        // standard item layout.
        switch (viewType){
            case 1:
                return R.layout.public_homework_list_custom;
            default:
                return R.layout.public_homework_list_item;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself. An empty list falls back to the base adapter's
        // type.
        return items.size()>0 ? items.get(position).getItemType() : super.getItemViewType(position);
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, PublicHomeworkListItem item) {
        final ZybKfItem kfItem = item.getItem();
        switch (item.getItemType()){
            case 0:
                holder.getTextView(R.id.item_homework_title).setText(kfItem.getTitle());
                final CheckBox checkBox = holder.getCheckBox(R.id.item_cb);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // Returning true consumes the touch, so the box never toggles. Unticking is always
                // allowed. Example: with checkedCount at 8, a tap on an unticked box shows the
                // toast and the box stays unticked.
                checkBox.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean intercept = false;
                        if(checkBox.isChecked()==false && checkedCount>=8){
                            CommonUtils.showToast(context,"开放作业最多只能布置8个哦~");
                            intercept = true;
                        }

                        return intercept;
                    }
                });
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The click arrives after the toggle, so isChecked is already the new
                        // state. Ticking moves the count from 7 to 8.
                        if(checkBox.isChecked()){
                            checkedCount ++;
                        }else{
                            checkedCount --;
                        }

                    }
                });
                // This listener is attached before setChecked below, so restoring the state
                // updates this row's item, label and map entry, not those of a previous position.
                // It fires only when the state actually changes.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        items.get(position).setChecked(isChecked);
                        if(isChecked){
                            checkBox.setText("移除");
                        }else{
                            checkBox.setText("选入");
                        }
                        checkStates.put(position,isChecked);
                    }
                });
                // Covers positions beyond the initial list size, which initCheckStates never
                // filled.
                if(checkStates.get(position)==null){
                    checkStates.put(position,false);
                }
                checkBox.setChecked(checkStates.get(position));
                holder.getButton(R.id.item_bt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The layout position at click time, minus the header rows, gives the
                        // index into the data list. The position captured at bind time is not used
                        // here.
                        actionListener.onItemAction(holder.getLayoutPosition() -getHeaderCount());
                    }
                });
                break;
        }
    }
}
