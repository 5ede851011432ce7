/*
 * Supplies a two-tab pager for one order. Position 0 shows the site details and every other
 * position shows the order details. Both objects go unchanged into the fragment constructors, and
 * the caller supplies the titles and tab count.
 */
package com.cydenix.woms.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydenix.woms.bean.Site;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.fragment.CmDetailsFragment;
import com.cydenix.woms.fragment.SiteDetailsFragment;

public class CmTabDetailAdapter extends FragmentStatePagerAdapter {

    FragmentActivity fragmentActivity;
    Activity activity;
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when CmTabDetailAdapter is created
    int NumbOfTabs; // Stores the number of Tabs that will be passed to created
    /**
     * These defaults are replaced in the constructor, so a null argument reaches the fragment as
     * null.
     */
    private Site site = new Site();
    private ViewCMOrder cmOrder = new ViewCMOrder();

    public CmTabDetailAdapter(FragmentActivity fragmentActivity,CharSequence mTitles[],
                              int mNumbOfTabsumb,Site site,ViewCMOrder cmOrder) {
        super(fragmentActivity.getSupportFragmentManager());

        this.fragmentActivity=fragmentActivity;
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.site=site;
        this.cmOrder=cmOrder;
    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a new fragment; FragmentStatePagerAdapter decides when pages are
        // created or restored.
        if(position == 0) {
            SiteDetailsFragment tabSitetail = new SiteDetailsFragment(fragmentActivity,site);
            return tabSitetail;
        } else {
            CmDetailsFragment tabCmOrderDetail = new CmDetailsFragment(fragmentActivity,cmOrder);
            return tabCmOrderDetail;
        }

    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles needs an entry for every tab index up to NumbOfTabs minus one.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
