/*
 * Pulls the history entries of one trouble ticket from the server with a blocking call and upserts
 * them into the local table through TTHistoryDAO. clearTable deletes that table.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.TTHistory;
import com.cydenix.woms.dao.TTHistoryDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TTHistoryAPI {
    private Activity activity;
    private ArrayList<TTHistory> ttHistoryList;
    private ApiInterface mInterfaceService;

    public TTHistoryAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    public boolean getTTHistoryByTtNo( String ttNo) {
        boolean res = true;
        ttHistoryList = new ArrayList<>();
        Call<List<TTHistory>> call = mInterfaceService.getTTHistoryByTtNo(ttNo);
        try {
            ttHistoryList = (ArrayList<TTHistory>) call.execute().body();
            // A null or empty reply leaves the table untouched and, unlike an IOException, still
            // counts as success.
            if (ttHistoryList != null && ttHistoryList.size() > 0) {
                saveTTHistoryListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Reads the list set by the last fetch and stops at the first entry the DAO fails to write.
     * Entries before it stay written.
     */
    public void saveTTHistoryListToDB() {
        TTHistoryDAO ttHistoryDAO = new TTHistoryDAO(activity);
        for (TTHistory ttHistory : ttHistoryList) {
            if (!ttHistoryDAO.insertOrUpdateTTHistory(ttHistory))
                break;
        }
    }

    public void clearTable() {
        TTHistoryDAO ttHistoryDAO = new TTHistoryDAO(activity);
        ttHistoryDAO.deleteTable();
    }
}
