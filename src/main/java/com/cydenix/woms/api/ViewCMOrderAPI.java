/*
 * Fetches CM order views from the server with blocking Retrofit calls, by user, vendor, region or
 * order id, and writes them to the local table through ViewCMOrderDAO. The vendor and region
 * fetches replace the whole table. The user and order-id fetches only upsert, so rows absent from
 * their reply stay stored. All four share the cmOrderList field read by saveViewCMOrderListToDB.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.dao.ViewCMOrderDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ViewCMOrderAPI {
    private Activity activity;
    private ArrayList<ViewCMOrder> cmOrderList;
    private ApiInterface mInterfaceService;

    public ViewCMOrderAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    /**
     * A null or empty reply leaves the table as it was and counts as success; only an IOException
     * returns false.
     */
    public boolean getViewCMOrderListByUserId(String userID, String vendorId) {
        boolean res = true;
        cmOrderList = new ArrayList<>();
        Call<List<ViewCMOrder>> call = mInterfaceService.getViewCMOrderListByUserId(userID, vendorId);
        try {
            cmOrderList = (ArrayList<ViewCMOrder>) call.execute().body();
            if (cmOrderList != null && cmOrderList.size() > 0) {
                saveViewCMOrderListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public boolean getViewCMOrderListByVendorId(String vendorId) {
        boolean res = true;
        cmOrderList = new ArrayList<>();
        Call<List<ViewCMOrder>> call = mInterfaceService.getViewCMOrderListByVendorId(vendorId);
        try {
            cmOrderList = (ArrayList<ViewCMOrder>) call.execute().body();
            // A null body returns false here. Because it returns before clearTable, the existing
            // rows are kept instead of wiped.
            if (cmOrderList == null) {
                return false;
            }
            // Clearing before saving makes the table mirror this reply, so an empty list from the
            // server leaves the table empty.
            clearTable();
            if (cmOrderList != null && cmOrderList.size() > 0) {
                saveViewCMOrderListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public boolean getViewCMOrderListByRegion(String region) {
        boolean res = true;
        cmOrderList = new ArrayList<>();
        Call<List<ViewCMOrder>> call = mInterfaceService.getViewCMOrderListByRegion(region);
        try {
            cmOrderList = (ArrayList<ViewCMOrder>) call.execute().body();
            // Same guard as the vendor fetch: without a body the old rows are kept and false is
            // returned.
            if (cmOrderList == null) {
                return false;
            }
            clearTable();
            if (cmOrderList != null && cmOrderList.size() > 0) {
                saveViewCMOrderListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Adds or updates only the orders returned for this id; nothing is removed.
     */
    public boolean getViewCMOrderListByOrderId(String cmOrderId) {
        boolean res = true;
        cmOrderList = new ArrayList<>();
        Call<List<ViewCMOrder>> call = mInterfaceService.getViewCMOrderListByOrderId(cmOrderId);
        try {
            cmOrderList = (ArrayList<ViewCMOrder>) call.execute().body();
            if (cmOrderList != null && cmOrderList.size() > 0) {
                saveViewCMOrderListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Stops at the first order the DAO fails to write. After a clearing fetch, that leaves only
     * the rows written before it.
     */
    public void saveViewCMOrderListToDB() {
        ViewCMOrderDAO cmOrderDAO = new ViewCMOrderDAO(activity);
        for (ViewCMOrder cmOrder : cmOrderList) {
            if (!cmOrderDAO.insertOrUpdateCMOrder(cmOrder))
                break;
        }
    }

    public void clearTable() {
        ViewCMOrderDAO viewCMOrderDAO = new ViewCMOrderDAO(activity);
        viewCMOrderDAO.deleteTable();
    }


}
