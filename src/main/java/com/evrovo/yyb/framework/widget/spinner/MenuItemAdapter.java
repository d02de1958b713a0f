/*
 * Binds each SpinnerItem to one row of a checkbox menu in a RecyclerView. The checkbox shows the
 * title and mirrors the checked flag. Its text color switches between two colors that the
 * constructor resolves once from resources, so binding does no resource lookups.
 */
package com.evrovo.yyb.framework.widget.spinner;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class MenuItemAdapter extends BaseRecyclerAdapter<SpinnerItem> {

    private int checkedColor;
    private int normalColor;

    public MenuItemAdapter(Context context, List<SpinnerItem> items) {
        super(context, items);
        normalColor = ContextCompat.getColor(context, R.color.textPrimary);
        checkedColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.simple_list_item_menu;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, SpinnerItem item) {
        holder.getCheckBox(R.id.list_menu_cb).setText(item.getTitle());
        holder.getCheckBox(R.id.list_menu_cb).setChecked(item.isChecked());
        // Both colors are set on every bind, so a recycled row never keeps the previous item's
        // highlight.
        holder.getCheckBox(R.id.list_menu_cb).setTextColor(item.isChecked() ? checkedColor : normalColor);
    }
}
