/*
 * Binds each contest row: its content text, a join label and a banner image, with one image height
 * shared by all rows. That height is worked out once in the constructor from the screen height.
 * convertItem then fills a recycled row from a ContestItemBean each time the row is bound.
 */
package com.evrovo.yyb.contest.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.R;
import com.evrovo.yyb.contest.module.bean.ContestItemBean;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;

import java.util.List;

public class ContestAdapter extends BaseRecyclerAdapter<ContestItemBean> {

    private ImageView imageView;

    private int imageHeight;

    public ContestAdapter(Context context, List<ContestItemBean> list, int itemWidth) {
        super(context, list);

        // The height is computed once from the screen height, so every banner in this list gets
        // the same height.
        imageHeight = CommonUtils.calcImageHeight(CommonUtils.getScreenHeight(context), 8.0, 3.0);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_contest;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, ContestItemBean model) {

        holder.getTextView(R.id.tv_content).setText(model.getContent());

        // Only the special dubbing contest gets this label. Other rows get the layout text
        // back, which is kept on the view the first time it is bound.
        TextView joinView = holder.getTextView(R.id.tv_join);
        if (joinView.getTag() == null) {
            joinView.setTag(joinView.getText());
        }
        if ("c3deb56068564aed927cb30763a9d56b".equals(model.getId())) {
            joinView.setText("参加比赛>>");
        } else {
            joinView.setText((CharSequence) joinView.getTag());
        }

        imageView = holder.getImageView(R.id.imageView);
        // The height is set on every bind, because recycled rows must not keep a height set by
        // another adapter or layout.
        imageView.getLayoutParams().height = imageHeight;

        // The image field holds a resource path, and AppUtils.toResUrl turns it into the URL that
        // ImageUtils loads.
        ImageUtils.loadPic(imageView, AppUtils.toResUrl(model.getImage()));
    }


}
