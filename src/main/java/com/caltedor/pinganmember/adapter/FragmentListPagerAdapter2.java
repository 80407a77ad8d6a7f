/*
 * Pages a caller-supplied list of fragments through a FragmentPagerAdapter: the page at each
 * position is the list element at that index, and the page count is the list size.
 */
package com.caltedor.pinganmember.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class FragmentListPagerAdapter2 extends android.support.v4.app.FragmentPagerAdapter{

	private ArrayList<Fragment> fragments;

	public FragmentListPagerAdapter2(android.support.v4.app.FragmentManager fm,ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
