package com.cydenix.woms.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {

    private static final int GRANT_PERMISSION = 1;

    public void grantAllDevicePermissions(Activity activity) {
        // One request for all of them, the project's permission list: a request made while another
        // is pending is dropped.
        ActivityCompat.requestPermissions(activity, Constants.PERMISSIONS_LIST, GRANT_PERMISSION);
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
