/*
 * Binds MistakesListItem rows into simple_list_item, showing an icon, the module name and a count.
 */
package com.evrovo.yyb.book.mistakes.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.mistakes.model.bean.MistakesListItem;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 错题本列表适配器
 */
public class MistakesListAdapter extends BaseRecyclerAdapter<MistakesListItem> {
    public MistakesListAdapter(Context context, List<MistakesListItem> list){
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.simple_list_item;
    }

    @Override
    public void convertItem(BaseViewHolder viewHolder, int position, MistakesListItem item) {
        ImageView imageView = viewHolder.getImageView(R.id.list_left_image);
        // getIconPath is used as a drawable resource id, and the left image is made visible
        // explicitly.
        imageView.setImageResource(item.getIconPath());
        imageView.setVisibility(View.VISIBLE);
        viewHolder.getTextView(R.id.list_content).setText(item.getModuleName());
        // Appending to "" makes a String, so setText never treats a number as a resource id.
        viewHolder.getTextView(R.id.list_sub).setText(""+item.getCount());
    }
}
