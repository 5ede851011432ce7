package com.cydenix.woms;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.cydenix.woms.activity.LoginActivity;
import com.cydenix.woms.activity.MainActivity;
import com.cydenix.woms.activity.SynchronizeActivity;
import com.cydenix.woms.fragment.MainFragment;
import com.cydenix.woms.rest.APIClient;

import java.io.File;
import java.util.List;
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
    public void stopServer() throws Exception {
        // The app's background tasks finish before the next test's app starts.
        settle();
        server.stop();
        System.clearProperty(APIClient.SERVER_URL_PROPERTY);
    }

    /** Lets the app's background tasks finish (30 s at most) and runs what they post. */
    protected static void settle() throws Exception {
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        // Idle five times in a row: a task that ends may post work that starts the next one.
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
            quiet = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    /**
     * Asks for block access from an order's detail screen: one photo and a remark, submitted, and
     * waits until the screen reports it sent.
     */
    protected static void requestBlockAccess(Activity detail, String remark) throws Exception {
        installCamera(detail);
        shadowOf(detail).clickMenuItem(R.id.option_block_access);
        com.cydenix.woms.activity.BlockAccessActivity block = show(com.cydenix.woms.activity.BlockAccessActivity.class,
                nextStarted(detail, com.cydenix.woms.activity.BlockAccessActivity.class));
        android.widget.ListView photos = (android.widget.ListView) block.findViewById(R.id.list_evidence_picture);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.btnCamera).performClick();
        takePicture(block);
        waitFor(() -> ((com.cydenix.woms.bean.BlockAccess) photos.getAdapter().getItem(0)).getEvidence() != null);
        ((EditText) block.findViewById(R.id.block_access_remark)).setText(remark);
        block.findViewById(R.id.save_block).performClick();
        answerDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> block.getString(R.string.submit_succeed).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the list's only order of the tab; the list refreshes itself from the server first. */
    protected static com.cydenix.woms.activity.CmDetailActivity openFromList(Intent severity, Class<? extends Fragment> tab) throws Exception {
        com.cydenix.woms.activity.CmActivity list = show(com.cydenix.woms.activity.CmActivity.class, severity);
        settle();
        ((android.support.v4.view.ViewPager) list.findViewById(R.id.CmPager))
                .setCurrentItem(tab == com.cydenix.woms.fragment.CmTabInProgressFragment.class ? 0 : 1);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView orders = null;
        for (Fragment page : list.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(page) && page.isAdded()) {
                orders = (android.widget.ListView) page.getView().findViewById(R.id.cm_item_list);
            }
        }
        org.junit.Assert.assertEquals(1, orders.getAdapter().getCount());
        orders.performItemClick(null, 0, 0);
        return show(com.cydenix.woms.activity.CmDetailActivity.class, nextStarted(list, com.cydenix.woms.activity.CmDetailActivity.class));
    }

    /** Adds a row to one of the stand-in server's tables: its keys and values in turn. */
    protected com.google.gson.JsonObject addRow(String table, String... keysAndValues) {
        com.google.gson.JsonObject row = new com.google.gson.JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        server.table(table).add(row);
        return row;
    }

    /** The stand-in server's row of the table whose key has the given value (null when none). */
    protected com.google.gson.JsonObject row(String table, String key, String value) {
        for (com.google.gson.JsonElement row : server.table(table)) {
            if (value.equals(row.getAsJsonObject().get(key).getAsString())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Makes the server drop the connection on the path, as a network failure does; returns the route it replaces. */
    protected WomsServer.Route dropConnection(String path) {
        return server.route(path, request -> {
            throw new IllegalStateException("connection dropped");
        });
    }

    /**
     * Starts what waits for a location fix while the device has none, cancels that wait, and checks
     * that no background work is left running.
     */
    protected static void cancelTheWaitForAFix(Context context, org.junit.function.ThrowingRunnable start) throws Throwable {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        start.run();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        settle();
        org.junit.Assert.assertEquals(0, ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount());
    }

    /** Runs the main thread's queue until the condition holds (background tasks post to it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The next screen of the given class that was started; screens started before it are done with. */
    protected static Intent nextStarted(Activity activity, Class<? extends Activity> screen) throws Exception {
        Intent next = nextStarted(activity);
        while (!screen.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(activity);
        }
        return next;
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
        // Screens started before (all apps share one queue of started screens) are done with.
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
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
        org.junit.Assert.assertEquals("1", main.getStringExtra("is_sync_succeed"));
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle();
        return dashboard;
    }

    /**
     * Starts a screen as a device does when the server answers after the first frame: its window
     * (and so its options menu) is up before onResume's server tasks come back.
     */
    protected static <T extends Activity> T show(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> screen =
                Robolectric.buildActivity(type, intent).create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return screen.resume().get();
    }

    /**
     * Answers the camera that the screen started: the picture is a file written where the
     * screen asked for it.
     */
    protected static void takePicture(Activity screen) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(java.nio.file.Paths.get(output.getPath()), jpeg());
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    /** A small JPEG picture, as the camera takes it. */
    protected static byte[] jpeg() {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /**
     * A camera app on the device, for the screens that check one can take the picture, and the
     * device's media store, which indexes the file the camera is to write.
     */
    protected static void installCamera(Context context) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The device's media store: a scanned file keeps its own Uri. */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
            return out;
        }
    }

    /** Presses a button of the dialog shown last. */
    protected static void answerDialog(int button) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last ("" when there is none). */
    protected static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView message = dialog == null ? null : (android.widget.TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** The dashboard's list, as the last MainFragment shows it. */
    protected static ExpandableListView dashboardList(MainActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        MainFragment dashboard = (MainFragment) fragments.get(fragments.size() - 1);
        return (ExpandableListView) dashboard.getView().findViewById(R.id.expandList);
    }

    /** Taps a child row of the dashboard and answers the screen it starts. */
    protected static Intent openDashboardChild(MainActivity main, int group, int child) throws Exception {
        ExpandableListView list = dashboardList(main);
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        return nextStarted(main);
    }

    /** A device as the screens want it: automatic time, GPS on, and a fix at the given point. */
    protected static void deviceAt(Context context, double latitude, double longitude) {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
    }
}
