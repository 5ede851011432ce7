/*
 * Syncs user records from the server into the local table, by vendor or by region, through the
 * shared userList field read by saveUserList. It also resolves a single user for display without
 * storing it.
 */
package com.cydenix.woms.api;

import android.app.Activity;

import com.cydenix.woms.bean.User;
import com.cydenix.woms.dao.UserDAO;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class UserAPI {
    private Activity activity;
    private ArrayList<User> userList;
    private ApiInterface mInterfaceService;

    public UserAPI(Activity activity) {
        this.activity = activity;
        mInterfaceService = APIClient.getClient().create(ApiInterface.class);
    }

    /**
     * Returns false only on an IOException. A null body saves nothing and still returns true, and
     * rows are upserted, never cleared.
     */
    public boolean getListUserByVendorId(String vendorId) {
        boolean res = true;
        userList = new ArrayList<>();
        Call<List<User>> call = mInterfaceService.getListUserByVendorId(vendorId);
        try {
            userList = (ArrayList<User>) call.execute().body();
            if (userList != null) {
                saveUserList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same flow as the vendor lookup, keyed by region.
     */
    public boolean getListUserByRegion(String region) {
        boolean res = true;
        userList = new ArrayList<>();
        Call<List<User>> call = mInterfaceService.getListUserByRegion(region);
        try {
            userList = (ArrayList<User>) call.execute().body();
            if (userList != null) {
                saveUserList();
            }
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Never returns null: whatever fails, the result carries at least the given id as both name
     * and full name. A null id throws at the regex check.
     */
    public User getUserByUserId(String userId) {
        User user = new User();
        // Only numeric ids are looked up on the server; otherwise the id doubles as the name
        if (userId.matches("^[0-9]+$")) {
            Call<User> call = mInterfaceService.getUserByUserId(userId);
            try {
                user = call.execute().body();
                // A user sent back without a name is kept, but both of its name fields are
                // overwritten with the id.
                if (user == null || user.getUserName() == null) {
                    if (user == null) {
                        user = new User();
                    }
                    user.setUserName(userId);
                    user.setUserFullname(userId);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Here user is still the empty User from the start, since the failed call never
                // assigned it.
                user.setUserName(userId);
                user.setUserFullname(userId);
            }
        } else {
            user.setUserName(userId);
            user.setUserFullname(userId);
        }
        return user;
    }

    public void saveUserList() {
        UserDAO userDAO = new UserDAO(activity);
        for (User user : userList) {
            if (!userDAO.insertOrUpdateUser(user))
                break;
        }
    }

    public void clearTable() {
        UserDAO userDAO = new UserDAO(activity);
        userDAO.deleteTable();
    }
}
