/*
 * Binds MistakesUnitItem rows into simple_list_item, the unit list that
 * MistakesRecyclerViewListActivity shows.
 */
package com.evrovo.yyb.book.mistakes.adapter;

import android.content.Context;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesUnitItem;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 错题本单元列表适配器
 */
public class MistakesUnitAdapter extends BaseRecyclerAdapter<MistakesUnitItem>{
    public MistakesUnitAdapter(Context context, List<MistakesUnitItem> list){
        super(context, list);
    }
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.simple_list_item;
    }

    @Override
    public void convertItem(BaseViewHolder viewHolder, int position, MistakesUnitItem item) {
        viewHolder.getImageView(R.id.list_right_image).setImageResource(R.drawable.icon_right_arrow);
        viewHolder.getTextView(R.id.list_content).setText(item.getName());
        // For example, count "12" shows "共12题". The count is whatever string the item holds, which
        // the activity lowers after removals.
        viewHolder.getTextView(R.id.list_sub).setText("共"+item.getCount()+"题");
    }
}
