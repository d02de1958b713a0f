/*
 * Shows class names, each with a switch, and tracks which row positions are checked.
 * checkedStates, indexed by position, drives the switches on rebinding. checkedPositions lists the
 * checked positions in the order they were checked, for getCheckedPositions. toggleChecked and the
 * switch listener both keep the two in step.
 */
package com.evrovo.yyb.book.homework.adapter;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.me.clazz.model.bean.ClazzListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级选择列表
 */

public class ClazzCheckAdapter extends BaseRecyclerAdapter<ClazzListBean> {

    private List<Integer> checkedPositions = new ArrayList<>();
    /**
     * Holds 100 entries, so positions 0 to 99 can be tracked.
     */
    private boolean[] checkedStates = new boolean[100];

    public ClazzCheckAdapter(Context context, List<ClazzListBean> data) {
        super(context, data);
    }

    public List<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    public void toggleChecked(int position) {
        if(checkedPositions.contains(position)) {
            // Removes by the index found with indexOf. Passing position straight to remove(int)
            // would remove the element at that index, not the value.
            checkedPositions.remove(checkedPositions.indexOf(position));
        } else {
            checkedPositions.add(position);
        }
        checkedStates[position] = checkedPositions.contains(position);
        notifyItemChanged(position);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.simple_list_check_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, final int position, ClazzListBean item) {
        // The switch's old listener is removed before setChecked below, so restoring a reused
        // switch does not fire a listener bound to another position.
        holder.getTextView(R.id.list_content).setText(item.getClazzName());

        ((Switch) holder.getView(R.id.list_switch)).setOnCheckedChangeListener(null);
        ((Switch) holder.getView(R.id.list_switch)).setChecked(checkedStates[position]);
        ((Switch) holder.getView(R.id.list_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Adds or removes the position only when needed, so repeated events leave no
                // duplicates.
                checkedStates[position] = isChecked;
                if(isChecked) {
                    if(!checkedPositions.contains(position)) {
                        checkedPositions.add(position);
                    }
                } else {
                    if(checkedPositions.contains(position)) {
                        checkedPositions.remove(checkedPositions.indexOf(position));
                    }
                }

            }
        });
    }
}
