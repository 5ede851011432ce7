/*
 * Downloads all severity entries and upserts them into the local table through SeverityDAO.
 * getAllSeverity fills severityList and saveSeverityList iterates it, so the save must come after
 * a fetch.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.Severity;
import com.cydenix.woms.dao.SeverityDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SeverityAPI {
    private Activity activity;
    private final ApiInterface mInterfaceService;
    private ArrayList<Severity> severityList;

    public SeverityAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }


    public  boolean getAllSeverity() {
        boolean res = true;
        severityList = new ArrayList<>();
        Call<List<Severity>> call = mInterfaceService.getAllSeverityAPI();
        try {
            // A null body leaves nothing saved but the method still reports true; false means an
            // IOException.
            severityList = (ArrayList<Severity>) call.execute().body();
            if (severityList != null) {
                saveSeverityList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }


    public void saveSeverityList() {
        SeverityDAO severityDAO = new SeverityDAO(activity);
        // Breaks at the first severity the DAO fails to store, silently dropping the rest.
        for (Severity severity : severityList) {
            if (!severityDAO.insertOrUpdateSeverity(severity)) {
                break;
            }
        }
    }
}
