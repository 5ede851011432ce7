/*
 * Supplies a two-tab pager for a list of orders. The constructor sorts the orders by status into
 * an in-progress list (status "3", "5" or "8") and a second list (status "4"). Position 0 builds an
 * in-progress fragment from the first list, and every other position builds a complete fragment
 * from the second. The caller supplies the tab titles and the count.
 */
package com.cydenix.woms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.fragment.CmTabCompleteFragment;
import com.cydenix.woms.fragment.CmTabInProgressFragment;

import java.util.ArrayList;

public class CmTabAdapter extends FragmentStatePagerAdapter {

    FragmentActivity fragmentActivity;
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when CmTabAdapter is created
    int NumbOfTabs; // Stores the number of Tabs that will be passed to created
    private ArrayList<ViewCMOrder> listcmOrderInProgress = new ArrayList<ViewCMOrder>();
    private ArrayList<ViewCMOrder> listcmOrderRequestApp = new ArrayList<ViewCMOrder>();

    public CmTabAdapter(FragmentActivity fragmentActivity,CharSequence mTitles[],
                        int mNumbOfTabsumb, ArrayList<ViewCMOrder>cmOrderlist) {
        super(fragmentActivity.getSupportFragmentManager());

        this.fragmentActivity=fragmentActivity;
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;

        // The split happens once, at construction: orders with a null status or any other code are
        // left out, and later changes to the source list are not reflected.
        for (ViewCMOrder cmOrder:cmOrderlist){
            if(cmOrder.getCmStatus()!=null){
                if(cmOrder.getCmStatus().equals("3")||cmOrder.getCmStatus().equals("5")||(cmOrder.getCmStatus().equals("8"))){
                    listcmOrderInProgress.add(cmOrder);
                }
                if(cmOrder.getCmStatus().equals("4")){
                    listcmOrderRequestApp.add(cmOrder);
                }
            }
        }
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 gets the complete fragment, so a tab count above 2 repeats
        // that tab.
        if(position == 0) {
            CmTabInProgressFragment tabcmOrderify = new CmTabInProgressFragment(fragmentActivity,listcmOrderInProgress,position);
            return tabcmOrderify;
        } else {
            CmTabCompleteFragment tabcmOrderify = new CmTabCompleteFragment(fragmentActivity,listcmOrderRequestApp,position);
            return tabcmOrderify;
        }

    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must hold at least NumbOfTabs entries or this index goes out of range.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
