/*
 * Holds one tab of a material list. Its constructors store the host activity, a list of Spmk items
 * and, optionally, a tab position. onCreateView only inflates the fragment_cm_list layout and
 * returns it, so the stored list, the position and the other view fields stay unused.
 */
package com.cydenix.woms.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydenix.woms.R;
import com.cydenix.woms.adapter.MaterialListAdapter;
import com.cydenix.woms.bean.Spmk;
import com.cydenix.woms.utility.UserSession;

import java.util.ArrayList;

/**
 * Relies on the non-default constructors to pass data in.
 */
@SuppressLint("ValidFragment")
public class MaterialTabFragment extends Fragment {
    private ListView cmListView;
    private UserSession userSession;
    private MaterialListAdapter materialListAdapter;
    private View rootview;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int tabPosition = 0;
    private Activity activity;
    private String status;
    private ArrayList<Spmk> spmkList;

    public MaterialTabFragment(){

    }

    @SuppressLint("ValidFragment")
    public MaterialTabFragment(FragmentActivity activity, ArrayList<Spmk> spmkList) {
        this.activity = activity;
        this.spmkList = spmkList;
    }

    public MaterialTabFragment(FragmentActivity activity, ArrayList<Spmk> spmkList, int position){
        this.activity = activity;
        this.spmkList = spmkList;
        this.tabPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false since the fragment manager attaches the returned view.
        rootview = inflater.inflate(R.layout.fragment_cm_list, container, false);
        return rootview;
    }

}
