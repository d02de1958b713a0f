/*
 * Binds the rows of the extracurricular list. Each ExtracurricularItem carries its own view type,
 * which picks both the layout in getItemLayoutId and the binding branch in convertItem. The
 * constructor works out pixel sizes for the video cells and the activity banner from the screen
 * width. Taps on the inner "more" views go to ItemClickListener with the row position, while
 * whole-row taps use the base adapter's listener. Binding the reading entry row builds a GuideView
 * at most once per adapter and asks the owning fragment to show its overlay; dismissGuide later
 * takes the guide down.
 */
package com.evrovo.yyb.main.extracurricular;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.GuideView;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.main.extracurricular.model.bean.ExtracurricularItem;

import java.util.List;

/**
 * 课外列表 适配器
 */
public class ExtracurricularAdapter extends BaseRecyclerAdapter<ExtracurricularItem> {

    /**
     * View type codes stored on each ExtracurricularItem. The fragment also uses -1 for a
     * separator row and -2 for a horizontal line, and getItemLayoutId maps both to their own
     * layouts.
     */
    public static final int itemType_video = 2;
    public static final int itemType_appnews = 3;
    public static final int itemType_more = 4;
    public static final int itemType_title = 5;
    public static final int itemType_activity = 0;
    public static final int itemType_model = 1;

    /**
     * Receives taps on the activity "more" view and the load-more button. It may be null, which
     * both click handlers check before calling it.
     */
    private ItemClickListener listener;
    /**
     * Set the first time a guide is built and never cleared in this class, so it also stops this
     * adapter from building a second guide.
     */
    private GuideView guideView;

    /**
     * Pixel size of one video cell, applied to video_box and video_title in convertItem.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    /**
     * Height of the activity banner image.
     */
    private int imageHeight = 0;


    /**
     * Owning fragment, called back to show its overlay when the guide is built.
     */
    private final ExtracurricularFragment fragment;

