/*
 * Fetches a single vendor by id with a blocking Retrofit call and upserts it into the local vendor
 * table.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.Vendor;
import com.cydenix.woms.dao.VendorDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;

import retrofit2.Call;

public class VendorAPI {
    private Activity activity;
    private Vendor vendor;
    private ApiInterface mInterfaceService;
    private VendorDAO vendorDAO;

    public VendorAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    /**
     * Returns false only on an IOException. A null body skips the write and still returns true,
     * and the upsert's own result is ignored. The vendor field holds the last reply, including
     * null.
     */
    public boolean getVendorByID(String vendorId) {
        boolean res = true;
        vendorDAO = new VendorDAO(activity);
        vendor = new Vendor();
        Call<Vendor> call = mInterfaceService.getVendorByID(vendorId);
        try {
            vendor = call.execute().body();
            if (vendor != null) {
                vendorDAO.insertOrUpdateVendor(vendor);
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }


}
