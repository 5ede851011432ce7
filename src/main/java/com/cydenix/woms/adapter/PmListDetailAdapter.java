package com.cydenix.woms.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydenix.woms.fragment.InfoFragment;
import com.cydenix.woms.fragment.TenantListFragment;

public class PmListDetailAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when PmListDetailAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the PmListDetailAdapter is created
    FragmentActivity fragmentActivity;
    String siteId, siteName, statusId, periodID, pmOrderID, pmOrderPeriodId;
    Activity activity;
    private String  latitude,longitude;

    public PmListDetailAdapter(FragmentActivity fragmentActivity, CharSequence mTitles[], int mNumbOfTabsumb, String siteID, String siteName, String statusID, String periodID, String pmOrderID, String latitude, String longitude, String pmOrderPeriodId) {
        super(fragmentActivity.getSupportFragmentManager());
        this.fragmentActivity = fragmentActivity;
        this.statusId = statusID;
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.siteId = siteID;
        this.siteName = siteName;
        this.periodID = periodID;
        this.pmOrderID = pmOrderID;
        this.pmOrderPeriodId = pmOrderPeriodId;
        this.latitude=latitude;
        this.longitude=longitude;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) { // if the position is 0 we are returning the First tab
            return new InfoFragment(fragmentActivity, siteId, siteName, statusId, periodID, pmOrderID, latitude, longitude);
        } else { // any other position returns the tenant list tab
            return new TenantListFragment(fragmentActivity, siteName, statusId, latitude, longitude,pmOrderID, periodID, pmOrderPeriodId);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
