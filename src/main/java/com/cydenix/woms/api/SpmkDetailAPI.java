/*
 * Fetches the detail rows for one spmk ticket number with a blocking Retrofit call and upserts
 * them through a fresh SpmkDetailDAO. clearTable wipes the local table.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.SpmkDetail;
import com.cydenix.woms.dao.SpmkDetailDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SpmkDetailAPI {
    private Activity activity;
    private ArrayList<SpmkDetail> spmkDetailList;
    private ApiInterface mInterfaceService;

    public SpmkDetailAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    /**
     * Returns false only on an IOException. A null body, as for a non-success HTTP status, means
     * nothing is saved, but true is still returned.
     */
    public boolean getSpmkDetailBySpmkTtNo(String spmkTtNo) {
        boolean res = true;
        spmkDetailList = new ArrayList<>();
        Call<List<SpmkDetail>> call = mInterfaceService.getSpmkDetailBySpmkTtNo(spmkTtNo);
        try {
            spmkDetailList = (ArrayList<SpmkDetail>) call.execute().body();
            if (spmkDetailList != null) {
                saveSpmkDetailList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Writes the list from the last fetch in order and stops at the first failed upsert, keeping
     * the earlier rows.
     */
    public void saveSpmkDetailList() {
        SpmkDetailDAO spmkDetailDAO = new SpmkDetailDAO(activity);
        for (SpmkDetail spmk : spmkDetailList) {
            if (!spmkDetailDAO.insertOrUpdateSpmkDetail(spmk))
                break;
        }
    }

    public void clearTable() {
        SpmkDetailDAO spmkDetailDAO = new SpmkDetailDAO(activity);
        spmkDetailDAO.deleteTable();
    }
}
