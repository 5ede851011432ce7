/*
 * Fetches the full tenant list with one blocking Retrofit call and upserts each tenant into the
 * local database through TenantDAO.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.Tenant;
import com.cydenix.woms.dao.TenantDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TenantAPI {
    private final Activity activity;
    private ArrayList<Tenant> tenantList;
    private ApiInterface mInterfaceService;

    public TenantAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    /**
     * Returns false only for an IOException. A null body, such as for a non-success HTTP status,
     * saves nothing and returns true.
     */
    public boolean getAllTenant() {
        boolean res = true;
        tenantList = new ArrayList<>();
        Call<List<Tenant>> call = mInterfaceService.getAllTenantAPI();
        try {
            tenantList = (ArrayList<Tenant>) call.execute().body();
            if (tenantList != null) {
                saveTenantList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Works on the list from the last fetch and stops at the first tenant the DAO fails to write,
     * keeping earlier ones.
     */
    public void saveTenantList() {
        TenantDAO tenantDAO = new TenantDAO(activity);
        for (Tenant tenant : tenantList) {
            if (!tenantDAO.insertOrUpdateTenant(tenant))
                break;
        }
    }
}
