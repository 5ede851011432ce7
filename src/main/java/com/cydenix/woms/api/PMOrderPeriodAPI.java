/*
 * Downloads every PM order period from the server and upserts each one into the local period table
 * through PMOrderPeriodDAO. The fetch places the body in masterPmPeriodlist, which
 * savePmOrderPeriodList then iterates, so the save depends on a prior successful fetch.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.PMOrderPeriod;
import com.cydenix.woms.dao.PMOrderPeriodDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PMOrderPeriodAPI {
    private Activity activity;
    private ApiInterface mInterfaceService;
    private ArrayList<PMOrderPeriod> masterPmPeriodlist;

    public PMOrderPeriodAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    public boolean getAllPeriodOrderMaster(){
        boolean res = true;
        masterPmPeriodlist = new ArrayList<>();
        Call<List<PMOrderPeriod>> call = mInterfaceService.getAllPmOrderPeriod();
        try {
            // Returns true for any completed call, even a null body; only an IOException yields
            // false. Stored periods are merged, never cleared.
            masterPmPeriodlist = (ArrayList<PMOrderPeriod>) call.execute().body();
            if (masterPmPeriodlist != null){
                savePmOrderPeriodList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void  savePmOrderPeriodList(){
        PMOrderPeriodDAO masterPeriodDAO = new PMOrderPeriodDAO(activity);
        // Stops at the first period the DAO fails to store; later periods are skipped silently.
        for (PMOrderPeriod masterPeriod : masterPmPeriodlist){
            if(!masterPeriodDAO.insertOrUpdatePmOrderPeriod(masterPeriod)){
                break;
            }
        }
    }
}
