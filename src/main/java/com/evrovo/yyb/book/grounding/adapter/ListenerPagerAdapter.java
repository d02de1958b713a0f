/*
 * Serves a caller-built list of question fragments to a ViewPager through
 * FragmentStatePagerAdapter: page i is the fragment at index i and the page count is the list
 * size.
 */
package com.evrovo.yyb.book.grounding.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evrovo.yyb.book.grounding.ListenerMaterialDetailFragment;

import java.util.ArrayList;

public class ListenerPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<ListenerMaterialDetailFragment> fragments;

    public ListenerPagerAdapter(FragmentManager fm, ArrayList<ListenerMaterialDetailFragment> fragments) {
        super(fm);
        // Keeps the caller's list itself, so its size at each getCount call is the page count.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
