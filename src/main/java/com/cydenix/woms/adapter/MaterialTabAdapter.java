/*
 * Builds the pages of a tabbed pager for Spmk records. The constructor sorts the given list into
 * per-tab lists by status, and getItem hands the list for a page position to a new
 * MaterialTabFragment. The caller sets the page count and titles, not the lists.
 */
package com.cydenix.woms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydenix.woms.bean.Spmk;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.dao.ViewCMOrderDAO;
import com.cydenix.woms.fragment.MaterialTabFragment;

import java.util.ArrayList;

public class MaterialTabAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when MaterialTabAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the MaterialTabAdapter is created
    FragmentActivity fragmentActivity;

    private ArrayList<Spmk> listSpmkRequest = new ArrayList<>();
    private ArrayList<Spmk> listSpmkApprove = new ArrayList<>();
    private ArrayList<Spmk> listSpmkRejected = new ArrayList<>();
    private ArrayList<Spmk> listSpmkRevision = new ArrayList<>();

    public MaterialTabAdapter(FragmentActivity fragmentActivity, CharSequence mTitles[], int mNumbOfTabsumb, ArrayList<Spmk> list) {
        super(fragmentActivity.getSupportFragmentManager());
        this.fragmentActivity = fragmentActivity;
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;

        // A record with status "0" goes to the request list. A record with status "1" goes to the
        // approve list only when the CM order for its TT number has a non-null status other than
        // "6". Records with a null or any other status, and status "1" records whose CM status is
        // null, join no list.
        for (Spmk spmk : list) {
            if (spmk.getStatus() != null) {
                if (spmk.getStatus().equals("0")) {
                    listSpmkRequest.add(spmk);
                }

                if (spmk.getStatus().equals("1")) {
                    ViewCMOrderDAO viewCMOrderDAO = new ViewCMOrderDAO(fragmentActivity);
                    ViewCMOrder cmOrder = viewCMOrderDAO.getCmOrderByTtNo(spmk.getSpmkTtNo());
                    if (cmOrder.getCmStatus() != null) {
                        if (!cmOrder.getCmStatus().equals("6")) {
                            listSpmkApprove.add(spmk);
                        }
                    }
                }
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment mFragment = null;

        // Positions 0, 1 and 2 take the request, approve and rejected lists. Every other position
        // uses the revision list, including any past 3 when NumbOfTabs is larger.
        if (position == 0) {
            mFragment = new MaterialTabFragment(fragmentActivity, listSpmkRequest, position);
        } else if (position == 1) {
            mFragment = new MaterialTabFragment(fragmentActivity, listSpmkApprove, position);
        } else if (position == 2) {
            mFragment = new MaterialTabFragment(fragmentActivity, listSpmkRejected, position);
        } else {
            mFragment = new MaterialTabFragment(fragmentActivity, listSpmkRevision, position);
        }
        return mFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles needs at least NumbOfTabs entries, because the pager asks for a title for each
        // position up to getCount() - 1.
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
