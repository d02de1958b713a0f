/*
 * Binds each SpinnerItem to a plain text row for a RecyclerView. The title is shown in a TextView
 * whose color marks the checked item with the primary color, resolved once in the constructor.
 * Unlike the menu adapter, it has no checkbox, so checked state is shown only by color.
 */
package com.evrovo.yyb.framework.widget.spinner;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class ScreenItemAdapter extends BaseRecyclerAdapter<SpinnerItem> {

    private int checkedColor;
    private int normalColor;

    public ScreenItemAdapter(Context context, List<SpinnerItem> items) {
        super(context, items);
        normalColor = ContextCompat.getColor(context, R.color.textPrimary);
        checkedColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.screen_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, SpinnerItem item) {
        holder.getTextView(R.id.screen_tv).setText(item.getTitle());
        // Color is reassigned on every bind so recycled rows drop a stale highlight.
        holder.getTextView(R.id.screen_tv).setTextColor(item.isChecked() ? checkedColor : normalColor);
    }
}
