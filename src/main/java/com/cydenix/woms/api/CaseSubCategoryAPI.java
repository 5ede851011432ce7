/*
 * Downloads all case subcategories and upserts them through CaseSubCategoryDAO. The
 * subCategoryList field hands the reply from getAllCaseSubCategory to saveCaseCategoryList.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.CaseSubCategory;
import com.cydenix.woms.dao.CaseSubCategoryDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CaseSubCategoryAPI {
    private Activity activity;

    private ArrayList<CaseSubCategory> subCategoryList;
    private final ApiInterface mInterfaceService;

    public CaseSubCategoryAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }
    /**
     * Returns false only on an IOException. An error reply has a null body, so it counts as
     * success with nothing saved. No rows are deleted, so the table only gains or updates entries.
     */
    public boolean getAllCaseSubCategory() {
        boolean res = true;
        subCategoryList = new ArrayList<>();
        Call<List<CaseSubCategory>> call = mInterfaceService.getAllCaseSubCategoryAPI();

        try {
            Response<List<CaseSubCategory>> response = call.execute();
            subCategoryList = (ArrayList<CaseSubCategory>) response.body();
            if(subCategoryList != null) {
                saveCaseCategoryList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void saveCaseCategoryList() {
        CaseSubCategoryDAO subCategoryDAO = new CaseSubCategoryDAO(activity);
        // Reads subCategoryList, so this must run after a fetch that set a non-null list. It stops
        // at the first failed upsert.
        for(CaseSubCategory subCategory: subCategoryList) {
            if(!subCategoryDAO.insertOrUpdateCaseSubCategory(subCategory)) {
                break;
            }
        }
    }
}
