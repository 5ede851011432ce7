/*
 * Fetches CM order metadata from the REST service by user, vendor or order id and upserts it into
 * the local table through CMOrderMetadataDAO. All four fetch methods fill one list field, and
 * saveViewCMOrderListToDB reads it, so a save must follow a fetch that left a non-null list. Only
 * getCMMetadataByCMOrderId checks the HTTP status and clears the table first. The other three
 * merge the reply into whatever rows already exist.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.CMOrderMetadata;
import com.cydenix.woms.dao.CMOrderMetadataDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CMOrderMetadataAPI {
    private Activity activity;

    private ArrayList<CMOrderMetadata> cmOrderMetadataList;
    private ApiInterface mInterfaceService;

    public CMOrderMetadataAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    /**
     * Returns false only on an IOException. With an error status the body is null, so it returns
     * true and saves nothing. The call blocks, so run it off the main thread.
     */
    public boolean getCMOrderMetadataByUserId(String userID) {
        boolean res = true;
        cmOrderMetadataList = new ArrayList<>();

        Call<List<CMOrderMetadata>> call = mInterfaceService.getCMOrderMetadataByUserId(userID);

        try {
            Response<List<CMOrderMetadata>> response = call.execute();
            cmOrderMetadataList = (ArrayList<CMOrderMetadata>) response.body();
            if(cmOrderMetadataList != null && cmOrderMetadataList.size() > 0) {
                saveViewCMOrderListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Follows the same merge-only flow as getCMOrderMetadataByUserId, keyed by vendor id.
     */
    public boolean getCMOrderMetadataByVendorId(String vendorId) {
        boolean res = true;
        cmOrderMetadataList = new ArrayList<>();

        Call<List<CMOrderMetadata>> call = mInterfaceService.getCMOrderMetadataByVendorId(vendorId);

        try {
            Response<List<CMOrderMetadata>> response = call.execute();
            cmOrderMetadataList = (ArrayList<CMOrderMetadata>) response.body();
            if(cmOrderMetadataList != null && cmOrderMetadataList.size() > 0) {
                saveViewCMOrderListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Follows the same merge-only flow, keyed by order id through the service's
     * getCMOrderMetadataByOrderId.
     */
    public boolean getCMOrderMetadataByOrderId(String cmOrderId) {
        boolean res = true;
        cmOrderMetadataList = new ArrayList<>();

        Call<List<CMOrderMetadata>> call = mInterfaceService.getCMOrderMetadataByOrderId(cmOrderId);

        try {
            Response<List<CMOrderMetadata>> response = call.execute();
            cmOrderMetadataList = (ArrayList<CMOrderMetadata>) response.body();
            if(cmOrderMetadataList != null && cmOrderMetadataList.size() > 0) {
                saveViewCMOrderListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Replaces the table instead of merging. An error status returns false and leaves the rows
     * alone. Any successful reply wipes the table, so a reply of [] leaves it empty and returns
     * true.
     */
    public boolean getCMMetadataByCMOrderId(String cmOrderId) {
        boolean res = true;
        cmOrderMetadataList = new ArrayList<>();

        Call<List<CMOrderMetadata>> call = mInterfaceService.getCMOrderMetadataByCMOrderId(cmOrderId);

        try {
            Response<List<CMOrderMetadata>> response = call.execute();
            if (!response.isSuccessful()) {
                return false;
            }
            cmOrderMetadataList = (ArrayList<CMOrderMetadata>) response.body();
            // clearTable drops every stored row, not only those of cmOrderId, so after this call
            // the table holds only this order's metadata.
            clearTable();
            if(cmOrderMetadataList != null && cmOrderMetadataList.size() > 0) {
                saveViewCMOrderListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void saveViewCMOrderListToDB() {
        CMOrderMetadataDAO cmOrderMetadataDAO = new CMOrderMetadataDAO(activity);
        // Stops at the first entry the DAO reports as failed; later entries are skipped without
        // notice.
        for(CMOrderMetadata cmOrderMetadata: cmOrderMetadataList) {
            if(!cmOrderMetadataDAO.insertOrUpdateCMOrderMetadata(cmOrderMetadata)) {
                break;
            }
        }
    }

    public void clearTable() {
        CMOrderMetadataDAO cmOrderMetadataDAO = new CMOrderMetadataDAO(activity);
        cmOrderMetadataDAO.deleteTable();
    }
}
