/*
 * Keeps the signed-in user's details in the "WomsPref" shared preferences file and answers session
 * questions from it. The constructor opens the file once and holds a single editor. Every write
 * method puts its values on that editor and commits right away, and every getter reads the stored
 * preferences directly, so a getter sees a write once its commit has run.
 */
package com.cydenix.woms.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cydenix.woms.activity.LoginActivity;
import com.cydenix.woms.bean.User;

import java.util.HashMap;

public class UserSession {

    int PRIVATE_MODE = 0;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    // Shared Preferences Name
    public static final String PREFER_NAME = "WomsPref";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_USER_ID = "userID";
    public static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public static final String KEY_NAME = "nama";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_LEVEL_ID = "levelID";
    public static final String KEY_DEPT_ID = "deptID";
    private static final String KEY_COMPANY = "userCompany";
    private static final String KEY_OFFLINE_MODE = "offlineMode";
    private static final String KEY_REGION = "region";
    private static final String DEVICE_TOKEN = "deviceToken";

    public UserSession(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Sets the logged-in flag, the user's fields and an offline mode of false, all in one commit,
     * so readers see the new session as a whole.
     */
    public void createUserLoginSession(User user) {

        editor.putBoolean(IS_USER_LOGIN, true);
        editor.putString(KEY_USER_ID, user.getUserId());
        editor.putString(KEY_USERNAME, user.getUserName());
        editor.putString(KEY_NAME, user.getUserFullname());
        editor.putString(KEY_LEVEL_ID, user.getUserLevelId());
        editor.putString(KEY_DEPT_ID, user.getUserDeptId());
        editor.putString(KEY_EMAIL, user.getUserEmailAddr());
        editor.putString(KEY_COMPANY, user.getUserCompany());
        editor.putString(KEY_REGION, user.getRegion());
        editor.putBoolean(KEY_OFFLINE_MODE, false);
        editor.commit();
    }

    public void saveDeviceToken(String deviceToken) {
        editor.putString(DEVICE_TOKEN, deviceToken);
        editor.commit();
    }

    /**
     * Returns true when no session exists, after starting LoginActivity as a new task and clearing
     * the activities above it. Returns false when the user is logged in. So true means the user
     * was sent to log in, not that they are logged in. The new-task flag lets this start an
     * activity from a context that is not an activity.
     */
    public boolean checkLogin(){
        boolean login = true;
        if(!this.isUserLoggedIn()){
            Intent i = new Intent(_context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
            login = true;
        } else {
            login = false;
        }
        return login;
    }

    public void setOfflineMode(Boolean offlineMode){
        editor.putBoolean(KEY_OFFLINE_MODE, offlineMode);
        editor.commit();
    }

    /**
     * Only the username and email go into the map. Either value is null if it was never stored,
     * for example after logoutUser.
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        return user;
    }

    /**
     * Clears every key in the file, not just the user fields. The saved device token and the
     * offline flag go too, so getDeviceToken falls back to its default afterwards.
     */
    public void logoutUser(){
        editor.clear();
        editor.commit();
    }

    public boolean isUserLoggedIn() {
        return pref.getBoolean(IS_USER_LOGIN, false);
    }

    public String getKeyUserId() {
        return pref.getString(KEY_USER_ID, null);
    }

    public String getUsername() {
        return pref.getString(KEY_USERNAME, null);
    }

    public String getFullName() {
        return pref.getString(KEY_NAME, null);
    }

    public String getKeyEmail() {
        return pref.getString(KEY_EMAIL, null);
    }

    public String getKeyLevelId() {
        return pref.getString(KEY_LEVEL_ID, null);
    }

    public String getKeyCompany() {
        return pref.getString(KEY_COMPANY, null);
    }

    public String getRegion() { return pref.getString(KEY_REGION, null); }

    /**
     * Returns false when the flag was never written, for example before the first login or after
     * logout.
     */
    public boolean isOfflineMode(){
        return pref.getBoolean(KEY_OFFLINE_MODE, false);
    }

    public String getDeviceToken() {
        return pref.getString(DEVICE_TOKEN, "");
    }

}
