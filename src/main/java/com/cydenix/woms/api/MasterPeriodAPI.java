/*
 * Fetches master period records and upserts them into the local table through MasterPeriodDAO.
 * getAllPeriodMaster stores the reply in masterPeriodlist for savePeriodList to write.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.MasterPeriod;
import com.cydenix.woms.dao.MasterPeriodDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MasterPeriodAPI {
    private Activity activity;

    private ArrayList<MasterPeriod> masterPeriodlist;
    private ApiInterface mInterfaceService;

    public MasterPeriodAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }
    /**
     * Returns false only on an IOException. A null body skips the save and an empty list writes
     * nothing. No rows are deleted first, so stored periods missing from the reply remain.
     */
    public boolean getAllPeriodMaster() {
        boolean res = true;
        masterPeriodlist = new ArrayList<>();
        Call<List<MasterPeriod>> call = mInterfaceService.getAllMasterPeriod();

        try {
            Response<List<MasterPeriod>> response = call.execute();
            masterPeriodlist = (ArrayList<MasterPeriod>) response.body();
            if(masterPeriodlist != null) {
                savePeriodList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void savePeriodList() {
        MasterPeriodDAO masterPeriodDAO = new MasterPeriodDAO(activity);
        // Each period goes through the DAO's insertOrUpdateMaterial, and the loop ends at the
        // first one reported as not written.
        for(MasterPeriod masterPeriod: masterPeriodlist) {
            if(!masterPeriodDAO.insertOrUpdateMaterial(masterPeriod)) {
                break;
            }
        }
    }
}
