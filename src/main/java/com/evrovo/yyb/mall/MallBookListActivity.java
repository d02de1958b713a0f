/*
 * Shows a searchable, paged grid of shop books, filtered by the four dictionary types in dicTypes.
 * initData builds one tab per type and a drop-down menu that slides over the content. Tapping a
 * tab fills the menu from the dictionary map, asking DicPresenter for the map the first time.
 * Picking an item stores its value for that tab. Search, refresh, the search key and menu picks
 * all go through initListeners, which passes the key and the four stored values to searchBooks;
 * loadNextPage uses the same values. Results arrive in showBooks.
 */
package com.evrovo.yyb.mall;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.adapter.BaseRecyclerAdapter;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.widget.MyRecyclerView;
import com.evrovo.yyb.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.yyb.framework.widget.rview.MRecyclerView;
import com.evrovo.yyb.framework.widget.rview.TipsCallback;
import com.evrovo.yyb.mall.model.DicItem;
import com.evrovo.yyb.mall.model.DicPresenter;
import com.evrovo.yyb.mall.model.DicView;
import com.evrovo.yyb.mall.model.MallBookItem;
import com.evrovo.yyb.mall.model.MallBookPresenter;
import com.evrovo.yyb.mall.model.MallBookView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 书城列表
 */
public class MallBookListActivity extends BaseActivity<MallBookPresenter> implements DicView, MallBookView {
    public static Intent createIntent(Context context) {
        return new Intent(context, MallBookListActivity.class);
    }

    private MRecyclerView bookList;
    private MallBookAdapter bookAdapter;
    private TextView searchKey;
    private ImageView searchButton;

    private LinearLayout tabLayout;
    private FrameLayout contentView;
    private LinearLayout menuBox;
    private View menuCloseView;
    private MyRecyclerView menuRecycler;
    private DicMenuAdapter menuAdapter;
    private DicPresenter dicPresenter;

    /**
     * Set after layout to the content height. The menu is sized to it and hidden by moving it up
     * by that amount.
     */
    private int menuHeight;
    /**
     * Stays null until DicPresenter delivers the map, and filterMenu takes null as the cue to
     * request it.
     */
    private Map<String,List<DicItem>> dicMap;
    private boolean menuOpen = false;

    /**
     * This order sets each tab's index, its slot in selectedIndexes and selectedValues, and its
     * place in the searchBooks arguments.
     */
    private DicPresenter.DicType[] dicTypes = {
        DicPresenter.DicType.eSubject,
        DicPresenter.DicType.eGrade,
        DicPresenter.DicType.eVersion,
        DicPresenter.DicType.eBookType
    };

    /**
     * -1 means no tab's menu is open; otherwise this is the index of the open tab.
     */
    private int selectedTab = -1;
    /**
     * For each tab, the chosen menu position (-1 for none) and its value ("" for none), indexed
     * like dicTypes.
     */
    private int[] selectedIndexes = {-1, -1, -1, -1};
    private String[] selectedValues = {"", "", "", ""};

    @Override
    protected int getLayoutId() {
        return R.layout.mall_book_list_activity;
    }

