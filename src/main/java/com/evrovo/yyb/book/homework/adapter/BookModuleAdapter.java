/*
 * Binds book module rows. Each row shows a name, an icon decoded from a drawable looked up by
 * name, and a blinking marker while the module has a new message.
 */
package com.evrovo.yyb.book.homework.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.book.BookModelItem;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * @description 课本详情模块列表
 */
public class BookModuleAdapter extends BaseRecyclerAdapter<BookModelItem> {

    public BookModuleAdapter(Context context, List<BookModelItem> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.book_module_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, BookModelItem item) {
        //如果有新消息
        if (item.isHasNewMessage()) {
            // Alpha fades from 1 to 0 over 800 ms. With REVERSE and INFINITE repeat it fades back
            // again, so the marker completes a cycle every 1600 ms until cleared.
            holder.getView(R.id.model_message).setVisibility(View.VISIBLE);
            AlphaAnimation ap = new AlphaAnimation(1.0f, 0.0f);
            ap.setDuration(800);
            ap.setInterpolator(new LinearInterpolator());
            ap.setRepeatCount(Animation.INFINITE);
            ap.setRepeatMode(Animation.REVERSE);
            holder.getView(R.id.model_message).startAnimation(ap);
        } else {
            holder.getView(R.id.model_message).setVisibility(View.GONE);
            // Rows are reused, so the animation is cleared here; otherwise a row rebound without a
            // message would keep its old animation.
            holder.getView(R.id.model_message).clearAnimation();
        }
        holder.getTextView(R.id.module_Name).setText(item.getName());
        // Prefixing "" turns the image value into the resource name string.
        holder.getImageView(R.id.module_Img).setImageBitmap(loadBitmap("" + item.getImage()));
    }


    /**
     * Resolves the drawable by name in the app's own package and decodes it at ARGB_4444, which
     * uses two bytes per pixel instead of four. If no drawable has that name, getIdentifier gives
     * 0 and openRawResource throws Resources.NotFoundException.
     */
    private Bitmap loadBitmap(String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        Resources res = context.getResources();
        int idName = res.getIdentifier(name, "drawable", context.getPackageName());
        InputStream is = res.openRawResource(idName);

        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

}
