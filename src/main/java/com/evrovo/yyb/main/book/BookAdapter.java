/*
 * Renders the book home feed as a RecyclerView list with several row kinds. Each BookCategoryItem
 * reports its own view type, getItemLayoutId picks a layout for that type, and convertItem fills
 * the layout. Rows include an auto-playing banner, section titles, nested three-column grids of
 * modules or classes, store images, and two fixed-ratio cards with a button. Taps go to the
 * BookItemListener with the row position, and the nested grids add the index of the tapped cell.
 * The adapter keeps the last bound Banner so the host can start or stop it, and keeps one
 * GuideView that is built at most once, because the field is never cleared.
 */
package com.evrovo.yyb.main.book;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.GuideView;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.ListDividerDecoration;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.main.book.model.BookCategoryItem;
import com.evrovo.yyb.main.find.model.bean.BannerItem;
import com.evrovo.yyb.main.model.listener.BookItemListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class BookAdapter extends BaseRecyclerAdapter<BookCategoryItem> {

    /**
     * These hold the latest adapters built for the class and module grids. Each bind replaces
     * them, and they are set to null while a row has no data yet.
     */
    private BookClassAdapter classAdapter;
    private BookModuleAdapter moduleAdapter;

    private BookItemListener itemListener;
    /**
     * Holds the Banner from the most recently bound banner row. startBannerAutoPlay and
     * stopBannerAutoPlay act on it and do nothing before the first bind.
     */
    private Banner banner;

    /**
     * These pixel sizes are computed once in the constructor, so each bind only compares against
     * them and reuses them.
     */
    private int bannerHeight = 0;
    private int storeImageHeight = 0;
    private int itemPadding = 0;

    public BookAdapter(Context context, List<BookCategoryItem> items, BookItemListener itemListener) {
        super(context, items);
        this.itemListener = itemListener;
        // Each scaleSize call takes a base length and two factors. The banner, store-image and
        // card heights, and the button's left margin, derive from the screen width. The button
        // size and top margin derive from the card height, so the button scales with the card.
        bannerHeight = CommonUtils.scaleSize(CommonUtils.getScreenWidth(context), 2d, 1d);
        storeImageHeight = CommonUtils.scaleSize(CommonUtils.getScreenWidth(context), 5d, 1d);
        itemPadding = CommonUtils.dpToPx(context, 5);
        // The zyb fields are declared lower in the class. Java allows assigning them here whatever
        // their position.
        zybImageHeight = CommonUtils.scaleSize(CommonUtils.getScreenWidth(context), 375d, 79d);
        zybButtonSize = CommonUtils.scaleSize(zybImageHeight, 79d, 55d);
        zybButtonMarginTop = CommonUtils.scaleSize(zybImageHeight, 79d, 4d);
        zybButtonMarginLeft = CommonUtils.scaleSize(CommonUtils.getScreenWidth(context), 375d, 308d);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Types 2 and 3 (module and class grids) fall to this default template, and so does any
        // unlisted type. The template must contain the recyclerview id that convertItem reads for
        // those types.
        int resId = R.layout.book_item_template;
        switch (viewType) {
            case 0:
                //app banner
                resId = R.layout.book_banner_item;
                break;
            case 1:
                //标题
                resId = R.layout.main_list_title_item;
                break;
            // Types 4, 5 and 6 share the store-image layout.
            case 4:
                resId = R.layout.book_store_item;
                break;
            case 5:
                resId = R.layout.book_store_item;
                break;
            case 6:
                resId = R.layout.book_store_item;
                break;
            case 7:
                resId = R.layout.zyb_teacher_book_item;
                break;
            case 8:
                resId = R.layout.zyb_student_book_item;
                break;
            // -1 is a spacer row. As the last case it needs no break.
            case -1:
                //space
                resId = R.layout.list_segment_item;
        }
        return resId;
    }

    @Override
    public int getItemViewType(int position) {
        // When items exist, the type comes from the model at that position. An empty list falls
        // back to the base adapter, because position cannot index into it.
        if (items.size() > 0) {
            return items.get(position).getItemViewType();
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void convertItem(BaseViewHolder holder, final int position, final BookCategoryItem itemModel) {
        // Each case binds one view type. The position captured by the listeners is the one given
        // at bind time.
        switch (getItemViewType(position)) {
            case 0:
                //app banner
                banner = (Banner) holder.getView(R.id.banner);
                // Layout params are changed in place. The check skips rewriting the height on
                // recycled views that already have it.
                if (banner.getLayoutParams().height != bannerHeight) {
                    banner.getLayoutParams().height = bannerHeight;
                }
                // A null or empty banner list shows a placeholder background, and the banner is
                // never configured or started.
                if (itemModel.getListBanner() == null || itemModel.getListBanner().size() <= 0) {
                    banner.setBackgroundResource(R.drawable.dubbing_header_bg);
                } else {
                    banner.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    //设置banner样式
                    banner.setBannerStyle(1);
                    //设置图片加载器
                    banner.setImageLoader(new GlideImageLoader());
                    //设置banner动画效果
                    banner.setBannerAnimation(Transformer.Default);
                    //设置自动轮播
                    banner.isAutoPlay(true);
                    //设置轮播时间
                    banner.setDelayTime(5000);
                    //设置指示器位置（当banner模式中有指示器时）
                    banner.setIndicatorGravity(6);
                    // The click position indexes the same list that is passed to setImages, so
                    // banner page n maps to getListBanner().get(n).
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            BannerItem item = itemModel.getListBanner().get(position);
                            if (itemListener != null) {
                                itemListener.onBannerClick(item);
                            }
                        }
                    });
                    // The images are BannerItem objects, which GlideImageLoader casts back in
                    // displayImage.
                    banner.setImages(itemModel.getListBanner());
                    //banner设置方法全部调用完毕时最后调用
                    banner.start();
                }
                break;
            case 1:
                //标题
                holder.getTextView(R.id.book_item_title_tv).setText(itemModel.getListTitleItem().getTitle());
                // The right text and arrow are shown only when the text is non-empty. The click
                // listener is installed only in that branch.
                if (TextUtils.isEmpty(itemModel.getListTitleItem().getRightText())) {
                    holder.getTextView(R.id.book_item_right_tv).setVisibility(View.GONE);
                    holder.getView(R.id.book_item_right_iv).setVisibility(View.GONE);
                } else {
                    holder.getTextView(R.id.book_item_right_tv).setVisibility(View.VISIBLE);
                    holder.getView(R.id.book_item_right_iv).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.book_item_right_tv).setText(itemModel.getListTitleItem().getRightText());
                    holder.getTextView(R.id.book_item_right_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.onTitleRightClick(position);
                        }
                    });
                }
                // The free tag follows the title item's flag on every bind, so a recycled row
                // never keeps the previous row's tag.
                if (itemModel.getListTitleItem().isShowFree()) {
                    holder.getView(R.id.title_free).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.title_free).setVisibility(View.GONE);
                }
                break;
            case 2:
                // Module grid row. The nested list shows tips or a loading tip until module data
                // arrives, then shows a three-column grid.
                MRecyclerView moduleView = holder.getRecyclerView(R.id.recyclerview);
                moduleView.setRecyclerViewListener(new TipsCallback() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onTipsItemAction(MRecyclerTipsItem tipsItem) {
                        // A tips item with id 0 does not trigger a reload. Any other id asks the
                        // listener to refresh this row.
                        if (tipsItem.getId() != 0 && itemListener != null) {
                            itemListener.onItemRefresh(position);
                        }
                    }

                    @Override
                    public void onLoadMore() {

                    }
                });
                // With no module list yet, the row shows the model's tips item if one is set, or
                // else a loading tip. It also drops the previous module adapter.
                if (itemModel.getListBookModel() == null) {
                    moduleAdapter = null;
                    if (itemModel.getTipsItem() != null) {
                        moduleView.showTips(itemModel.getTipsItem());
                    } else {
                        moduleView.showLoadingTip();
                    }
                } else {
                    moduleView.setLayoutManager(new GridLayoutManager(context, 3));
                    // A new BookModuleAdapter is created on every bind, replacing the one held in
                    // moduleAdapter.
                    moduleAdapter = new BookModuleAdapter(context, itemModel.getListBookModel());
                    moduleAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int modulePosition) {
                            // Both the outer row position and the cell index go to onMenuClick.
                            itemListener.onMenuClick(position, modulePosition);
                        }
                    });
                    moduleView.setAdapter(moduleAdapter);
                }
                break;
            case 3:
                //班级
                MRecyclerView classView = holder.getRecyclerView(R.id.recyclerview);
                // Padding is written only when the top padding differs, and the horizontal padding
                // is twice the vertical. For example, an itemPadding of 10 px gives left 20, top
                // 10, right 20, bottom 10.
                if (classView.getPaddingTop() != itemPadding) {
                    classView.setPadding(itemPadding * 2, itemPadding, itemPadding * 2, itemPadding);
                }
                classView.setRecyclerViewListener(new TipsCallback() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onTipsItemAction(MRecyclerTipsItem tipsItem) {
                        if (tipsItem.getId() != 0 && itemListener != null) {
                            itemListener.onItemRefresh(position);
                        }
                    }

                    @Override
                    public void onLoadMore() {

                    }
                });
                if (itemModel.getListClass() == null) {
                    classAdapter = null;
                    if (itemModel.getTipsItem() != null) {
                        classView.showTips(itemModel.getTipsItem());
                    } else {
                        classView.showLoadingTip();
                    }
                } else {
                    classView.setLayoutManager(new GridLayoutManager(context, 3));
                    // As with the module grid, each bind builds a new BookClassAdapter. That
                    // adapter chooses, by cell id, where its own guide is anchored.
                    classAdapter = new BookClassAdapter(context, itemModel.getListClass());
                    classAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int classPostion) {
                            itemListener.onMenuClick(position, classPostion);
                        }
                    });
                    // The divider is added only on the first bind of this view, so rebinding the
                    // same view keeps a single divider.
                    if (classView.getTag(R.id.recyclerview) == null) {
                        classView.addItemDecoration(new ListDividerDecoration(context, LinearLayoutManager.VERTICAL));
                        classView.setTag(R.id.recyclerview, Boolean.TRUE);
                    }
                    classView.setAdapter(classAdapter);
                    // guideView is assigned only in showGuide and never cleared, so later binds
                    // skip this block. Paid users get the notice_clazz image and all others get
                    // notice_mistakes.
                    if (guideView == null) {
                        if (UserSession.isPaidUser()) {
                            showGuide(classView, R.drawable.notice_clazz);
                        } else {
                            showGuide(classView, R.drawable.notice_mistakes);
                        }
                    }
                }
                break;
            case 4:
                // Store row: the image height is forced to storeImageHeight, and the URL is loaded
                // only when the path is non-empty.
                ViewGroup.LayoutParams layoutParams = holder.getImageView(R.id.book_store_iv).getLayoutParams();
                if (layoutParams.height != storeImageHeight) {
                    layoutParams.height = storeImageHeight;
                }
                if (!TextUtils.isEmpty(itemModel.getMallImagePath())) {
                    ImageUtils.loadUrlWithError(context, holder.getImageView(R.id.book_store_iv), itemModel.getMallImagePath());
                }
                holder.getImageView(R.id.book_store_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            // Store rows report cell index 0 because the row has a single tappable
                            // image.
                            itemListener.onMenuClick(position, 0);
                        }
                    }
                });
                break;
            case 6:
                // Padding is applied inside the same check as the height, so it is set when the
                // view is first resized and kept on later binds.
                if (holder.getImageView(R.id.book_store_iv).getLayoutParams().height != storeImageHeight) {
                    holder.getImageView(R.id.book_store_iv).getLayoutParams().height = storeImageHeight;
                    holder.getImageView(R.id.book_store_iv).setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                }
                // This row loads a resource from getPcImage instead of a URL.
                ImageUtils.loadResource(context, holder.getImageView(R.id.book_store_iv), itemModel.getPcImage());
                holder.getImageView(R.id.book_store_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onMenuClick(position, 0);
                        }
                    }
                });
                break;
            case 7:
                // Teacher card: the background height, the square button size and the button
                // margins are rewritten only when the current values differ from the computed
                // ones.
                if (holder.getView(R.id.zyb_item_bg_iv).getLayoutParams().height != zybImageHeight) {
                    holder.getView(R.id.zyb_item_bg_iv).getLayoutParams().height = zybImageHeight;
                }
                if (holder.getView(R.id.book_zyb_btn).getLayoutParams().height != zybButtonSize) {
                    // The margins go through FrameLayout params, so book_zyb_btn must sit in a
                    // FrameLayout. setLayoutParams is called so that the new size and margins take
                    // effect.
                    FrameLayout.LayoutParams layoutParams_zybbutton = (FrameLayout.LayoutParams) holder.getView(R.id.book_zyb_btn).getLayoutParams();
                    layoutParams_zybbutton.width = zybButtonSize;
                    layoutParams_zybbutton.height = zybButtonSize;
                    layoutParams_zybbutton.setMargins(zybButtonMarginLeft, zybButtonMarginTop, 0, 0);
                    holder.getView(R.id.book_zyb_btn).setLayoutParams(layoutParams_zybbutton);
                }
                ImageUtils.loadResource(context, holder.getImageView(R.id.zyb_item_bg_iv), R.drawable.zyb_teacher_book_item_bg);
                holder.getImageView(R.id.book_zyb_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onMenuClick(position, 0);
                        }
                    }
                });
                break;
            case 8:
                // The student card follows the same sizing rule as the teacher card, applied to
                // the homework button.
                if (holder.getView(R.id.zyb_item_bg_iv).getLayoutParams().height != zybImageHeight) {
                    holder.getView(R.id.zyb_item_bg_iv).getLayoutParams().height = zybImageHeight;
                }
                if (holder.getView(R.id.zyb_student_homework_btn).getLayoutParams().height != zybButtonSize) {
                    FrameLayout.LayoutParams layoutParams_zybbutton = (FrameLayout.LayoutParams) holder.getImageView(R.id.zyb_student_homework_btn).getLayoutParams();
                    layoutParams_zybbutton.width = zybButtonSize;
                    layoutParams_zybbutton.height = zybButtonSize;
                    layoutParams_zybbutton.setMargins(zybButtonMarginLeft, zybButtonMarginTop, 0, 0);
                    holder.getView(R.id.zyb_student_homework_btn).setLayoutParams(layoutParams_zybbutton);
                }
                ImageUtils.loadResource(context, holder.getImageView(R.id.zyb_item_bg_iv), R.drawable.zyb_xsd);
                // A progress of 0 shows no text and the zyb_qzzy button. A value such as 45 shows
                // "完成进度：45%" with zyb_qzzy. A value of 100 or more shows zyb_ckxq.
                if (itemModel.getZybPercent() == 0) {
                    holder.getTextView(R.id.zyb_student_book_percent_tv).setText("");
                    ImageUtils.loadResource(context, holder.getImageView(R.id.zyb_student_homework_btn), R.drawable.zyb_qzzy);
                } else {
                    holder.getTextView(R.id.zyb_student_book_percent_tv).setText("完成进度：" + itemModel.getZybPercent() + "%");
                    if (itemModel.getZybPercent() >= 100) {
                        ImageUtils.loadResource(context, holder.getImageView(R.id.zyb_student_homework_btn), R.drawable.zyb_ckxq);
                    } else {
                        ImageUtils.loadResource(context, holder.getImageView(R.id.zyb_student_homework_btn), R.drawable.zyb_qzzy);
                    }
                }
                holder.getView(R.id.zyb_student_homework_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onMenuClick(position, 0);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Lets the host resume the banner. The null check covers calls made before any banner row was
     * bound.
     */
    public void startBannerAutoPlay() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    /**
     * Lets the host pause the banner, with the same null guard.
     */
    public void stopBannerAutoPlay() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /*
       baner加载图片
      */
    private class GlideImageLoader extends ImageLoader {
        /**
         * The path object is the BannerItem passed through setImages, so it is cast back and its
         * image URL is loaded stretched with FIT_XY. The adapter's context is used, not the
         * parameter.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            BannerItem item = (BannerItem) path;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageUtils.loadUrlWithError(BookAdapter.this.context, imageView, item.getImage());
        }
    }

    /**
     * These card sizes are filled in the constructor.
     */
    private int zybImageHeight;
    private int zybButtonSize;
    private int zybButtonMarginTop;
    private int zybButtonMarginLeft;

    /**
     * This is the guide for the class grid. Once it is set, it stops later binds from building
     * another.
     */
    private GuideView guideView;

    /**
     * Builds a GuideView that targets the given view with a rectangular shape. The image is placed
     * in the RECT_BOTTOM direction with a 20 dp offset, over a translucent black background.
     * Tapping the guide hides it.
     */
    private void showGuide(View view, int bottomImageResId) {
        //bottom info view
        ImageView bottomView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomView.setLayoutParams(params);
        bottomView.setImageResource(bottomImageResId);

        guideView = GuideView.GuideViewBuilder.newInstance(context)
                .setTargetView(view)
                .setCustomGuideView(bottomView)
                .setOffset(0, CommonUtils.dpToPx(context, 20))
                .setDirection(GuideView.Direction.RECT_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(ContextCompat.getColor(context, R.color.colorTranslucent_black4))
                .setOnClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                    }
                }).build();
    }

    /**
     * Restores the guide's state and then hides it. It does nothing if no guide was built.
     */
    public void hideGuide() {
        if (guideView != null) {
            guideView.restoreState();
            guideView.hide();
        }
    }


}
