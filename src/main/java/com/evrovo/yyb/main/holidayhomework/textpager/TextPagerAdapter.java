/*
 * Binds a list of TextPagerItem to a recycler list, using one layout for every row and showing
 * only each item's name in its list_name text view.
 */
package com.evrovo.yyb.main.holidayhomework.textpager;

import android.content.Context;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.holidayhomework.textpager.model.TextPagerItem;

import java.util.List;

public class TextPagerAdapter extends BaseRecyclerAdapter<TextPagerItem> {
    public TextPagerAdapter(Context context, List<TextPagerItem> list) {
        super(context, list);
    }



    /**
     * viewType is ignored, so every row shares the same layout.
     */
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.simple_list_item_4;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, TextPagerItem item) {
        holder.getTextView(R.id.list_name).setText(item.getName());
    }
}
