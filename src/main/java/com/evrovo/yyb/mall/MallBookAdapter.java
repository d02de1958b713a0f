/*
 * Binds shop book items into grid cells showing the cover, title, remarks and a price split into
 * whole and decimal parts. Buy-button taps go to the listener given at construction. The base
 * class is the rview BaseRecyclerAdapter, not the framework.adapter one.
 */
package com.evrovo.yyb.mall;

import android.content.Context;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.mall.model.MallBookItem;

import java.util.List;

public class MallBookAdapter extends BaseRecyclerAdapter<MallBookItem> {
    public interface OnBookBuyListener {
        void onBuyClick(int position);
    }

    private OnBookBuyListener clickListener;

    public MallBookAdapter(Context context, List<MallBookItem> data, OnBookBuyListener listener) {
        super(context,data);
        this.clickListener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.mall_book_list_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, final int position, MallBookItem o) {
        ImageUtils.loadPic(holder.getImageView(R.id.book_image), o.getImage()); // 封面
        holder.getTextView(R.id.book_title).setText(o.getTitle());
        holder.getTextView(R.id.book_remark).setText(o.getRemarks());

        try {
            // formatPrice's output is split at its first dot: "12.50" shows "¥12" in the large
            // field and ".50" in the decimals field. A string with no dot makes indexOf return -1,
            // so substring throws, and the catch shows the raw yuan value with empty decimals.
            String price = CommonUtils.formatPrice(o.getPriceYuan());
            holder.getTextView(R.id.book_money).setText("¥" + price.substring(0, price.indexOf(".")));
            holder.getTextView(R.id.book_money_decimals).setText(price.substring(price.indexOf(".")));
        } catch (Exception ex) {
            holder.getTextView(R.id.book_money).setText("¥" + o.getPriceYuan());
            holder.getTextView(R.id.book_money_decimals).setText("");
        }


        holder.getButton(R.id.book_buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the cell is bound, so the listener gets the index the
                // cell had at its last bind.
                clickListener.onBuyClick(position);
            }
        });
    }
}
