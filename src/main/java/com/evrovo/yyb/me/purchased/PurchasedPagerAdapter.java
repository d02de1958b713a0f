/*
 * Pager adapter for the purchased screen. Its pages come from a fragment list set after
 * construction, and its titles come from a string-array resource indexed by position.
 * createTabView turns a title into a custom tab view.
 */
package com.evrovo.yyb.me.purchased;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovo.yyb.R;

import java.util.List;

/**
 * <p>
 * Description
 * （已购资源的适配器）
 * </p>
 */

public class PurchasedPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private Context context;

    /**
     * Must be called before the adapter is given to a ViewPager, because getItem and getCount read
     * this list without a null check.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public PurchasedPagerAdapter(FragmentManager fm,Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array is loaded again on every call. It needs at least as many entries as there are
        // fragments, or the indexing throws ArrayIndexOutOfBoundsException.
        String[] titles = context.getResources().getStringArray(R.array.fragment_purchased);
        return titles[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    public View createTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_tab_item, null);
        TextView title = (TextView) view.findViewById(R.id.news_title_btn);
        title.setText(getPageTitle(position));
        return view;
    }
}
