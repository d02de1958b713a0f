/*
 * Binds the rows of the find screen to a RecyclerView: each FindCategoryItem's itemViewType picks
 * a layout in getItemLayoutId and a branch in convertItem, which fills a banner carousel (0), a
 * title row with an optional right-hand link (1), a horizontal contest list or a tip (2, on the
 * default template) or a strip of tabs (3); type -1 gets a segment layout and no binding. User
 * actions go to the BookItemListener together with the row position. State kept across binds is
 * the last bound Banner for startAutoPlay and stopAutoPlay, the tab order in informationTypes, and
 * selectedTab, which picks the tab shown each time the tab row is bound.
 */
package com.evrovo.yyb.main.find;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.contest.module.bean.ContestItemBean;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.main.find.model.bean.BannerItem;
import com.evrovo.yyb.main.find.presenter.InformationPresenter;
import com.evrovo.yyb.main.model.listener.BookItemListener;
import com.evrovo.yyb.news.model.NewsListItem;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FindAdapter extends BaseRecyclerAdapter<FindCategoryItem> {

    /**
     * Set each time a type-0 row is bound, so it refers to the most recently bound banner; it
     * stays null until then, and startAutoPlay and stopAutoPlay do nothing while it is null.
     */
    private Banner banner;

    /**
     * The tab order comes from this list, and the tab index sent to listener.onMenuClick is an
     * index into it.
     */
    private List<InformationPresenter.InformationType> informationTypes = new ArrayList<>();

    /**
     * Computed once in the constructor; every bound banner has its height forced to this value,
     * e.g. 960 for a screen 1920 pixels high.
     */
    private int halfScreenHeight = 0;

    /**
     * 7 dp converted to pixels once, used as the left and right padding of the nested list in
     * type-2 rows.
     */
    private int itemPadding = 0;

    /**
     * Index into informationTypes of the tab selected whenever the tab row is bound; it must lie
     * within 0 to 3 for the four tabs the constructor lists, because binding calls select() on
     * getTabAt(selectedTab).
     */
    private int selectedTab = 0;

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Only stores the index: the tab listener in convertItem never updates it, so callers set it
     * when the user changes tabs if that choice should survive a rebind, and a new value takes
     * effect only at the next bind of the tab row.
     */
    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    private BookItemListener listener;

    /**
     * Returns the adapter's own list rather than a copy, so changes to it alter the tabs built at
     * the next bind of the tab row.
     */
    public List<InformationPresenter.InformationType> getInformationTypes() {
        return informationTypes;
    }

    /**
     * Pixel sizes are derived from the context once here, and the four tab types are added in the
     * order the tabs appear.
     */
    public FindAdapter(Context context, List<FindCategoryItem> items, BookItemListener listener) {
        super(context, items);
        this.listener = listener;
        itemPadding = CommonUtils.dpToPx(context, 7);
        halfScreenHeight = CommonUtils.getScreenHeight(context) / 2;
        informationTypes.add(InformationPresenter.InformationType.ERECOMMEND);
        informationTypes.add(InformationPresenter.InformationType.EINFORMATION);
        informationTypes.add(InformationPresenter.InformationType.EFUNTIME);
        informationTypes.add(InformationPresenter.InformationType.EPUZZLE);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Type 2 and any type not listed fall through to the default template, which convertItem
        // expects to contain the nested recyclerview.
        int layoutId = R.layout.book_item_template;
        switch (viewType) {
            case 0:
                layoutId = R.layout.book_banner_item;
                break;
            case 1:
                layoutId = R.layout.main_list_title_item;
                break;
            case 3:
                layoutId = R.layout.find_tablayout_item;
                break;
            case -1:
                layoutId = R.layout.list_segment_item;
                break;
            default:
                break;
        }
        return layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // With items present, the row's own itemViewType is used, so position must index items; an
        // empty list falls back to the base adapter's type.
        return items.size() > 0 ? items.get(position).getItemViewType() : super.getItemViewType(position);
    }

    @Override
    public void convertItem(BaseViewHolder holder, final int position, final FindCategoryItem item) {
        switch (getItemViewType(position)) {
            case 0:
                banner = (Banner) holder.getView(R.id.banner);
                // The height is written only when it differs, so repeat binds leave the layout
                // params untouched.
                if (banner.getLayoutParams().height != halfScreenHeight)
                    banner.getLayoutParams().height = halfScreenHeight;
                // A null or empty banner list shows a static background and skips the carousel
                // setup entirely, so no images are set and the banner is not started.
                if (item.getListBanner() == null || item.getListBanner().size() <= 0) {
                    banner.setBackgroundResource(R.drawable.dubbing_header_bg);
                } else {
                    banner.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setBannerAnimation(Transformer.Default);
                    //设置自动轮播
                    banner.isAutoPlay(true);
                    // Slides advance every 5000 ms, i.e. every five seconds, while auto-play runs.
                    banner.setDelayTime(5000);
                    banner.setIndicatorGravity(BannerConfig.CENTER);

                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int index) {
                            // index is a position in this row's banner list, the same list handed
                            // to setImages below, so the BannerItem passed on matches the clicked
                            // slide.
                            BannerItem bannerItem = item.getListBanner().get(index);
                            if (listener != null) {
                                listener.onBannerClick(bannerItem);
                            }
                        }
                    });

                    banner.setImages(item.getListBanner());
                    banner.start();
                }
                break;
            case 1:
                holder.getTextView(R.id.book_item_title_tv).setText(item.getListTitleItem().getTitle());
                // An empty or null right text hides the link; otherwise it is shown and a click
                // reports this row's position through onTitleRightClick.
                if (TextUtils.isEmpty(item.getListTitleItem().getRightText())) {
                    holder.getTextView(R.id.book_item_right_tv).setVisibility(View.GONE);
                } else {
                    holder.getTextView(R.id.book_item_right_tv).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.book_item_right_tv).setText(item.getListTitleItem().getRightText());
                    holder.getTextView(R.id.book_item_right_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onTitleRightClick(position);
                        }
                    });
                }
                break;
            case 2:
                MRecyclerView mRecyclerView = (MRecyclerView) holder.getView(R.id.recyclerview);
                mRecyclerView.setPadding(itemPadding, 0, itemPadding, 0);
                // A tip item takes priority: when set, the nested list shows the tip instead of
                // contests, and only a tip action whose id is non-zero asks the listener to reload
                // this row through onItemRefresh.
                if (item.getTipsItem() != null) {
                    mRecyclerView.setRecyclerViewListener(new TipsCallback() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onTipsItemAction(MRecyclerTipsItem item) {
                            if (item.getId() != 0) {
                                if (listener != null) {
                                    listener.onItemRefresh(position);
                                }
                            }
                        }

                        @Override
                        public void onLoadMore() {

                        }
                    });
                    mRecyclerView.showTips(item.getTipsItem());
                } else {
                    List<ContestItemBean> list = item.getListContest();
                    // A null contest list is replaced by an empty one so the nested adapter always
                    // receives a list.
                    if (list == null)
                        list = new ArrayList<>();
                    // A fresh horizontal layout manager and nested adapter are created on every
                    // bind of the row.
                    MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(context);
                    myLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    mRecyclerView.setLayoutManager(myLinearLayoutManager);
                    ContestGridAdapter adapter = new ContestGridAdapter(context, list);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int currentPosition) {
                            // Reports the outer row position together with the index of the
                            // clicked contest in the nested list.
                            listener.onMenuClick(position, currentPosition);
                        }
                    });
                    mRecyclerView.setAdapter(adapter);
                }
                break;
            case 3:
                final TabLayout tabLayout = (TabLayout) holder.getView(R.id.table_layout);

                // Rebinding reuses the same TabLayout, so the old tabs are removed before the new
                // ones are added. Listeners from earlier binds are cleared before the new one is
                // added, so only one runs on later selections.
                tabLayout.removeAllTabs();
                tabLayout.clearOnTabSelectedListeners();
                // The listener is registered before the tabs are added, so selections made while
                // the row is built already reach it.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                        // The parent of the custom view carries the tab index stored while
                        // building the tabs; it is read back so onMenuClick receives the row
                        // position and an index into informationTypes, while the label gets the
                        // selected background and orange2 text.
                        if (tab.getCustomView() != null) {
                            View view = (View) tab.getCustomView().getParent();
                            TextView tabText = view.findViewById(R.id.find_module_title_btn);
                            tabText.setBackgroundResource(R.drawable.find_tab_selectd);
                            tabText.setTextColor(ContextCompat.getColor(context, R.color.orange2));
                            listener.onMenuClick(position, (Integer) view.getTag());
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        // Restores the normal background and white text on the tab losing
                        // selection; no listener call is made.
                        if (tab.getCustomView() != null) {
                            View view = (View) tab.getCustomView().getParent();
                            TextView tabText = view.findViewById(R.id.find_module_title_btn);
                            tabText.setBackgroundResource(R.drawable.find_tab_normal);
                            tabText.setTextColor(ContextCompat.getColor(context, R.color.white));
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                // One tab per entry in informationTypes, in list order, so tab i shows
                // informationTypes.get(i).
                for (int i = 0; i < informationTypes.size(); i++) {
                    TabLayout.Tab tab = tabLayout.newTab();
                    tab.setText(informationTypes.get(i).getValue());
                    tab.setCustomView(createModuleTitleView(i));
                    // Once the custom view is set, its parent is the tab's own view; the index is
                    // stored there as a tag because the selection callbacks look up that parent to
                    // find both the label and the index.
                    View view = (View) tab.getCustomView().getParent();
                    view.setTag(i);
                    tabLayout.addTab(tab);
                }

                // Selection is restored from selectedTab on every bind, since removeAllTabs
                // discarded the previously selected tab.
                tabLayout.getTabAt(selectedTab).select();
                break;
            default:
                break;
        }
    }


    /**
     * Inflates the tab's label view without a parent and sets its text from informationTypes, so
     * position must be a valid index into that list.
     */
    public View createModuleTitleView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.find_module_title_item, null);
        TextView tabText = view.findViewById(R.id.find_module_title_btn);
        tabText.setText(informationTypes.get(position).getValue());
        return view;
    }

    /**
     * Image loader the carousel calls for each slide; it stretches the image to fill the view with
     * FIT_XY and loads it through ImageUtils.loadUrlWithError using the adapter's context rather
     * than the one passed in.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object listItem, ImageView imageView) {
            NewsListItem newsItem = (NewsListItem) listItem;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageUtils.loadUrlWithError(FindAdapter.this.context, imageView, newsItem.getImage());
        }
    }

    /**
     * Acts only on the most recently bound banner; before any banner row is bound it does nothing.
     */
    public void startAutoPlay() {
        if (banner != null)
            banner.startAutoPlay();
    }

    public void stopAutoPlay() {
        if (banner != null)
            banner.stopAutoPlay();
    }
}
