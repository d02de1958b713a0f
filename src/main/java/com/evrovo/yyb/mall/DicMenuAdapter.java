/*
 * Binds filter-option items as checkbox rows for a menu grid and marks one row as chosen. The
 * chosen position starts at -1, so no row is checked until setSelectedPosition is called. That
 * setter does not refresh the rows, so the caller must set it before items are bound, as
 * MallBookListActivity does while re-adding items.
 */
package com.evrovo.yyb.mall;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.mall.model.DicItem;

import java.util.List;

public class DicMenuAdapter extends BaseRecyclerAdapter<DicItem> {
    private int normalTextColor;
    private int selectedTextColor;

    public DicMenuAdapter(Context context, List<DicItem> data) {
        super(context, data);

        normalTextColor = ContextCompat.getColor(context, R.color.textPrimary);
        selectedTextColor = ContextCompat.getColor(context, R.color.white);
    }

    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.simple_list_item_menu;
    }

    @Override
    public void convertItem(BaseViewHolder holder, final int position, DicItem o) {
        holder.getCheckBox(R.id.list_menu_cb).setText(o.getLabel());
        holder.getCheckBox(R.id.list_menu_cb).setChecked(position == selectedPosition);
        if (position == selectedPosition) {
            holder.getCheckBox(R.id.list_menu_cb).setTextColor(selectedTextColor);
        } else {
            holder.getCheckBox(R.id.list_menu_cb).setTextColor(normalTextColor);
        }
    }
}
