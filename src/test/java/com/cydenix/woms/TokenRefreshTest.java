/*
 * Starts the token-refresh service with the instance-id action, once before login and once after.
 * The first start only keeps the token in UserSession, and the users table does not contain it.
 * After logInAndSynchronize, the second start sends it, and the first user row gets that token as
 * device_token.
 */
package com.cydenix.woms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.cydenix.woms.notification.WomsFirebaseInstanceIDService;
import com.cydenix.woms.utility.UserSession;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest extends ServerAppTest {

    @Test
    public void aSignedInUsersTokenReachesTheServerAndASignedOutOneIsOnlyKept() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The token comes from the same FirebaseInstanceId instance that the service reads.
        String token = FirebaseInstanceId.getInstance().getToken();
        // Started as Android starts the declared service on a new token.
        ServiceController<WomsFirebaseInstanceIDService> service = Robolectric.buildService(WomsFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create();

        // Start id 1: no user is signed in yet, so the token is only stored on the device.
        service.startCommand(0, 1);
        assertEquals(token, new UserSession(service.get()).getDeviceToken());
        assertFalse(server.table("users").toString().contains(token));

        logInAndSynchronize("tina", "tina-pass");
        // Start id 2 follows the login, so the same token now goes to the server.
        service.startCommand(0, 2);
        // The registration is sent asynchronously, so the test waits until the user row has a
        // device_token field before comparing it.
        waitFor(() -> server.table("users").get(0).getAsJsonObject().has("device_token"));
        assertEquals(token, server.table("users").get(0).getAsJsonObject().get("device_token").getAsString());
    }
}
