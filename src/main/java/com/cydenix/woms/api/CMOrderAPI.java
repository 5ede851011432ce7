/*
 * Downloads a user's CM orders and upserts them through CMOrderDAO, keeping the decoded list in a
 * field that both the fetch and the save steps use.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.CMOrder;
import com.cydenix.woms.dao.CMOrderDAO;
import com.cydenix.woms.dao.ViewCMOrderDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CMOrderAPI {
    private Activity activity;

    private ArrayList<CMOrder> cmOrderList;
    private ApiInterface mInterfaceService;

    public CMOrderAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    /**
     * Returns false only on an IOException; the status is not checked. An error reply, whose
     * Retrofit body is null, returns true with nothing saved. Nothing is deleted first, so stored
     * orders absent from the reply remain.
     */
    public boolean getCMOrderListByUser(String userID) {
        boolean res = true;
        cmOrderList = new ArrayList<>();

        Call<List<CMOrder>> call = mInterfaceService.getCMOrderListByUser(userID);

        try {
            Response<List<CMOrder>> response = call.execute();
            cmOrderList = (ArrayList<CMOrder>) response.body();
            if(cmOrderList != null && cmOrderList.size() > 0) {
                saveCMOrderListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void saveCMOrderListToDB() {
        CMOrderDAO cmOrderDAO = new CMOrderDAO(activity);
        // Breaks on the first failed upsert, leaving the remaining orders unwritten.
        for(CMOrder cmOrder: cmOrderList) {
             if(!cmOrderDAO.insertOrUpdateCMOrder(cmOrder)) {
                 break;
             }
        }
    }

    /**
     * Wipes the table managed by ViewCMOrderDAO. No method here calls it, so any reset before a
     * fetch is up to the caller.
     */
    public void clearTable() {
        ViewCMOrderDAO viewCMOrderDAO = new ViewCMOrderDAO(activity);
        viewCMOrderDAO.deleteTable();
    }
}
