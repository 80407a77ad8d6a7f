package com.caltedor.pinganmember.adapter;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages come from the held list, one per element.
 */
public class FragmentTabPagerAdapter extends android.support.v4.app.p {

	private List<Fragment> fragments;

	public FragmentTabPagerAdapter(android.support.v4.app.n fm,List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment a(int position) {
		return fragments.get(position);
	}
	
	/**
	 * Delegates to the superclass and returns its result unchanged.
	 */
	@Override
	public Object a(ViewGroup container, int position) {
		
		return super.a(container, position);
	}

	@Override
	public int b() {
		return fragments.size();
	}
	
}
