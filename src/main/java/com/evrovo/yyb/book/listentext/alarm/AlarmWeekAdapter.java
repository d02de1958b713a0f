/*
 * Binds AlarmWeekItem entries to checkable weekday boxes, each CheckBox showing the item's name in
 * white when checked and in the primary text color otherwise. Checking or unchecking writes
 * straight into the bound item, so the data list itself holds the selection and no callback is
 * raised.
 */
package com.evrovo.yyb.book.listentext.alarm;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;

import java.util.List;

public class AlarmWeekAdapter extends BaseRecyclerAdapter<AlarmWeekItem> {
    /**
     * Field initializers run after super(context, data) returns, so these read the inherited
     * context field as the base constructor leaves it.
     */
    private int  normalTextColor = ContextCompat.getColor(context, R.color.textPrimary);
    private int  checkedTextColor = ContextCompat.getColor(context, R.color.white);
    public AlarmWeekAdapter(Context context, List<AlarmWeekItem> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.alarm_week_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, final AlarmWeekItem item) {

        final CheckBox checkBox = (CheckBox)holder.getView(R.id.alarm_week);
        checkBox.setText(item.getName());
        // Cleared first so setChecked on a recycled view does not run a listener tied to another
        // item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked());
        checkBox.setTextColor(item.isChecked()?checkedTextColor:normalTextColor);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
                // Keeps the text color in step with the checked state, matching what convertItem set.
                checkBox.setTextColor(item.isChecked()?checkedTextColor:normalTextColor);
            }
        });
    }
}
