/*
 * Binds AlarmItem rows to the alarm_item layout, showing a zero-padded time, the weekday text and
 * an on/off switch. Toggling a switch writes the new state into the bound item, then reports the
 * row position and state to the OnSwitchListener given to the constructor.
 */
package com.evrovo.yyb.book.listentext.alarm;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;

import java.util.List;

public class AlarmAdapter extends BaseRecyclerAdapter<AlarmItem> {
    private OnSwitchListener switchListener;
    public AlarmAdapter(Context context, List<AlarmItem> data,OnSwitchListener switchListener) {
        super(context, data);
        this.switchListener=switchListener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.alarm_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, final AlarmItem item) {
        // Pads both fields to two digits, so hour 7 and minutes 5 show as 07:05.
        holder.getTextView(R.id.alarm_time).setText(String.format("%02d",item.getHour())+":"+String.format("%02d",item.getMinutes()));
        // The switch listener is cleared before setChecked below, so binding a recycled view does
        // not fire the previous row's listener and flip that item.
        holder.getTextView(R.id.alarm_week).setText(item.getWeekStr());
        ((Switch)holder.getView(R.id.alarm_switch)).setOnCheckedChangeListener(null);
        ((Switch)holder.getView(R.id.alarm_switch)).setChecked(item.isEnable());
        ((Switch)holder.getView(R.id.alarm_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setEnable(isChecked);
                // The listener is called with no null check, so the constructor's switchListener
                // must not be null.
                switchListener.onItemChecked(position,isChecked);
            }
        });
    }

    public interface OnSwitchListener
    {
        void onItemChecked(int index,boolean isChecked);
    }
}
