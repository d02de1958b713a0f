/*
 * Serves a list of already-built views as pager pages, with a parallel list of titles read by
 * position. Pages are added to the container when instantiated and removed when destroyed. setData
 * swaps both lists, and because getItemPosition reports every page as changed, a following
 * notifyDataSetChanged rebuilds all pages.
 */
package com.evrovo.yyb.framework.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器
 *
 */
public class TitledViewPagerAdapter extends PagerAdapter {
    private List<View> views;
    private List<String> titles;


    public TitledViewPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        // titles needs an entry for every position getPageTitle is asked for.
        this.titles = titles;
    }

    /**
     * 获得总的个数
     */
    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * 判断是否是由对象生成界面
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0==arg1;
    }

    /**
     * 实例化（创建）一个条目
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);

        // addView throws if the view still has another parent, so each view must be detached when
        // its page is created.
        container.addView(view);
        return view;
    }

    /**
     * The destroyed page object is removed, even when setData has replaced the list.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Does not call notifyDataSetChanged itself.
     */
    public void setData(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }
}
