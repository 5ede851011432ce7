/*
 * Downloads site-tenant records from the server with blocking Retrofit calls and upserts them into
 * the local database. Each fetch replaces the shared siteTenantList field and then calls
 * saveSiteTenantList, so the save always works on the latest reply.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.SiteTenant;
import com.cydenix.woms.dao.SiteTenantDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SiteTenantAPI {
    private final Activity activity;
    private ArrayList<SiteTenant> siteTenantList;
    private ApiInterface mInterfaceService;

    public SiteTenantAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    /**
     * Returns false only when the call throws an IOException. A null body, as Retrofit gives for a
     * non-success HTTP status, skips saving but still returns true.
     */
    public boolean getAllSiteTenantBySiteId(String siteId) {
        boolean res = true;
        siteTenantList = new ArrayList<>();
        Call<List<SiteTenant>> call = mInterfaceService.getAllSiteTenantBySiteAPI(siteId);
        try {
            siteTenantList = (ArrayList<SiteTenant>) call.execute().body();
            if (siteTenantList != null) {
                saveSiteTenantList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Reports nothing to the caller. After an IOException the list is still the empty one set just
     * before the call, so the save that follows writes no rows.
     */
    public void getAllSiteTenant() {
        siteTenantList = new ArrayList<>();
        Call<List<SiteTenant>> call = mInterfaceService.getAllSiteTenantAPI();
        try {
            siteTenantList = (ArrayList<SiteTenant>) call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (siteTenantList != null) {
            saveSiteTenantList();
        }
    }

    /**
     * Needs a fetch first, because the list starts as null. It stops at the first row the DAO
     * fails to write, and rows written before it stay stored.
     */
    public void saveSiteTenantList() {
        SiteTenantDAO siteTenantDAO = new SiteTenantDAO(activity);
        for (SiteTenant siteTenant : siteTenantList) {
            if (!siteTenantDAO.insertOrUpdateSiteTenant(siteTenant))
                break;
        }
    }
}
