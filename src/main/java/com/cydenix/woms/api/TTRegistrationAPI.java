/*
 * Loads trouble-ticket registrations from the server, either for one user within a vendor or for a
 * whole vendor, and upserts them locally. Both fetch methods overwrite the shared ttList and then
 * call saveTTList, so the last fetch decides what is saved. Neither clears the table first, so
 * rows missing from the reply stay stored.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.TTRegistration;
import com.cydenix.woms.dao.TTRegistrationDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TTRegistrationAPI {
    private Activity activity;
    private ArrayList<TTRegistration> ttList;
    private ApiInterface mInterfaceService;

    public TTRegistrationAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    /**
     * Returns false only if the blocking call throws an IOException. A null body skips saving but
     * still returns true.
     */
    public boolean getTTByUserId(String userID, String vendorId) {
        boolean res = true;
        ttList = new ArrayList<>();
        Call<List<TTRegistration>> call = mInterfaceService.getTTByUserIdAPI(userID, vendorId);
        try {
            ttList = (ArrayList<TTRegistration>) call.execute().body();
            if (ttList != null) {
                saveTTList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same flow as the user lookup, keyed only by vendor id.
     */
    public boolean getTTByVendorId(String vendorId) {
        boolean res = true;
        ttList = new ArrayList<>();
        Call<List<TTRegistration>> call = mInterfaceService.getTTByVendorIdAPI(vendorId);
        try {
            ttList = (ArrayList<TTRegistration>) call.execute().body();
            if (ttList != null) {
                saveTTList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Stops at the first registration the DAO fails to write, leaving earlier ones in place.
     */
    public void saveTTList() {
        TTRegistrationDAO ttRegistrationDAO = new TTRegistrationDAO(activity);
        for (TTRegistration ttRegistration : ttList) {
            if (!ttRegistrationDAO.insertOrUpdateTT(ttRegistration))
                break;
        }
    }

    public void clearTable() {
        TTRegistrationDAO ttRegistrationDAO = new TTRegistrationDAO(activity);
        ttRegistrationDAO.deleteTable();
    }
}
