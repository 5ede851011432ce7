/*
 * Fetches PM order metadata from the server and upserts each record into the local table through
 * PMOrderMetadataDAO. Each fetch stores the response body in the shared pmOrderMetaDataList field,
 * then calls savePMOrderMetadata, which iterates that field. The all, manager and staff fetches
 * merge into existing rows. The per-order fetch clears the table first, so it replaces everything
 * stored with one order's metadata. Calls block the calling thread.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.PMOrderMetadata;
import com.cydenix.woms.dao.PMOrderMetadataDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PMOrderMetadataAPI {
    private Activity activity;
    private ApiInterface mInterfaceService;
    private ArrayList<PMOrderMetadata> pmOrderMetaDataList;

    public PMOrderMetadataAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    public void getAllPMOrderMetadata() {
        pmOrderMetaDataList = new ArrayList<>();
        Call<List<PMOrderMetadata>> call = mInterfaceService.getAllPMOrderMetadata();
        try {
            // On IOException the field keeps the empty list assigned above, so the size check
            // skips saving and the failure is only printed.
            pmOrderMetaDataList = (ArrayList<PMOrderMetadata>) call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (pmOrderMetaDataList != null && pmOrderMetaDataList.size() > 0) {
            savePMOrderMetadata();
        }
    }

    public boolean getAllPMOrderMetadataManager(String vendorID) {
        boolean res = true;
        pmOrderMetaDataList = new ArrayList<>();
        Call<List<PMOrderMetadata>> call = mInterfaceService.getAllPMOrderMetadataManager(vendorID);
        try {
            // Returns true whenever no IOException occurs, including for a null or empty body, in
            // which case nothing is saved.
            pmOrderMetaDataList = (ArrayList<PMOrderMetadata>) call.execute().body();
            if (pmOrderMetaDataList != null && pmOrderMetaDataList.size() > 0) {
                savePMOrderMetadata();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public boolean getAllPMOrderMetadataStaff(String userId) {
        boolean res = true;
        pmOrderMetaDataList = new ArrayList<>();
        Call<List<PMOrderMetadata>> call = mInterfaceService.getAllPMOrderMetadataStaff(userId);
        try {
            pmOrderMetaDataList = (ArrayList<PMOrderMetadata>) call.execute().body();
            if (pmOrderMetaDataList != null && pmOrderMetaDataList.size() > 0) {
                savePMOrderMetadata();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public boolean getMetadataSiteByPMOrderId(String pmOrderId) {
        boolean res = true;
        pmOrderMetaDataList = new ArrayList<>();
        Call<List<PMOrderMetadata>> call = mInterfaceService.getMetadataSiteByPMOrderId(pmOrderId);
        try {
            pmOrderMetaDataList = (ArrayList<PMOrderMetadata>) call.execute().body();
            // A null body returns false before clearTable, so existing rows stay.
            if (pmOrderMetaDataList == null) {
                return false;
            }
            // Deletes the whole metadata table, not just this order's rows, before saving; an
            // empty response therefore leaves the table empty.
            clearTable();
            if (pmOrderMetaDataList != null && pmOrderMetaDataList.size() > 0) {
                savePMOrderMetadata();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }



    public void savePMOrderMetadata() {
        PMOrderMetadataDAO pmOrderMetadataDAO = new PMOrderMetadataDAO(activity);
        // Stops at the first insert the DAO reports as failed; later records are not stored and no
        // failure is returned.
        for (PMOrderMetadata pmOrderMetadata : pmOrderMetaDataList) {
            if (!pmOrderMetadataDAO.insertOrUpdatePMOrderMetadata(pmOrderMetadata)) {
                break;
            }
        }
    }
    public void clearTable(){
        PMOrderMetadataDAO pmOrderMetadataDAO = new PMOrderMetadataDAO(activity);
        pmOrderMetadataDAO.deleteTable();
    }
}
