package com.cydenix.woms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydenix.woms.fragment.PmTabCompleteFragment;
import com.cydenix.woms.fragment.PmTabInProgressFragment;

/**
 * Adapter to provide content for the PM Tab
 */
public class PmTabAdapter extends FragmentStatePagerAdapter {
    private CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when Adapter Class is called
    private Integer NumbOfTabs; // Store the number of tabs, this will also be passed when the Adapter Class is called
    private FragmentActivity fragmentActivity;

    // Build a Constructor and names it PmTabAdapter to receive parameters
    public PmTabAdapter(FragmentActivity fa, CharSequence mTitles[], int mNumbOfTabsumb) {
        super(fa.getSupportFragmentManager());
        fragmentActivity = fa;
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;
    }

    @Override
    public Fragment getItem(int position) {
        // based on the current position you can return the correct Fragment
        return position==0?new PmTabInProgressFragment():new PmTabCompleteFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Title of the tab at this position
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs; // Total number of Tabs
    }
}
