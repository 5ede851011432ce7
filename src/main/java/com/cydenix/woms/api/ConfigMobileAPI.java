/*
 * Downloads mobile app configuration entries and upserts them through ConfigMobileDAO.
 * getConfigMobileList stores the reply in configMobileAppList, and savePMOrderListStaffToDB writes
 * that field, so the save is valid only after a fetch that returned a list.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.ConfigMobileApp;
import com.cydenix.woms.bean.PMOrder;
import com.cydenix.woms.bean.PMOrderMetadata;
import com.cydenix.woms.dao.ConfigMobileDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ConfigMobileAPI {
    private Activity activity;

    private ArrayList<ConfigMobileApp> configMobileAppList;
    private ArrayList<PMOrder> pmOrderList;
    private ArrayList<PMOrderMetadata> pmOrderMetaDataList;
    private ApiInterface mInterfaceService;

    public ConfigMobileAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    /**
     * Returns false only on an IOException. An error status gives a null body and still returns
     * true, and an empty list skips the save. The call blocks, so keep it off the main thread.
     */
    public boolean getConfigMobileList() {
        boolean res = true;
        configMobileAppList = new ArrayList<>();

        Call<List<ConfigMobileApp>> call = mInterfaceService.getAllConfigMobileAPI();

        try {
            Response<List<ConfigMobileApp>> response = call.execute();
            configMobileAppList = (ArrayList<ConfigMobileApp>) response.body();
            if(configMobileAppList != null && configMobileAppList.size() > 0) {
                savePMOrderListStaffToDB();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void savePMOrderListStaffToDB() {
        ConfigMobileDAO configMobileDAO = new ConfigMobileDAO(activity);
        // Stops at the first config entry the DAO fails to write, leaving the rest unsaved.
        for(ConfigMobileApp configMobileApp: configMobileAppList) {
            if(!configMobileDAO.insertOrUpdateConfig(configMobileApp)) {
                break;
            }
        }
    }
}
