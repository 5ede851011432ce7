/*
 * Downloads sites, filtered by vendor, by region or unfiltered, and upserts them into the local
 * site table through SiteDAO. Each fetch stores the body in the shared siteList field and then
 * calls saveSiteList on it. No method clears the table, so sites from successive fetches
 * accumulate. All calls block and must run off the main thread.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.Site;
import com.cydenix.woms.dao.SiteDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SiteAPI {
    private Activity activity;
    private ApiInterface mInterfaceService;
    private ArrayList<Site> siteList;

    public SiteAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    // get all site by vendor id
    public boolean getAllSiteByVendor(String vendorId) {
        boolean res = true;
        siteList = new ArrayList<>();
        Call<List<Site>> call = mInterfaceService.getAllSiteByVendorAPI(vendorId);
        try {
            // A null body saves nothing but still returns true; only an IOException returns false.
            siteList = (ArrayList<Site>) call.execute().body();
            if(siteList!=null){
                saveSiteList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    // Get All Site by Region
    public boolean getAllSiteByRegion(String region){
        boolean res = true;
        siteList = new ArrayList<>();
        Call<List<Site>> call = mInterfaceService.getAllSiteByRegion(region);
        try {
            // Same rules as the vendor fetch: rows merge into the stored sites, and a null body
            // still counts as success.
            siteList = (ArrayList<Site>) call.execute().body();
            if(siteList!=null){
                saveSiteList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void getAllSite() {
        siteList = new ArrayList<>();
        Call<List<Site>> call = mInterfaceService.getAllSiteAPI();
        try {
            // On IOException siteList stays the empty list above, so the save below iterates
            // nothing; since the method returns void, callers cannot tell a failure from an empty
            // result.
            siteList = (ArrayList<Site>) call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(siteList!=null){
            saveSiteList();
        }
    }

    public void saveSiteList() {
        SiteDAO sitedao = new SiteDAO(activity);
        // Inserts in response order and stops at the first site the DAO fails to store, leaving
        // later sites unsaved.
        for (Site site : siteList) {
        if (!sitedao.insertOrUpdateSite(site)) {
                break;
            }
        }
    }
}
