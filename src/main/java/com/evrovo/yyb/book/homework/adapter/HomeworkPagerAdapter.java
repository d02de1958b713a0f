/*
 * Serves a list of homework fragments to a ViewPager and titles each page by position from the
 * fragment_homework_status string array.
 */
package com.evrovo.yyb.book.homework.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.evrovo.yyb.R;

import java.util.List;

/**
 * @description ViewPager适配器
 */
public class HomeworkPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    /**
     * Must be called before the pager asks for the count or for items, because fragments starts
     * out null.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    private Context context;

    public HomeworkPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    /**
     * Left empty, so fragments paged out of range are not detached as the superclass would do.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array needs at least one entry per fragment.
        return context.getResources().getStringArray(R.array.fragment_homework_status)[position];

    }
}
