/*
 * Serves a fixed list of fragments to a ViewPager. Each tab's title is taken by position from the
 * fragment_news string array, and getTabView inflates a custom tab view for it.
 */
package com.evrovo.yyb.news;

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
 * 新闻 Adapter
 */

public class NewsPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private Context context;

    public NewsPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        // The position indexes the list passed in, so pages appear in list order.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The array needs at least as many entries as there are fragments, or this throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.fragment_news)[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 页面不销毁
    }

    public View getTabView(int position) {
        // With a null parent, the root layout parameters of news_tab_item are not applied until
        // the tab view is added to a container.
        View view = LayoutInflater.from(context).inflate(R.layout.news_tab_item, null);
        TextView title = (TextView) view.findViewById(R.id.news_title_btn);
        title.setText(getPageTitle(position));
        return view;
    }
}
