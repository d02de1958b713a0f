/*
 * Binds a flat list of GoodsItem rows into a RecyclerView that mixes section titles with goods
 * cards. The caller passes the adapter positions that are titles. getItemViewType checks those
 * positions to pick a layout, and convertItem fills either a goods card or a title row. An
 * exchange tap reports the adapter position. A "more" tap reports the title's index within
 * titlePositions.
 */
package com.evrovo.yyb.point;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.point.model.GoodsItem;

import java.util.ArrayList;
import java.util.List;

public class MallGoodsAdapter extends BaseRecyclerAdapter<GoodsItem> {

    /**
     * Holds adapter positions, not title numbers. The constructor replaces this empty list, so the
     * caller must pass a non-null list ordered like the titles on screen.
     */
    private List<Integer> titlePositions = new ArrayList<>();
    private OnGoodsActionListener listener;

    public MallGoodsAdapter(Context context, List<GoodsItem> data, List<Integer> titlePositions, OnGoodsActionListener listener) {
        super(context, data);
        this.titlePositions = titlePositions;
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == 0) {
            return R.layout.mall_goods_item;
        } else {
            return R.layout.mall_title_item;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with titlePositions [0, 5], positions 0 and 5 are titles (type 1) and every
        // other position is a goods card (type 0).
        if (titlePositions.contains(position)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void convertItem(BaseViewHolder holder, final int position, GoodsItem item) {
        if (getItemViewType(position) == 0) {
            ImageUtils.loadPic(holder.getImageView(R.id.mall_goods_iv), item.getImage());
            holder.getTextView(R.id.mall_goods_point).setText(item.getPoint()+"积分");
            holder.getTextView(R.id.mall_goods_name).setText(item.getName());
            // Text, background and enabled state are reset on every bind because rows are
            // recycled; otherwise a card reused from an owned item would stay gray and disabled.
            holder.getButton(R.id.mall_goods_btn).setText("兑换");
            holder.getButton(R.id.mall_goods_btn).setBackgroundResource(R.drawable.btn_orange);
            holder.getButton(R.id.mall_goods_btn).setEnabled(true);
            holder.getButton(R.id.mall_goods_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onExchangeClick(position);
                }
            });
            //商品是否已经购买
            if(!TextUtils.isEmpty(item.getDubbingId())&&item.isDubbinghasBuy()){
                // Runs only when dubbingId is non-empty and dubbinghasBuy is true, overriding the
                // orange reset above.
                holder.getButton(R.id.mall_goods_btn).setEnabled(false);
                holder.getButton(R.id.mall_goods_btn).setText("已拥有");
                holder.getButton(R.id.mall_goods_btn).setBackgroundResource(R.drawable.btn_gray);
            }
        } else {
            holder.getTextView(R.id.mall_name).setText(item.getName());
            holder.getTextView(R.id.mall_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf turns the position into a title index: with [0, 5], tapping the
                    // title at position 5 reports 1. The listener must be non-null, since neither
                    // handler checks it.
                    listener.onMoreClick(titlePositions.indexOf(position));
                }
            });
        }
    }

    public interface OnGoodsActionListener {
        void onExchangeClick(int position);

        void onMoreClick(int typeIndex);
    }

}
