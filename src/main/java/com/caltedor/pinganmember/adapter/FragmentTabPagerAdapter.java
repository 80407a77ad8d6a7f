/*
 * Serves a list of fragments as pager pages, with each position mapping directly to a list index.
 */
package com.caltedor.pinganmember.adapter;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.List;

public class FragmentTabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private List<Fragment> fragments;

	public FragmentTabPagerAdapter(android.support.v4.app.FragmentManager fm,List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	/**
	 * Only passes through: FragmentPagerAdapter reattaches a fragment the manager already holds,
	 * and calls getItem only for positions it has not yet created.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		return super.instantiateItem(container, position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
}
