/*
 * Binds the class cells of the nested grid. Each cell shows a name, a new-message marker and an
 * image. While binding, the cell with id "35" for paid users, or "40" for other users, becomes the
 * target of a guide overlay. The guide is built at most once per adapter instance because
 * guideView stays set. A static flag lets it be shown only once while the class stays loaded, even
 * though BookAdapter creates a new instance on each bind.
 */
package com.evrovo.yyb.main.book;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.book.book.BookModelItem;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.GuideView;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class BookClassAdapter extends BaseRecyclerAdapter<BookModelItem> {

    private GuideView guideView;
    /**
     * Set once the guide has been shown. BookAdapter builds a new adapter on every bind of the
     * class row, so this is kept across adapters to show the guide only once.
     */
    private static boolean guideShown;

    /**
     * The list is a raw List, and its elements are treated as BookModelItem in convertItem.
     */
    public BookClassAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.book_class_item;
    }

    @Override
    public void convertItem(BaseViewHolder holder, int position, BookModelItem itemModel) {
        FrameLayout classBox = holder.getFrameLayout(R.id.book_class_box);
        // Both checks test guideView first, so only the first matching cell in this adapter builds
        // a guide. Which id matches depends on whether the user is paid.
        if (guideView == null && "35".equals(itemModel.getId())) {
            if (UserSession.isPaidUser()) {
                showClassGuide(classBox);
            }
        }
        if (guideView == null && "40".equals(itemModel.getId())) {
            if (!UserSession.isPaidUser()) {
                showClassGuide(classBox);
            }
        }
        holder.getTextView(R.id.book_class_name_tv).setText(itemModel.getName());
        // The new marker follows the item's flag on each bind, so recycled cells hide it when the
        // flag is not set.
        holder.getView(R.id.book_class_new).setVisibility(itemModel.isHasNewMessage() ? View.VISIBLE : View.GONE);
        ImageUtils.loadResource(context, holder.getImageView(R.id.book_class_iv), itemModel.getImage());
    }

    /**
     * Builds the guide every time it is called, but show() runs only while the static flag is
     * unset. Guides built by later adapters are therefore never shown. Tapping a shown guide hides
     * it.
     */
    private void showClassGuide(View targetView) {
        //bottom info view
        ImageView bottomView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomView.setLayoutParams(params);
        bottomView.setImageResource(R.drawable.notice_mistakes);
        guideView = GuideView.GuideViewBuilder.newInstance(context)
                .setTargetView(targetView)
                .setCustomGuideView(bottomView)
                .setOffset(0, CommonUtils.dpToPx(context, 20))
                .setDirection(GuideView.Direction.RECT_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(ContextCompat.getColor(context, R.color.colorTranslucent_black2))
                .setOnClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                    }
                }).build();
        if (!guideShown) {
            guideShown = true;
            guideView.show();
        }
    }

}
