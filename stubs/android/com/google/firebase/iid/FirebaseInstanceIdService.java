/*
 * Stand-in for Firebase's instance-id service: an Android Service whose onTokenRefresh is called
 * by whatever asks for a new push token. Firebase needs Google's services on a device; none here.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
