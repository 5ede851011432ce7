package com.cydenix.woms;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cydenix.woms.activity.LoginActivity;
import com.cydenix.woms.activity.MainActivity;
import com.cydenix.woms.activity.SynchronizeActivity;
import com.cydenix.woms.rest.APIClient;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.WomsServer;

/**
 * Starts the stand-in server with the tests' own data file for each test and points the app at
 * it; drives the app's screens the way the program joins them.
 */
public abstract class ServerAppTest extends InstalledAppTest {
    protected WomsServer server;

    @Before
    public void startServer() throws Exception {
        server = WomsServer.start(new File("src/test/resources/woms-test-data.json"), 0);
        System.setProperty(APIClient.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(APIClient.SERVER_URL_PROPERTY);
    }

    /** Runs the main thread's queue until the condition holds (background tasks post to it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next screen the activity starts (the permission request's intent is passed over). */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                while (next[0] != null && next[0].getComponent() == null) {
                    next[0] = shadowOf(activity).getNextStartedActivity();
                }
                return next[0] != null;
            }
        });
        return next[0];
    }

    protected static LoginActivity submitLogin(Intent intent, String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in from the login screen, synchronises, and returns the dashboard that follows. */
    protected MainActivity logInAndSynchronize(String username, String password) throws Exception {
        LoginActivity login = submitLogin(new Intent(), username, password);
        Intent sync = nextStarted(login);
        assertNotNull(sync);
        SynchronizeActivity synchronize = Robolectric.buildActivity(SynchronizeActivity.class, sync).setup().get();
        Intent main = nextStarted(synchronize);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
