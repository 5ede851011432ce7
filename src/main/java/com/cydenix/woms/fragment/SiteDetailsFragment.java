/*
 * Displays one site's id, name, region, province, city, address, latitude and longitude in text
 * views. The site is normally supplied through the constructor. When the fragment is recreated
 * with saved state, it is reloaded through SiteDAO using the "site_id" extra of the host
 * activity's intent. A null site shows "-" in every field, and the soft keyboard is kept hidden
 * while the view is built.
 */
package com.cydenix.woms.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydenix.woms.R;
import com.cydenix.woms.bean.Site;
import com.cydenix.woms.dao.SiteDAO;
import com.cydenix.woms.utility.UserSession;

public class SiteDetailsFragment extends Fragment {

    private UserSession userSession;
    private Activity activity;
    /**
     * Starts as an empty Site, so the no-arg constructor without saved state shows that object's
     * values instead of the "-" placeholders.
     */
    private Site site = new Site();

    private TextView siteId;
    private TextView siteName;
    private TextView siteRegion;
    private TextView siteProvince;
    private TextView siteCity;
    private TextView siteAddress;
    private TextView siteLatitude;
    private TextView siteLongitude;


    public SiteDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The given site replaces the default and may be null, which makes init show placeholders.
     */
    @SuppressLint("ValidFragment")
    public SiteDetailsFragment(FragmentActivity activity, Site site) {
        this.activity = activity;
        this.site = site;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates has no site of its own; it reads the screen's site again.
        if (savedInstanceState != null) {
            // Requires the host activity's intent to carry extras with a "site_id" string; the
            // looked-up site may be null, which init handles.
            site = new SiteDAO(getActivity()).getSiteBySiteId(getActivity().getIntent().getExtras().getString("site_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_site_details, container, false);

        //make sure keyboard is hidden when activity launches
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // All eight views must be looked up before init, which writes to every one of them.
        siteId = (TextView) rootview.findViewById(R.id.site_id);
        siteName = (TextView) rootview.findViewById(R.id.site_name);
        siteRegion = (TextView) rootview.findViewById(R.id.site_region);
        siteProvince = (TextView) rootview.findViewById(R.id.site_province);
        siteCity = (TextView) rootview.findViewById(R.id.site_city);
        siteAddress = (TextView) rootview.findViewById(R.id.site_address);
        siteLatitude = (TextView) rootview.findViewById(R.id.site_latitude);
        siteLongitude = (TextView) rootview.findViewById(R.id.site_longitude);

        init();

        return rootview;
    }

    /**
     * Fills each view from the current site; getters that return null are passed straight to
     * setText.
     */
    private void init(){
        if(site != null){
            siteId.setText(site.getSiteId());
            siteName.setText(site.getSiteName());
            siteRegion.setText(site.getRegion());
            siteProvince.setText(site.getProvince());
            siteCity.setText(site.getCity());
            siteAddress.setText(site.getSiteAddress());
            siteLatitude.setText(site.getLatitude());
            siteLongitude.setText(site.getLongitude());
        } else{
            // The same dash is used for every field when no site is available.
            String strip = "-";
            siteId.setText(strip);
            siteName.setText(strip);
            siteRegion.setText(strip);
            siteProvince.setText(strip);
            siteCity.setText(strip);
            siteAddress.setText(strip);
            siteLatitude.setText(strip);
            siteLongitude.setText(strip);
        }
    }

}
