/*
 * Downloads the material master list and upserts it into the local table through MaterialDAO.
 * getAllMaterial leaves the reply in materialList for saveMaterialList.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.Material;
import com.cydenix.woms.dao.MaterialDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MaterialAPI {
    private Activity activity;

    private ArrayList<Material> materialList;
    private ApiInterface mInterfaceService;

    public MaterialAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }
    /**
     * Returns false only on an IOException. A null body, as from an error reply, skips saving and
     * returns true. Stored materials absent from the reply are kept.
     */
    public boolean getAllMaterial() {
        boolean res = true;
        materialList = new ArrayList<>();
        Call<List<Material>> call = mInterfaceService.getAllMaterialAPI();

        try {
            Response<List<Material>> response = call.execute();
            materialList = (ArrayList<Material>) response.body();
            if(materialList != null) {
                saveMaterialList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void saveMaterialList() {
        MaterialDAO materialDAO = new MaterialDAO(activity);
        // Stops at the first material the DAO reports as not written; later ones stay unsaved.
        for(Material material: materialList) {
            if(!materialDAO.insertOrUpdateMaterial(material)) {
                break;
            }
        }
    }
}
