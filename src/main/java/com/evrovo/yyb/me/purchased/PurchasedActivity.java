/*
 * Hosts the purchased-resources screen, a TabLayout above a ViewPager whose two pages are the
 * textbook list and the advanced page. initData looks up both views and makes a tab tap move the
 * pager. initListeners uses those views, so it must run after initData. It builds the fragment
 * list, attaches the pager adapter, then replaces each tab's look with a custom view from the
 * adapter.
 */
package com.evrovo.yyb.me.purchased;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description 已购资源
 * </p>
 */

public class PurchasedActivity extends BaseActivity {
    /**
     * Both views are assigned in initData and used by initListeners.
     */
    TabLayout tabLayout;
    ViewPager viewPager;

    PurchasedPagerAdapter pagerAdapter;
    /**
     * Filled once in initListeners, where the order of the adds fixes the page and tab order:
     * index 0 is the textbook page.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public static Intent newIntent(Context context) {
        return new Intent(context, PurchasedActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.purchased_activity;
    }

    @Override
    protected void initData() {
        setToolbarTitle("已购资源");

        tabLayout = (TabLayout) findView(R.id.table_layout);
        viewPager = (ViewPager) findView(R.id.view_pager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab selection drives the pager; setupWithViewPager below also links them the
                // other way.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initListeners() {
        // 初始化fragment
        fragments.add(TextbookFragment.newInstance());
        fragments.add(AdvancedFragment.newInstance());

        pagerAdapter = new PurchasedPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's count and page titles, so the
        // custom views can only be applied after this call, in the loop below.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = pagerAdapter.createTabView(i);
                // The custom view's selected flag is not set by the tab selection here, so the
                // first tab's view is marked by hand to match page 0.
                if (i == 0) {
                    tabView.setSelected(true);
                }
                tab.setCustomView(tabView);
            }
        }
    }
}