    public ExtracurricularAdapter(Context context, ExtracurricularFragment fragment, List<ExtracurricularItem> datas, ItemClickListener itemClickListener) {
        super(context, datas);
        this.listener = itemClickListener;
        this.fragment = fragment;

        // Screen width minus six 5dp paddings, halved for two cells per row. For example, a 1080px
        // screen at 3x density gives 1080 - 90 = 990, so cells are 495px wide and 247px high after
        // integer division.
        int width = CommonUtils.getScreenWidth(context);
        int padding = CommonUtils.dp2px(context, 5);
        padding *= 6;
        width = width - padding;

        itemWidth = width / 2 + 0;
        itemHeight = itemWidth * 1 / 2;

        // Computed from the full screen width rather than the padded width.
        imageHeight = CommonUtils.getScaledHeight(CommonUtils.getScreenWidth(context), 8.0, 3.0);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Any view type not listed here falls back to the book item template.
        switch (viewType) {
            case -2: // 横线
                return R.layout.list_horizontal_line_item;
            case -1: // 分割线
                return R.layout.list_segment_item;
            case itemType_model:
                return R.layout.extracurricular_model_item;
            case itemType_video:
                return R.layout.extracurricular_video_item;
            case itemType_appnews:
                return R.layout.extracurricular_appnews_item;
            case itemType_more:
                return R.layout.extracurricular_more_item;
            case itemType_title:
                return R.layout.extracurricular_title_item;
            case itemType_activity:
                return R.layout.extracurricular_activity_item;
            default:
                return R.layout.book_item_template;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's type comes from its own item; when the list is empty, the base adapter's type
        // is used instead.
        return items.size() > 0 ? items.get(position).getItemViewType() : super.getItemViewType(position);
    }

    @Override
    public void convertItem(BaseViewHolder holder, final int position, ExtracurricularItem item) {
        switch (getItemViewType(position)) {
            case itemType_activity:
                if (item.getActivityItem() != null) {
                    // Layout params are rewritten only when they differ, so rebinding a recycled
                    // view leaves a correct height alone.
                    if (holder.getImageView(R.id.extracurricular_activity_bg).getLayoutParams().height != imageHeight)
                        holder.getImageView(R.id.extracurricular_activity_bg).getLayoutParams().height = imageHeight;
                    holder.getImageView(R.id.extracurricular_activity_bg).setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageUtils.loadUrlWithError(context, holder.getImageView(R.id.extracurricular_activity_bg), item.getActivityItem().getImage());
                }
                // This listener is attached even when the row has no activity item, so the more
                // view still reports its position.
                holder.getView(R.id.activity_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onItemClick(position);
                    }
                });
                break;
            // An entry row holds either the reading list or a subject. The reading list is checked
            // first, so a row that had both would bind as reading.
            case itemType_model:
                if (item.getAppNewsListItem() != null) {
                    ImageUtils.loadUrlWithError(context, holder.getImageView(R.id.model_iv), item.getAppNewsListItem().getImage());
                    holder.getTextView(R.id.title_tv).setText(item.getAppNewsListItem().getName());
                    holder.getTextView(R.id.remark_tv).setText(item.getAppNewsListItem().getSubTitle());
                    holder.getTextView(R.id.has_new_box).setVisibility(item.getAppNewsListItem().isHasNew() ? View.VISIBLE : View.GONE);
                    LinearLayout linearLayout = holder.getLinearLayout(R.id.ll_model_item);
                    // The guide is built only for the entry whose function module is
                    // "interesting_reading", and only while this adapter has no guide yet, so
                    // later rebinds of that row skip it.
                    if (guideView == null && "interesting_reading".equals(item.getAppNewsListItem().getFunctionModule())) {
                        showGuideView(linearLayout, R.drawable.notice_qwyd);
                        fragment.showGuide();
                    }
                } else if (item.getSubjectItem() != null) {
                    ImageUtils.loadUrlWithError(context, holder.getImageView(R.id.model_iv), item.getSubjectItem().getImage());
                    holder.getTextView(R.id.title_tv).setText(item.getSubjectItem().getName());
                    holder.getTextView(R.id.remark_tv).setText(item.getSubjectItem().getSubTitle());
                    holder.getTextView(R.id.has_new_box).setVisibility(item.getSubjectItem().isHasNew() ? View.VISIBLE : View.GONE);
                }
                break;
            case itemType_video:
                // The height check guards all three size writes: once the box height matches, the
                // widths are taken as already set.
                if (holder.getView(R.id.video_box).getLayoutParams().height != itemHeight) {
                    holder.getView(R.id.video_box).getLayoutParams().width = itemWidth;
                    holder.getView(R.id.video_box).getLayoutParams().height = itemHeight;
                    holder.getView(R.id.video_title).getLayoutParams().width = itemWidth;
                }
                if (item.getModelThemeItem() != null) {
                    ImageUtils.loadUrlWithError(context, holder.getImageView(R.id.video_iv), item.getModelThemeItem().getBgkImg());
                    holder.getTextView(R.id.video_title).setText(item.getModelThemeItem().getName());
                    // The episode count is shown with a fixed text suffix appended.
                    holder.getTextView(R.id.video_num).setText(item.getModelThemeItem().getEntryNum() + "集全");
                }
                break;
            case itemType_appnews:
                if (item.getAppNewsItem() != null) {
                    ImageUtils.loadUrlWithError(context, holder.getImageView(R.id.appnews_iv), item.getAppNewsItem().getImage());
                    holder.getTextView(R.id.appnews_title_tv).setText(item.getAppNewsItem().getTitle());
                    holder.getTextView(R.id.appnews_remarks_tv).setText(item.getAppNewsItem().getSummary());
                    holder.getTextView(R.id.appnews_type_tv).setText(item.getAppNewsItem().getTypeName());
                    holder.getTextView(R.id.hits_tv).setText(item.getAppNewsItem().getHitsZh());
                    holder.getTextView(R.id.appnews_date).setText(item.getAppNewsItem().getDate());
                }
                break;
            case itemType_more:
                // The position captured at bind time is what the fragment's listener uses to look
                // up the item and choose which list to open.
                holder.getButton(R.id.loadmore_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onItemClick(position);
                    }
                });
                break;
            case itemType_title:
                holder.getTextView(R.id.title_tv).setText(item.getTitle());
                // The recommend box is hidden unless the item asks for it; the fragment's reading
                // title row turns it off.
                holder.getTextView(R.id.recommend_box).setVisibility(item.isShowRecommend() ? View.VISIBLE : View.GONE);

                break;
        }

    }

    /**
     * 点击item监听器
     */
    public interface ItemClickListener {
        /**
         * Receives the adapter position of the row whose inner view was tapped.
         */
        void onItemClick(int position);
    }

    /**
     * Wraps the drawable in a wrap-content ImageView and uses it as the guide's custom view. The
     * guide is anchored below the target with a square highlight on a translucent background, and
     * tapping it hides it.
     */
    private void showGuideView(View view, int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(resId);

        guideView = GuideView.GuideViewBuilder
                .newInstance(context)
                .setTargetView(view)
                .setCustomGuideView(imageView)
                .setDirection(GuideView.Direction.SQUARE_BOTTOM)
                .setShape(GuideView.MyShape.SQUARE)
                .setBgColor(ContextCompat.getColor(context,R.color.colorTranslucent_black4))
                .setOnClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                    }
                })
                .build();

    }

    /**
     * Does nothing if no guide was built; otherwise it restores the guide's state and then hides
     * it.
     */
    public void dismissGuide() {
        if (guideView != null) {
            guideView.restoreState();
            guideView.hide();
        }
    }
}
