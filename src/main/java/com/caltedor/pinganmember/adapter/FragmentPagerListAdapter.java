/*
 * Serves a ViewPager the fragments of a caller-supplied list by index; the list is stored by
 * reference, so page count and pages follow whatever that list holds.
 */
package com.caltedor.pinganmember.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class FragmentPagerListAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentPagerListAdapter(FragmentManager fm, List<Fragment> fragments) {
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
