/*
 * Binds the module cells of the nested three-column grid used by BookAdapter. Each cell shows a
 * name, a square icon and a new-message marker that blinks.
 */
package com.evrovo.yyb.main.book;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookModelItem;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class BookModuleAdapter extends BaseRecyclerAdapter<BookModelItem> {

    private int itemSize = 0;

    public BookModuleAdapter(Context context, List<BookModelItem> items) {
        super(context, items);
        // The icon side is derived from the screen width in two scaleSize steps, first with 4 and
        // 1, then with 10 and 6. It is computed once per adapter.
        itemSize = CommonUtils.scaleSize(CommonUtils.getScreenWidth(context), 4d, 1d);
        itemSize = CommonUtils.scaleSize(itemSize, 10d, 6d);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.book_module_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, BookModelItem itemModel) {
        // For marked items, the marker fades linearly from 1 to 0 over 800 ms and reverses
        // forever. Unmarked items clear the animation, so a recycled view stops blinking.
        if (itemModel.isHasNewMessage()) {
            holder.getView(R.id.model_message).setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(800);// 设置动画显示时间
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            holder.getView(R.id.model_message).startAnimation(animation);
        } else {
            holder.getView(R.id.model_message).setVisibility(View.GONE);
            holder.getView(R.id.model_message).clearAnimation();
        }
        holder.getTextView(R.id.module_Name).setText(itemModel.getName());
        ViewGroup.LayoutParams layoutParams = holder.getImageView(R.id.module_Img).getLayoutParams();
        // Width and height are always written together, so checking only the width is enough to
        // skip views that are already sized.
        if (layoutParams.width != itemSize) {
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
        }
        ImageUtils.loadResource(context, holder.getImageView(R.id.module_Img), itemModel.getImage());
    }

}
