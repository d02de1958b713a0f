/*
 * Fills each row of a VIP rights list with the item's title, description and picture. The title is
 * tinted by looking up the item's numeric colour code in a fixed table. The table is built once in
 * the constructor and only read in convertItem.
 */
package com.evrovo.yyb.me.vip.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.me.vip.model.item.VipRightItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIP权益适配器
 * <p>
 */
public class VipRightAdapter extends BaseRecyclerAdapter<VipRightItem> {

    /**
     * Maps title colour codes 0 to 6 to colour resource ids. Each code appears once, so lookups
     * are unambiguous.
     */
    private final Map<Integer, Integer> colorMap;

    public VipRightAdapter(Context context, List<VipRightItem> items) {
        super(context, items);
        colorMap = new HashMap<>();
        colorMap.put(6, R.color.purple);
        colorMap.put(5, R.color.benzo_blue);
        colorMap.put(0, R.color.red);
        colorMap.put(4, R.color.blue);
        colorMap.put(3, R.color.green);
        colorMap.put(2, R.color.yellow);
        colorMap.put(1, R.color.orange);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every row uses the same layout, whatever the view type.
        return R.layout.item_vip;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, VipRightItem item) {

        TextView textView = holder.getTextView(R.id.tv_title);

        textView.setText(item.getTitle());

        // A code outside 0 to 6 yields a null Integer here, and the title color is then left as is.
        int titleColor = item.getTitleColor();
        Integer colorRes = colorMap.get(titleColor);


        if (colorRes != null) {
            // ContextCompat.getColor turns the resource id into an actual colour int. For example,
            // code 5 resolves R.color.benzo_blue. Passing the id straight to setTextColor would
            // treat it as a colour value.
            textView.setTextColor(ContextCompat.getColor(context, colorRes));
        }

        holder.getTextView(R.id.tv_des).setText(item.getDescr());

        // The URL here is the one stored by VipRightItem.setPicUrl, already passed through
        // AppUtils.toResUrl when it was non-empty.
        ImageUtils.loadPic(holder.getImageView(R.id.iv_title), item.getPicUrl());
    }
}
