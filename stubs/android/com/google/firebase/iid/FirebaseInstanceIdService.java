/*
 * Stand-in for Firebase's instance-id service: an Android Service whose onTokenRefresh is called
 * when it is started with the action com.google.firebase.INSTANCE_ID_EVENT, as Firebase starts it
 * on a new push token. Firebase needs Google's services on a device; none here.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) {
            onTokenRefresh();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
