/*
 * Serves a caller-supplied list of fragments to a ViewPager, mapping each page index directly to
 * the same list index.
 */
package com.caltedor.pinganmember.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

public class FragmentListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(android.support.v4.app.FragmentManager fm,
                                    List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, so later changes by the caller are seen by getItem and
        // getCount.
        this.fragments = fragments;
    }

    // Fragment shown on the given page
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // Number of pages
    @Override
    public int getCount() {
        return fragments.size();
    }

}
