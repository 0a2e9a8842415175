/*
 * Supplies the main pager's six mode pages, creating a MainFragment for each position 0 to 5; the
 * count of 6 must match the six-entry mode arrays in MainFragment, which are indexed by that
 * position.
 */
package com.belvitec.eyes.features.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainFragmentAdapter extends FragmentPagerAdapter {

    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public Fragment getItem(int position) {
        return MainFragment.newInstance(position);
    }
}
