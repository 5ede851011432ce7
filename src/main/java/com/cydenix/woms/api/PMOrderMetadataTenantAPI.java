/*
 * Mirrors the metadata sync for tenant metadata: it uses the same PMOrderMetadata bean but writes
 * through PMOrderMetadataTenantDAO into its own table. Each fetch places the response in the
 * shared pmOrderMetaDataTenantList field, and savePMOrderMetadataTenant then walks that field.
 * That field must therefore be set by a fetch before any save. The all, manager and staff fetches
 * merge, while the per-order fetch empties the tenant table first. All requests use blocking
 * execute() and belong off the main thread.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.PMOrderMetadata;
import com.cydenix.woms.dao.PMOrderMetadataTenantDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PMOrderMetadataTenantAPI {

    private Activity activity;
    private ApiInterface mInterfaceService;
    private ArrayList<PMOrderMetadata> pmOrderMetaDataTenantList;

    public PMOrderMetadataTenantAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    public void getAllPMOrderMetadataTenant() {
        pmOrderMetaDataTenantList = new ArrayList<>();
        Call<List<PMOrderMetadata>> call = mInterfaceService.getAllPMOrderMetadataTenant();
        try {
            // An IOException leaves the empty list created above, so nothing is saved and the
            // caller gets no signal, since this method returns void.
            pmOrderMetaDataTenantList = (ArrayList<PMOrderMetadata>) call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (pmOrderMetaDataTenantList != null && pmOrderMetaDataTenantList.size() > 0) {
            savePMOrderMetadataTenant();
        }
    }

    public boolean getAllPMOrderMetadataTenantManager(String vendorID) {
        boolean res = true;
        pmOrderMetaDataTenantList = new ArrayList<>();
        Call<List<PMOrderMetadata>> call = mInterfaceService.getAllPMOrderMetadataTenantManager(vendorID);
        try {
            // A null or empty body is treated as success: the method returns true and saves
            // nothing.
            pmOrderMetaDataTenantList = (ArrayList<PMOrderMetadata>) call.execute().body();
            if (pmOrderMetaDataTenantList != null && pmOrderMetaDataTenantList.size() > 0) {
                savePMOrderMetadataTenant();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public boolean getAllPMOrderMetadataTenantStaff(String userId) {
        boolean res = true;
        pmOrderMetaDataTenantList = new ArrayList<>();
        Call<List<PMOrderMetadata>> call = mInterfaceService.getAllPMOrderMetadataTenantStaff(userId);
        try {
            pmOrderMetaDataTenantList = (ArrayList<PMOrderMetadata>) call.execute().body();
            if (pmOrderMetaDataTenantList != null && pmOrderMetaDataTenantList.size() > 0) {
                savePMOrderMetadataTenant();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public boolean getMetadataTenantByPMOrderId(String pmOrderId) {
        boolean res = true;
        pmOrderMetaDataTenantList = new ArrayList<>();
        Call<List<PMOrderMetadata>> call = mInterfaceService.getMetadataTenantByPMOrderId(pmOrderId);
        try {
            pmOrderMetaDataTenantList = (ArrayList<PMOrderMetadata>) call.execute().body();
            // A null body, such as a non-success HTTP response, returns false and keeps the stored
            // tenant rows untouched.
            if (pmOrderMetaDataTenantList == null) {
                return false;
            }
            // Clears every tenant row before saving this order's list, so after a successful call
            // the table holds only this order's tenant metadata.
            clearTable();
            if (pmOrderMetaDataTenantList != null && pmOrderMetaDataTenantList.size() > 0) {
                savePMOrderMetadataTenant();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void savePMOrderMetadataTenant() {
        PMOrderMetadataTenantDAO pmOrderMetadataTenantDAO = new PMOrderMetadataTenantDAO(activity);
        // Inserts in response order and breaks on the first failed insert; e.g. with 5 records and
        // a failure on the 2nd, only the 1st is kept.
        for (PMOrderMetadata pmOrderMetadataTenant : pmOrderMetaDataTenantList) {
            if (!pmOrderMetadataTenantDAO.insertOrUpdatePMOrderMetadataTenant(pmOrderMetadataTenant)) {
                break;
            }
        }
    }
    public void clearTable(){
        PMOrderMetadataTenantDAO pmOrderMetadataTenantDAO = new PMOrderMetadataTenantDAO(activity);
        pmOrderMetadataTenantDAO.deleteTable();
    }
}
