/*
 * Binds purchased book items into list rows: the cover image, the name and, when the item has a
 * day count, an expiry date computed as today plus that many days.
 */
package com.evrovo.yyb.me.purchased;

import android.content.Context;
import android.text.TextUtils;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookInfoItem;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;

import java.util.Calendar;
import java.util.List;

/**
 * <p>
 * Description
 * （已购资源适配器）
 * </p>
 */

public class PurchasedAdapter extends BaseRecyclerAdapter<BookInfoItem> {
    public PurchasedAdapter(Context mContext, List<BookInfoItem> items) {
        super(mContext, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.purchased_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, BookInfoItem item) {
        ImageUtils.loadUrlWithError(context, holder.getImageView(R.id.purchased_iv), item.getImage());
        holder.getTextView(R.id.purchased_bookname).setText(item.getName());

        // An empty day count skips both date fields entirely.
        if (!TextUtils.isEmpty(item.getHasDay())) {
            try {
                Calendar calendar = Calendar.getInstance();//获取当前日期
                // Calendar carries overflow into the next month and year; for example, on the 10th
                // of a 30-day month, a count of "25" gives the 5th of the following month.
                calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(item.getHasDay()));
                holder.getTextView(R.id.purchased_expiration_date).setText("有效期至：" + CommonUtils.formatDate(calendar.getTime(), "yyyy-MM-dd"));
                holder.getTextView(R.id.purchased_buy_date).setText("");
            } catch (Exception e) {
                holder.getTextView(R.id.purchased_buy_date).setText("购买日期：");
                holder.getTextView(R.id.purchased_expiration_date).setText("有效期至：");
            }
        }
    }
}
