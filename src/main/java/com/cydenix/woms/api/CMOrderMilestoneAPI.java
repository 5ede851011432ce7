/*
 * Fetches CM order milestones by user, vendor or order id and upserts them locally through
 * CMOrderMilestoneDAO. The fetch methods fill one shared list, and saveCMOrderMilestoneListToDB
 * reads it. Only the per-order fetch removes stored rows first, and only those of that order. The
 * user and vendor fetches merge into existing rows.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.CMOrderMilestone;
import com.cydenix.woms.dao.CMOrderMilestoneDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CMOrderMilestoneAPI {
    private Activity activity;

    private ArrayList<CMOrderMilestone> cmOrderMilestoneList;
    private ApiInterface mInterfaceService;

    public CMOrderMilestoneAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    /**
     * Returns false only on an IOException. With an error status the body is null, so it returns
     * true and writes nothing. The call blocks, so keep it off the main thread.
     */
    public boolean getCMOrderMilestoneByUserId(String userID) {
        boolean res = true;
        cmOrderMilestoneList = new ArrayList<>();

        Call<List<CMOrderMilestone>> call = mInterfaceService.getCMOrderMilestoneByUserId(userID);

        try {
            Response<List<CMOrderMilestone>> response = call.execute();
            cmOrderMilestoneList = (ArrayList<CMOrderMilestone>) response.body();
            if(cmOrderMilestoneList != null && cmOrderMilestoneList.size() > 0) {
                saveCMOrderMilestoneListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Follows the same merge-only flow as getCMOrderMilestoneByUserId, keyed by vendor id.
     */
    public boolean getCMOrderMilestoneByVendorId(String vendorId) {
        boolean res = true;
        cmOrderMilestoneList = new ArrayList<>();

        Call<List<CMOrderMilestone>> call = mInterfaceService.getCMOrderMilestoneByVendorId(vendorId);

        try {
            Response<List<CMOrderMilestone>> response = call.execute();
            cmOrderMilestoneList = (ArrayList<CMOrderMilestone>) response.body();
            if(cmOrderMilestoneList != null && cmOrderMilestoneList.size() > 0) {
                saveCMOrderMilestoneListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public boolean getCMOrderMilestoneByOrderId(String cmOrderId) {
        boolean res = true;
        cmOrderMilestoneList = new ArrayList<>();

        Call<List<CMOrderMilestone>> call = mInterfaceService.getCMOrderMilestoneByOrderId(cmOrderId);

        try {
            Response<List<CMOrderMilestone>> response = call.execute();
            cmOrderMilestoneList = (ArrayList<CMOrderMilestone>) response.body();
            // The delete needs only a non-null body. An empty reply of [] still drops every stored
            // milestone for cmOrderId and saves none, while an error reply (null body) keeps them.
            if(cmOrderMilestoneList != null) {
                new CMOrderMilestoneDAO(activity).deleteTableByCmOrderId(cmOrderId);
            }
            if(cmOrderMilestoneList != null && cmOrderMilestoneList.size() > 0) {
                saveCMOrderMilestoneListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void saveCMOrderMilestoneListToDB() {
        CMOrderMilestoneDAO cmOrderMilestoneDAO = new CMOrderMilestoneDAO(activity);
        // Breaks on the first failed upsert, so later milestones are not written.
        for(CMOrderMilestone cmOrderMilestone: cmOrderMilestoneList) {
            if(!cmOrderMilestoneDAO.insertOrUpdateCMOrderMilestone(cmOrderMilestone)) {
                break;
            }
        }
    }

    /**
     * Drops milestone rows for every order. No fetch here calls it.
     */
    public void clearTable() {
        CMOrderMilestoneDAO cmOrderMilestoneDAO = new CMOrderMilestoneDAO(activity);
        cmOrderMilestoneDAO.deleteTable();
    }
}