    @Override
    protected void initData() {
        setToolbarTitle("书城");

        this.presenter = new MallBookPresenter(this);
        this.dicPresenter = new DicPresenter(this);

        bookList = this.findMRecyclerView(R.id.recyclerview);
        bookList.setPullRefreshEnabled(true);
        bookList.setLoadingMoreEnabled(true);
        bookList.setRecyclerViewListener(new TipsCallback() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh re-runs the search with the current key and filters.
                initListeners();
            }

            @Override
            public void onLoadMore() {
                // The key is read fresh from the field, while the filters are the stored ones, so
                // a later page is filtered the same way as the list it extends.
                String key = searchKey.getText().toString();
                presenter.loadNextPage(key, selectedValues[0], selectedValues[1], selectedValues[2], selectedValues[3]);
            }

            @Override
            public void onTipsItemAction(MRecyclerTipsItem tipsItem) {

            }
        });

        searchKey = this.findEditText(R.id.book_search_key);
        searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    initListeners();
                }
                // Returning false leaves the editor's default handling in place.
                return false;
            }
        });

        searchButton = this.findImageView(R.id.book_search_iv);
        searchButton.setOnClickListener(this);

        // 初始化Tab布局
        tabLayout = this.findLinearLayout(R.id.tab_layout);
        contentView = (FrameLayout)this.findView(R.id.content_view);

        int iconSize = CommonUtils.dpToPx(this, 20);
        int margins = CommonUtils.dpToPx(this, 5);
        for (int i = 0; i < dicTypes.length; i++) {
            // Tab项
            LinearLayout tab = new LinearLayout(this);
            // The tag holds the tab index, which the click listener reads back to choose the tab.
            tab.setTag(i);
            tab.setOrientation(LinearLayout.HORIZONTAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 0, margins, margins);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Tab项-文字栏目
            TextView tabMenu = new TextView(this);
            tabMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            LinearLayout.LayoutParams menuP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            tabMenu.setText(dicTypes[i].text);

            // Tab项-箭头
            ImageView arrow = new ImageView(this);
            arrow.setImageResource(R.drawable.icon_down_triangle);

            LinearLayout.LayoutParams arrowP = new LinearLayout.LayoutParams(iconSize, iconSize);

            // Child 0 must be the label and child 1 the arrow, because selectTab, closeMenu and
            // the item click look them up by these indexes.
            tab.addView(tabMenu, menuP);
            tab.addView(arrow, arrowP);

            // Equal weight shares the row's spare width among the tabs.
            p.weight = 1;
            tabLayout.addView(tab, p);

            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer)v.getTag();
                    selectTab(position);
                }
            });
        }

        // 初始化筛选菜单
        menuBox = this.findLinearLayout(R.id.menu_box);
        menuCloseView = this.findView(R.id.menu_close_view);
        menuCloseView.setOnClickListener(this);

        menuRecycler = this.findMyRecyclerView(R.id.recyclerview_menu);
        // The menu shows its options in four columns.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        menuRecycler.setLayoutManager(manager);

        // Posted so it runs after layout, when contentView has a real height. The menu is moved
        // fully above the view before it is made visible, so it never flashes over the content.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                menuHeight = contentView.getHeight();
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuHeight);
                menuBox.setLayoutParams(p);
                menuBox.setTranslationY(menuHeight * -1);
                menuBox.setVisibility(View.VISIBLE);
            }
        });


        menuAdapter = new DicMenuAdapter(this, new ArrayList<DicItem>());
        menuAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the item already chosen for the open tab clears the choice and restores
                // the tab's default label. Any other item becomes the choice and its label
                // replaces the tab text. Either way the menu closes and the list reloads with the
                // new filters.
                if (position != RecyclerView.NO_POSITION) {
                    DicItem item = menuAdapter.getItem(position);
                    if (item != null && selectedTab != -1) {
                        LinearLayout tabItem = (LinearLayout) tabLayout.getChildAt(selectedTab);
                        if (position == selectedIndexes[selectedTab]) {
                            ((TextView) tabItem.getChildAt(0)).setText(dicTypes[selectedTab].text);
                            selectedIndexes[selectedTab] = -1;
                            selectedValues[selectedTab] = "";
                        } else {
                            selectedIndexes[selectedTab] = position;
                            selectedValues[selectedTab] = item.getValue();
                            ((TextView) tabItem.getChildAt(0)).setText(item.getLabel());
                        }

                        closeMenu();
                        hideKeyboard(searchKey.getWindowToken());

                        // 重新加载
                        initListeners();
                    }
                }
            }
        });
        menuRecycler.setAdapter(menuAdapter);

        hideKeyboard(searchKey.getWindowToken());
    }

    /** 点击了菜单项 */
    private void selectTab(int tabIndex) {
        // Tapping a different tab switches the arrows and the menu contents, opening the menu if
        // it is closed. Tapping the open tab again closes it.
        if (selectedTab != tabIndex) {
            // 原项箭头恢复
            if (selectedTab != -1) {
                ImageView arrow = (ImageView) ((LinearLayout) tabLayout.getChildAt(selectedTab)).getChildAt(1);
                arrow.setRotation(0);
            }

            selectedTab = tabIndex;

            // 筛选菜单
            filterMenu(dicTypes[selectedTab].value);

            // 设置点击项箭头动效
            ImageView arrow = (ImageView) ((LinearLayout) tabLayout.getChildAt(selectedTab)).getChildAt(1);
            arrow.setRotation(180);

            // 弹出菜单
            if (!menuOpen) {
                menuOpen = true;

                // 动画
                ObjectAnimator open = ObjectAnimator.ofFloat(menuBox, "translationY", new float[]{menuHeight * -1, 0});
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(menuCloseView, "alpha", new float[]{0, 0.2f});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(100);
                // The menu slides down, then the dim layer fades to 0.2 alpha. Each animator runs
                // 100 ms, so opening takes about 200 ms.
                animatorSet.playSequentially(open, fadeIn);
                animatorSet.start();
            }
        }
        else {
            closeMenu();
        }
    }

    private void closeMenu() {
        // Acts only when the menu is open, which relies on selectedTab still pointing at the open
        // tab before it is reset to -1. The dim layer fades before the menu slides up, the reverse
        // of the opening order.
        if (menuOpen) {
            // 原项箭头恢复
            ImageView arrow = (ImageView) ((LinearLayout) tabLayout.getChildAt(selectedTab)).getChildAt(1);
            arrow.setRotation(0);

            selectedTab = -1;
            menuOpen = false;

            // 动画
            ObjectAnimator close = ObjectAnimator.ofFloat(menuBox, "translationY", new float[]{0, menuHeight * -1});
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(menuCloseView, "alpha", new float[]{0.2f, 0});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(100);
            animatorSet.playSequentially(fadeOut, close);
            animatorSet.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_search_iv:
                this.initListeners();
                break;

            case R.id.menu_close_view:
                closeMenu();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        // The menu is closed first so every new search starts with the filters visible in the
        // tabs.
        if (menuOpen) {
            closeMenu();
        }

        String key = searchKey.getText().toString();
        presenter.searchBooks(key, selectedValues[0], selectedValues[1], selectedValues[2], selectedValues[3]);
    }

    @Override
    public void showBooks(int page, int pageTotal, List<MallBookItem> books) {
        bookList.refreshComplete();

        // Page 1 replaces both the adapter and the two-column layout manager, which drops earlier
        // results. Later pages are appended one item at a time. For example, page 3 of 3 turns
        // load-more off.
        if (page == 1) {
            bookList.setLayoutManager(new GridLayoutManager(this, 2));

            bookAdapter = new MallBookAdapter(this, books, bookClickListener);
            bookList.setAdapter(bookAdapter);
        } else {
            bookList.showLoadingComplete();
            for (int i = 0; i < books.size(); i++) {
                bookAdapter.addItem(books.get(i));
            }
        }
        bookList.setHasMore(page < pageTotal);
    }

    /**
     * When the store app is installed, this opens the item in it by explicit class name. If that
     * start throws, or the app is missing, it opens MallTaoBaoWebView with the same item instead.
     */
    private MallBookAdapter.OnBookBuyListener bookClickListener = new MallBookAdapter.OnBookBuyListener() {
        @Override
        public void onBuyClick(int position) {
            MallBookItem item = bookAdapter.getItem(position);
            if (item != null) {

                final String skipUrl = "https://item.taobao.com/item.htm?id=" + item.getTbId();
                if(CommonUtils.isTaobaoInstalled(MallBookListActivity.this)){
                    try{
                        Intent intent = new Intent();
                        intent.setAction("Android.intent.action.VIEW");
                        Uri uri = Uri.parse(skipUrl);
                        intent.setData(uri);
                        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                        MallBookListActivity.this.startActivity(intent);
                    }
                    catch (Exception e){
                        // 跳入WEB页面
                        // 跳转页面
                        MallBookListActivity.this.startActivity(MallTaoBaoWebView.createIntent(MallBookListActivity.this, item));
                    }

                }else{
                    // 跳入WEB页面
                    // 跳转页面
                    MallBookListActivity.this.startActivity(MallTaoBaoWebView.createIntent(MallBookListActivity.this, item));
                }
            }
        }
    };

    @Override
    public void showError(HttpErrorItem httpErrorItem) {
         // Ends both the refresh and load-more indicators so neither stays spinning after a
         // failure.
         bookList.refreshComplete();
         bookList.showLoadingComplete();
         showToast(httpErrorItem.getMsg());
    }


    @Override
    public void showDicList(List<DicItem> dicItems) {

    }

    @Override
    public void showDicMap(Map<String,List<DicItem>> map) {
        // If a tab's menu is already open, it is refilled now that the map has arrived; otherwise
        // the next tab tap reads the map.
        dicMap = map;
        if (menuOpen) {
            filterMenu(dicTypes[selectedTab].value);
        }
    }


    /**
     * When the map is loaded, this empties the adapter and re-adds the tab's items, and an unknown
     * type gives an empty menu. When the map is missing, this only requests all four types and
     * leaves the menu unchanged until showDicMap refills it.
     */
    private void filterMenu(String dicType) {
        if (dicMap != null) {
            List<DicItem> list = new ArrayList<DicItem>();
            if (dicMap.containsKey(dicType)) {
                list = dicMap.get(dicType);
            }

            // Resetting to -1 stops the previous tab's selection from carrying over to this tab's
            // rows.
            menuAdapter.setSelectedPosition(-1);
            while (menuAdapter.getItemCount() > 0) {
                menuAdapter.remove(0);
            }

            for (int i = 0; i < list.size(); i++) {
                // The selection is set before the matching item is added, so that row is bound as
                // checked; the setter alone does not refresh rows.
                if (i == selectedIndexes[selectedTab]) {
                    menuAdapter.setSelectedPosition(i);
                }
                menuAdapter.add(list.get(i));
            }
        } else {
            dicPresenter.loadDicMap(dicTypes);
        }
    }
}
