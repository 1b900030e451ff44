/*
 * Supplies the settings pager with two pages, where position 0 builds a TabFragmentGeneral and
 * every other position builds a TabFragmentDesign. Titles are read in the same order from one
 * array of string resources, so the page count and titles stay in step.
 */
package com.norlaria.watchoutapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages of the settings screen: the General tab and the Timer tab (TabFragmentDesign).
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private final int[] tabTitles = {R.string.tab_general, R.string.tab_timer};
    private Context context;

    public MyFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new TabFragmentGeneral();
        }
        return new TabFragmentDesign();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Resolves the resource id through the stored context; a position past the array's two
        // entries throws ArrayIndexOutOfBoundsException.
        return context.getString(tabTitles[position]);
    }
}
