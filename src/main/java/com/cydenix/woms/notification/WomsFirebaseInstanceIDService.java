/*
 * Handles a Firebase instance-ID token refresh. It reads the new token, stores it in the user
 * session and tries to read the device IMEI. When a user is logged in, it sends the token to the
 * server with the user id, the platform string "android" and the IMEI, through an asynchronous
 * Retrofit call whose outcome is only logged.
 */
package com.cydenix.woms.notification;

import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.cydenix.woms.bean.Result;
import com.cydenix.woms.interfaces.ApiInterface;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.UserSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WomsFirebaseInstanceIDService extends FirebaseInstanceIdService
{
    @Override
    public void onTokenRefresh()
    {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("TOKEN", "Refreshed token: " + refreshedToken);

        // save the token to the user session
        UserSession userSession = new UserSession(this);
        // The token is saved before the login check, so a token that arrives while no one is
        // logged in is still kept locally, though it is not registered with the server.
        userSession.saveDeviceToken(refreshedToken);

        // get imei number
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Stays null when READ_PHONE_STATE is not granted, because getDeviceId then throws
        // SecurityException; the registration call still goes ahead, with a null IMEI.
        String deviceImei = null;
        try
        {
            deviceImei = telephonyManager.getDeviceId();
        }
        catch (SecurityException e)
        {
            Log.d("TOKEN", "device id not available: " + e.getMessage());
        }

        // register device token
        if (userSession.isUserLoggedIn())
        {
            Log.d("TOKEN", "user logged in: " + userSession.getKeyUserId());

            // create interface retrofit
            ApiInterface mInterfaceService = APIClient.getClient().create(ApiInterface.class);
            // Built only for a logged-in user; the same session user id that is logged above is
            // the one sent.
            Call<Result> mService = mInterfaceService.registerDeviceToken(userSession.getKeyUserId(), refreshedToken, "android", deviceImei);

            mService.enqueue(new Callback<Result>()
            {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response)
                {
                    // A non-2xx status and an empty body are both treated as failure, and only the
                    // HTTP status is logged; getRc is read on the success path but only logged,
                    // not checked.
                    if (!response.isSuccessful() || response.body() == null)
                    {
                        Log.d("REGISTER TOKEN", "register token failed, http status " + response.code());
                        return;
                    }
                    Log.d("REGISTER TOKEN", "REGISTER DEVICE SUCCESS " + response.body().getRc());
                    Log.d("REGISTER TOKEN", "register token success");
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t)
                {
                    // Reached on network or conversion errors, with no retry; the token stays
                    // saved in the session either way.
                    call.cancel();
                    t.printStackTrace();
                    Log.d("REGISTER TOKEN", "register token failed");
                }
            });
        }
    }
}
