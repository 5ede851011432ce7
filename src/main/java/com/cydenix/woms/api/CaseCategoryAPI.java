/*
 * Downloads the full case category list and upserts each entry into the local table through
 * CaseCategoryDAO. The caseCategoryList field carries the reply from getAllCaseCategory to
 * saveCaseCategoryList.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.CaseCategory;
import com.cydenix.woms.dao.CaseCategoryDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CaseCategoryAPI {
    private Activity activity;

    private ArrayList<CaseCategory> caseCategoryList;
    private final ApiInterface mInterfaceService;

    public CaseCategoryAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }
    /**
     * Returns false only on an IOException. A null body skips the save, and an empty list runs the
     * save loop zero times. Nothing is deleted, so categories dropped on the server stay stored.
     */
    public boolean getAllCaseCategory() {
        boolean res = true;
        caseCategoryList = new ArrayList<>();
        Call<List<CaseCategory>> call = mInterfaceService.getAllCaseCategoryAPI();

        try {
            Response<List<CaseCategory>> response = call.execute();
            caseCategoryList = (ArrayList<CaseCategory>) response.body();
            if(caseCategoryList != null) {
                saveCaseCategoryList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void saveCaseCategoryList() {
        CaseCategoryDAO caseCategoryDAO = new CaseCategoryDAO(activity);
        // Halts at the first entry the DAO fails to write; the rest are skipped.
        for(CaseCategory caseCategory: caseCategoryList) {
            if(!caseCategoryDAO.insertOrUpdateCaseCategory(caseCategory)) {
                break;
            }
        }
    }
}
