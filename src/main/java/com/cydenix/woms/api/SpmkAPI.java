/*
 * Keeps the local spmk table in step with the server for one trouble ticket number. A single
 * SpmkDAO, created in the constructor, handles lookups, saves and clearing. The server is only
 * asked when no local record carries that number or the stored record has status "1".
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.Spmk;
import com.cydenix.woms.dao.SpmkDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SpmkAPI {
    private Activity activity;
    private ArrayList<Spmk> spmkList;
    private ApiInterface mInterfaceService;
    private SpmkDAO spmkDAO;

    public SpmkAPI(Activity activity) {
        this.activity = activity;
        this.spmkDAO = new SpmkDAO(activity);
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    public boolean getSpmkListByTTNo(String ttNo) {
        boolean res = true;
        spmkList = new ArrayList<>();
        // Decides whether to call the server. If a local record exists and its status is not "1",
        // the method returns true without any network call.
        Spmk spmkLocal = spmkDAO.getSpmkByTtNo(ttNo);
        if (spmkLocal.getSpmkTtNo() != null) {
            if (spmkLocal.getStatus().equals("1")) {
                Call<List<Spmk>> call = mInterfaceService.getSpmkListByTTNo(ttNo);
                try {
                    // execute() blocks the calling thread. A null body skips saving and still
                    // returns true; only an IOException returns false.
                    spmkList = (ArrayList<Spmk>) call.execute().body();
                    if (spmkList != null) {
                        saveSpmkList();
                    }
                } catch (IOException e) {
                    res = false;
                    e.printStackTrace();
                }
            }
        } else {
            Call<List<Spmk>> call = mInterfaceService.getSpmkListByTTNo(ttNo);
            try {
                spmkList = (ArrayList<Spmk>) call.execute().body();
                if (spmkList != null) {
                    saveSpmkList();
                }
            } catch (IOException e) {
                res = false;
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Stops at the first row the DAO fails to write, and rows before it stay saved. Nothing is
     * cleared first, so stale rows remain.
     */
    public void saveSpmkList() {
        for (Spmk spmk : spmkList) {
            if (!spmkDAO.insertOrUpdateSpmk(spmk))
                break;
        }
    }

    public void clearTable() {
        spmkDAO.deleteTable();
    }
}
