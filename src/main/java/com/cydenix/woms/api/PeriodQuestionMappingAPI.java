/*
 * Downloads the full list of period-to-question mappings and upserts each into the local table
 * through PeriodQuestionMappingDAO. getAllPeriodQuestionMapping fills periodQuestionMappingList,
 * and savePeriodQuesitionMappingList walks that same field, so the save is only meaningful after
 * the fetch.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.PeriodQuestionMapping;
import com.cydenix.woms.dao.PeriodQuestionMappingDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PeriodQuestionMappingAPI {
    private Activity activity;
    private ApiInterface mInterfaceService;
    private ArrayList<PeriodQuestionMapping> periodQuestionMappingList;

    public PeriodQuestionMappingAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    public boolean getAllPeriodQuestionMapping(){
        boolean res = true;
        periodQuestionMappingList = new ArrayList<>();
        Call<List<PeriodQuestionMapping>> call = mInterfaceService.getPeriodQuestionMappingAPI();
        try {
            // A null body skips saving but still returns true; false comes only from an
            // IOException. Existing mappings are never deleted here.
            periodQuestionMappingList = (ArrayList<PeriodQuestionMapping>) call.execute().body();
            if (periodQuestionMappingList != null){
                savePeriodQuesitionMappingList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void  savePeriodQuesitionMappingList(){
        PeriodQuestionMappingDAO periodQuestionMappingDAO = new PeriodQuestionMappingDAO(activity);
        // Insertion halts at the first mapping the DAO rejects, leaving the rest of the list
        // unsaved without reporting it.
        for (PeriodQuestionMapping questionMapping : periodQuestionMappingList){
            if(!periodQuestionMappingDAO.insertOrUpdatePeriodQuestionMapping(questionMapping)){
                break;
            }
        }
    }
}
