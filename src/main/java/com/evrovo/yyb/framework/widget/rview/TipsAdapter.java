/*
 * Shows tip rows from MRecyclerTipsItem values in one layout. Each row has text, an optional
 * image, an optional text colour and a transparent-background switch. Holders are recycled, so
 * convertItem saves the text colour and background a view had at its first bind in view tags. It
 * restores them whenever an item does not override them.
 */
package com.evrovo.yyb.framework.widget.rview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.util.List;

public class TipsAdapter extends BaseRecyclerAdapter<MRecyclerTipsItem> {

    public TipsAdapter(Context context, List<MRecyclerTipsItem> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // The same layout serves every view type.
        return R.layout.simple_recyclerview_tip;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, MRecyclerTipsItem item) {

        holder.getTextView(R.id.recyclerview_tip_tv).setText(item.getTipsText());

        // A colour of 0 counts as unset, and the layout's original text colour is then used.
        if (holder.getTextView(R.id.recyclerview_tip_tv).getTag(R.id.recyclerview_tip_tv) == null) {
            // The tag uses the view's own id as its key. It captures the layout's colours at the
            // first bind, before any item changes them.
            holder.getTextView(R.id.recyclerview_tip_tv).setTag(R.id.recyclerview_tip_tv, holder.getTextView(R.id.recyclerview_tip_tv).getTextColors());
        }
        if (item.getTextColor() != 0) {
            holder.getTextView(R.id.recyclerview_tip_tv).setTextColor(item.getTextColor());
        } else {
            holder.getTextView(R.id.recyclerview_tip_tv).setTextColor((ColorStateList) holder.getTextView(R.id.recyclerview_tip_tv).getTag(R.id.recyclerview_tip_tv));
        }

        // An id of 0 means no image. The view is hidden so that a recycled row does not keep
        // showing an earlier image.
        if (item.getImageResourceId() != 0) {
            holder.getImageView(R.id.recyclerview_tip_iv).setVisibility(View.VISIBLE);
            // isGif chooses ImageUtils.loadResourceCircle; otherwise ImageUtils.loadResourcePic is
            // used.
            if (item.isGif()) {
                ImageUtils.loadResourceCircle(context, holder.getImageView(R.id.recyclerview_tip_iv), item.getImageResourceId());
            } else {
                ImageUtils.loadResourcePic(context, holder.getImageView(R.id.recyclerview_tip_iv), item.getImageResourceId());
            }
        } else {
            holder.getImageView(R.id.recyclerview_tip_iv).setVisibility(View.GONE);
        }

        // The background is made transparent when this flag is set, otherwise the original background is used.
        View tipBox = holder.getView(R.id.recyclerview_tip_box);
        if (tipBox.getTag(R.id.recyclerview_tip_box) == null) {
            // The one-element array keeps the tag non-null even when the original background is
            // null, so the capture happens only once. A null original is then restored as null.
            tipBox.setTag(R.id.recyclerview_tip_box, new Drawable[]{tipBox.getBackground()});
        }
        if (item.isBackgroundTranslucent()) {
            holder.getView(R.id.recyclerview_tip_box).setBackgroundResource(R.color.transparent);
        } else {
            tipBox.setBackground(((Drawable[]) tipBox.getTag(R.id.recyclerview_tip_box))[0]);
        }

    }

}
