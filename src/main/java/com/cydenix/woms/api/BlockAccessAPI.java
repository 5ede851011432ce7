/*
 * Pulls block-access records from the REST service and mirrors them into the local table through
 * BlockAccessDAO. Each fetch method runs a blocking Retrofit call, keeps the decoded list in the
 * shared blockAccessList field, wipes the table, then writes the list back row by row. The save
 * step reads that same field, so saveBlockAccessListToDB only works after a fetch has left a
 * non-null list there.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.BlockAccess;
import com.cydenix.woms.dao.BlockAccessDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BlockAccessAPI {
    private Activity activity;

    private ArrayList<BlockAccess> blockAccessList;
    private ApiInterface mInterfaceService;

    public BlockAccessAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    /**
     * Returns false on an HTTP error status or an IOException, and true otherwise. The call
     * blocks, so Android requires it to run off the main thread.
     */
    public boolean getBlockAccessByPmCmId(String pmCmId) {
        boolean res = true;
        blockAccessList = new ArrayList<>();

        Call<List<BlockAccess>> call = mInterfaceService.getBlockAccessByPmCmId(pmCmId);

        try {
            Response<List<BlockAccess>> response = call.execute();
            if (!response.isSuccessful()) {
                return false;
            }
            blockAccessList = (ArrayList<BlockAccess>) response.body();
            // The table is cleared only after a successful status and before the size check. A
            // successful reply of [] therefore leaves the table empty and returns true, while an
            // error reply returns early and keeps the old rows.
            clearTable();
            if(blockAccessList != null && blockAccessList.size() > 0) {
                saveBlockAccessListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Follows the same flow as getBlockAccessByPmCmId, keyed by user id instead.
     */
    public boolean getBlockAccessByUser(String userId) {
        boolean res = true;
        blockAccessList = new ArrayList<>();

        Call<List<BlockAccess>> call = mInterfaceService.getBlockAccessByUser(userId);

        try {
            Response<List<BlockAccess>> response = call.execute();
            if (!response.isSuccessful()) {
                return false;
            }
            blockAccessList = (ArrayList<BlockAccess>) response.body();
            clearTable();
            if(blockAccessList != null && blockAccessList.size() > 0) {
                saveBlockAccessListToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void saveBlockAccessListToDB() {
        BlockAccessDAO blockAccessDAO = new BlockAccessDAO(activity);
        // Stops at the first row the DAO reports as not written, so later rows stay unsaved and
        // the caller gets no sign of it.
        for(BlockAccess blockAccess: blockAccessList) {
            if(!blockAccessDAO.insertOrUpdateBlockAccess(blockAccess)) {
                break;
            }
        }
    }

    public void clearTable() {
        BlockAccessDAO blockAccessDAO = new BlockAccessDAO(activity);
        blockAccessDAO.deleteTable();
    }
}
