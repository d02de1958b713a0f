/*
 * Shows homework items as image tiles in one of two layouts, chosen by openMode, with each tile's
 * size computed once in the constructor from the screen width. In open mode a tile shows the
 * item's name and a background picked by completion. Otherwise it shows a 1-based number for
 * completed items and a background picked by an item type. That type is worked out on first bind
 * from the item's status, its position and the previous item's completion time, and is then stored
 * on the item. The start of day used in that check is cached in dayStartCalendar and shared by all
 * later binds.
 */
package com.evrovo.yyb.main.holidayhomework.zzy;

import android.content.Context;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyListItem;

import java.util.Calendar;
import java.util.List;

public class ZzyListAdapter extends BaseRecyclerAdapter<ZzyListItem> {

    private int itemWidth;
    private int itemHeight;

    private boolean openMode = false;
    private boolean showCompletion = false;

    public ZzyListAdapter(Context context, List<ZzyListItem> list,boolean openMode,boolean showCompletion) {
        super(context, list);
        this.openMode = openMode;
        this.showCompletion = showCompletion;
        if(openMode){
            // Both sizes are computed once and reused by every bind. Open mode scales the screen
            // width less 40dp and derives the height from that width with the 118 and 42 factors.
            // Grid mode scales by 4 less 10dp and makes the tile square.
            itemWidth = CommonUtils.scaleSize(CommonUtils.getScreenWidth(context), 2d, 1d) - CommonUtils.dpToPx(context, 40);
            itemHeight = CommonUtils.scaleSize(itemWidth, 118d, 42d);
        }
        else {
            itemWidth = CommonUtils.scaleSize(CommonUtils.getScreenWidth(context), 4d, 1d) - CommonUtils.dpToPx(context, 10);
            itemHeight = itemWidth;
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return openMode?R.layout.zyb_zzy_open_homework_item:R.layout.zyb_zzy_homework_item;
    }



    @Override
    public void convertItem(BaseViewHolder holder, int position, ZzyListItem item) {
        holder.getTextView(R.id.zyb_zzy_item_tv).setText((position + 1) + "");
        // Layout params are written only when the width differs, so a recycled view that is
        // already sized is left as it is. The height is only ever set together with the width.
        if(holder.getImageView(R.id.zyb_zzy_item_iv).getLayoutParams().width != itemWidth) {
            holder.getImageView(R.id.zyb_zzy_item_iv).getLayoutParams().width = itemWidth;
            holder.getImageView(R.id.zyb_zzy_item_iv).getLayoutParams().height = itemHeight;
        }
        if(openMode){
            holder.getTextView(R.id.zyb_zzy_item_title_tv).setText(item.getName());
            // The completed background shows only when completion display is on and the item is
            // done; every other case gets the item6 background.
            if(showCompletion && item.isStatus()){
                ImageUtils.loadResourcePic(context, holder.getImageView(R.id.zyb_zzy_item_iv), R.drawable.zyb_zzy_item5_bg);
            }
            else {
                ImageUtils.loadResourcePic(context, holder.getImageView(R.id.zyb_zzy_item_iv), R.drawable.zyb_zzy_item6_bg);
            }
        }
        else {
            // In grid mode, only completed items show their number.
            holder.getTextView(R.id.zyb_zzy_item_tv).setVisibility(item.isStatus()?View.VISIBLE:View.GONE);


            // -1 means not yet computed. Once a type is set, later binds skip this block, so
            // scrolling cannot change it. With completion display off the type is always 0. At
            // position 0 it is 1 if the item is done and 2 if not. Elsewhere a done item gets 1,
            // and an undone item after an undone one gets 0.
            if(item.getItemType() == -1) {
                if(showCompletion) {
                    if (position == 0) {
                        if (item.isStatus()) {
                            item.setItemType(1);
                        } else {
                            item.setItemType(2);
                        }
                    } else { // 未完成时根据上一项的完成时间判断当前项的状态
                        if (item.isStatus()) {
                            item.setItemType(1);
                        } else {
                            ZzyListItem preItem = getItem(position - 1);
                            if (!preItem.isStatus()) {
                                item.setItemType(0);
                            } else {
                                // The day start comes from the nowTime of the first previous item
                                // that reaches here, and all later items reuse it.
                                if (dayStartCalendar == null) {
                                    dayStartCalendar = Calendar.getInstance();
                                    dayStartCalendar.setTimeInMillis(preItem.getNowTime());
                                    dayStartCalendar.set(dayStartCalendar.get(Calendar.YEAR), dayStartCalendar.get(Calendar.MONTH), dayStartCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                                }
                                LogUtils.log(position + ":" + dayStartCalendar.getTimeInMillis() + ";" + preItem.getCompletionTime());
                                // Here the previous item is done and this one is not. Example: day
                                // start is 00:00 today; if the previous item was completed at
                                // 08:00 yesterday, the start is later, so the type is 2. If it was
                                // completed at 09:00 today, the type is 0.
                                if (dayStartCalendar.getTimeInMillis() > preItem.getCompletionTime()) {
                                    item.setItemType(2);
                                } else {
                                    item.setItemType(0);
                                }
                            }
                        }
                    }
                }
                else{
                    item.setItemType(0);
                }
            }

            // Type 1 uses the item1 background and type 2 uses item4. Type 0 and any other value
            // use item3.
            switch (item.getItemType()) {
                case 0:
                    ImageUtils.loadResource(context, holder.getImageView(R.id.zyb_zzy_item_iv), R.drawable.zyb_zzy_item3_bg);
                    break;
                case 1:
                    ImageUtils.loadResource(context, holder.getImageView(R.id.zyb_zzy_item_iv), R.drawable.zyb_zzy_item1_bg);
                    break;
                case 2:
                    ImageUtils.loadResource(context, holder.getImageView(R.id.zyb_zzy_item_iv), R.drawable.zyb_zzy_item4_bg);
                    break;
                default:
                    ImageUtils.loadResource(context, holder.getImageView(R.id.zyb_zzy_item_iv), R.drawable.zyb_zzy_item3_bg);
                    break;
            }
        }
    }

    /**
     * Stays null until the first comparison needs it, and is never reset afterwards.
     */
    private Calendar dayStartCalendar;
}
