package com.cydenix.woms.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {

    private static final int GRANT_PERMISSION = 1;

    public void grantAllDevicePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.INTERNET}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, GRANT_PERMISSION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, GRANT_PERMISSION);
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case GRANT_PERMISSION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }

        }
    }

}
