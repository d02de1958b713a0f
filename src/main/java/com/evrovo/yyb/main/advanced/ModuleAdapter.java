/*
 * Binds each ModuleItem to a tile that shows a thumbnail and its name, for a three-column grid.
 * The constructor works out the tile image height once, and each bind applies that height before
 * handing the thumbnail URL to ImageUtils.
 */
package com.evrovo.yyb.main.advanced;

import android.content.Context;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.advanced.model.ModuleItem;

import java.util.List;

public class ModuleAdapter extends BaseRecyclerAdapter<ModuleItem> {

    /**
     * Pixel height given to every tile image; it stays 0 until the constructor sets it.
     */
    int itemWidth = 0;
    public ModuleAdapter(Context context, List<ModuleItem> items) {
        super(context, items);
        // 12dp converted to pixels, used both as the outer margin and the gap between tiles.
        int spacing = CommonUtils.getPx(this.context, 12);
        // Screen width minus one spacing, split into three columns, minus one more spacing. With a
        // 1080 px screen and 36 px spacing that is (1080 - 36) / 3 - 36 = 312, before
        // calcItemWidth adjusts it.
        itemWidth = CommonUtils.calcItemWidth((CommonUtils.getScreenWidth(context) - spacing) / 3 - spacing, 3.0, 2.0);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.advanced_module_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, ModuleItem item) {
        // Holders are recycled, so the height is compared first and written only when it differs.
        if (holder.getView(R.id.expand_child_iv).getLayoutParams().height != itemWidth) {
            holder.getView(R.id.expand_child_iv).getLayoutParams().height = itemWidth;
        }
        ImageUtils.loadUrlWithError(context, holder.getImageView(R.id.expand_child_iv), item.getThumbImg());
        holder.getTextView(R.id.expand_child_tv).setText(item.getName());
    }

}
