/*
 * Hosts the latest and hottest news lists as two tabs with a category filter. initListeners
 * creates both fragments, binds them to the ViewPager and TabLayout, and asks DicPresenter for the
 * news-type dictionary, which returns in showDicMap as the filter's spinner items. Tab taps move
 * the pager, and each page change flips setUserVisibleHint so only the shown fragment reports
 * itself visible. Picking a filter entry moves the check mark and pushes the entry's value to both
 * fragments, which reload now or when next shown.
 */
package com.evrovo.yyb.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.widget.spinner.OnItemSelectedListener;
import com.evrovo.yyb.framework.widget.spinner.SpinnerDialog;
import com.evrovo.yyb.framework.widget.spinner.SpinnerItem;
import com.evrovo.yyb.mall.model.DicItem;
import com.evrovo.yyb.mall.model.DicPresenter;
import com.evrovo.yyb.mall.model.DicView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsAllListActivity extends BaseActivity<DicPresenter> implements DicView {


    public static Intent createIntent(Context context) {
        return new Intent(context, NewsAllListActivity.class);
    }

    /**
     * -1 means no page selected yet, so onPageSelected has no previous fragment to hide; index 0
     * matches the 全部 entry that showDicMap creates already checked.
     */
    public NewsAllListActivity() {
        selectedPage = -1;
        selectedSpinnerIndex = 0;
    }

    TabLayout tabLayout;
    ViewPager viewPager;
    LinearLayout screenBox;
    TextView screenTv;

    NewsPagerAdapter pagerAdapter;

    ArrayList<SpinnerItem> spinnerItems;

    private int selectedPage;
    private int selectedSpinnerIndex;

    /**
     * Kept so the filter can reach both fragments directly; assigned in initListeners.
     */
    private NewsLatestFragment latestFragment;
    private NewsHottestFragment hottestFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.news_all_list_acticity;
    }

    @Override
    protected void initData() {
        setToolbarTitle("趣味阅读");
        presenter = new DicPresenter(this);
        tabLayout = (TabLayout) findView(R.id.table_layout);
        viewPager = (ViewPager) findView(R.id.view_pager);
        screenBox = findLinearLayout(R.id.screen_box);
        screenTv = findTextView(R.id.screen_tv);

        // Tab selections move the pager; the opposite direction comes from setupWithViewPager in
        // initListeners.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clears the hint on the previous fragment before setting it on the new one, so
                // moving from page 0 to 1 leaves only the hottest fragment visible.
                if (selectedPage != -1) {
                    pagerAdapter.getItem(selectedPage).setUserVisibleHint(false);
                }
                pagerAdapter.getItem(position).setUserVisibleHint(true);
                selectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        screenBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the box's bounds in window coordinates as the dialog anchor, e.g. a
                // 200x40 box at (16, 300) gives left 16, top 300, right 216, bottom 340.
                Rect rect = new Rect();
                int[] locations = new int[2];
                screenBox.getLocationInWindow(locations);
                rect.left = locations[0];
                rect.top = locations[1];
                rect.right = rect.left + screenBox.getWidth();
                rect.bottom = rect.top + screenBox.getHeight();
                SpinnerDialog.show(NewsAllListActivity.this, rect, spinnerItems, new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, SpinnerItem item) {
                        // Unchecks the previous choice so exactly one entry stays checked.
                        if (selectedSpinnerIndex != -1) {
                            spinnerItems.get(selectedSpinnerIndex).setChecked(false);
                        }
                        spinnerItems.get(position).setChecked(true);
                        selectedSpinnerIndex = position;
                        // Both fragments get the new value; each decides whether to load now or on
                        // its next onVisible.
                        latestFragment.setQuery(spinnerItems.get(position).getValue());
                        hottestFragment.setQuery(spinnerItems.get(position).getValue());
                    }
                });
            }
        });
    }

    @Override
    protected void initListeners() {

        // Order matters: index 0 is cast to the latest fragment and index 1 to the hottest,
        // matching the tab positions.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(NewsLatestFragment.newInstance());
        fragments.add(NewsHottestFragment.newInstance());
        latestFragment = (NewsLatestFragment) fragments.get(0);
        hottestFragment = (NewsHottestFragment) fragments.get(1);

        pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager(), this, fragments);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // Swaps in the adapter's custom tab views; the first is marked selected by hand to match
        // page 0.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = pagerAdapter.getTabView(i);
                if (i == 0) {
                    tabView.setSelected(true);
                }
                tab.setCustomView(tabView);
            }
        }
        // Marks page 0 current and visible directly, giving onPageSelected a previous page to
        // clear on the first swipe.
        viewPager.setCurrentItem(0);
        selectedPage = 0;
        pagerAdapter.getItem(selectedPage).setUserVisibleHint(true);
        // The dictionary result arrives in showDicMap; spinnerItems is only created there.
        presenter.loadDicMap(new DicPresenter.DicType[]{DicPresenter.DicType.eNewsType});

    }

    @Override
    public void showDicMap(Map<String, List<DicItem>> dicMap) {
        // Rebuilt on every result: a leading checked 全部 entry whose value is not set here, then
        // one entry per news-type dictionary item; if the map lacks the news-type key the list
        // stays empty.
        spinnerItems = new ArrayList<>();
        if (dicMap.containsKey(DicPresenter.DicType.eNewsType.value)) {
            spinnerItems.add(new SpinnerItem().setId("").setTitle("全部").setChecked(true));
            for (int i = 0; i < dicMap.get(DicPresenter.DicType.eNewsType.value).size(); i++) {
                DicItem dicItem = dicMap.get(DicPresenter.DicType.eNewsType.value).get(i);
                SpinnerItem spinnerItem = new SpinnerItem();
                spinnerItem.setId(dicItem.getId());
                spinnerItem.setTitle(dicItem.getLabel());
                spinnerItem.setValue(dicItem.getValue());
                spinnerItems.add(spinnerItem);
            }
        }

    }

    @Override
    public void showDicList(List<DicItem> dicList) {

    }
}
