/*
 * Serves fragments to a pager straight from a caller-supplied list, by position, and keeps each
 * created fragment in place because destroyItem does nothing.
 */
package com.evrovo.yyb.framework.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentListAdapter extends FragmentPagerAdapter {

	private FragmentManager fm;
	private ArrayList<Fragment> fragments;

	public FragmentListAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting POSITION_NONE marks every item as changed, so notifyDataSetChanged rebuilds
		// the pages instead of keeping them where they were.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Skipping the superclass call means fragments scrolled away are neither detached nor
		// destroyed.
		return;
	}
}
