/*
 * Drives the signed-in dashboard through Robolectric. Each test logs in and synchronises with the
 * stub server, then works one part of the screen: the pull-to-refresh, the navigation drawer's
 * items, the back key or the logout dialog. It then checks the screen or the server rows that the
 * action changes. Activities that the app starts are not launched by themselves here, so the
 * helpers return the next started intent and the tests build that activity from it. The
 * dashboard's counts are read from the expandable list's group labels, which have the form
 * "title,count", such as "Preventive Maintenance,1".
 */
package com.cydenix.woms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cydenix.woms.activity.LoginActivity;
import com.cydenix.woms.activity.MainActivity;
import com.cydenix.woms.activity.ProfileActivity;
import com.cydenix.woms.activity.SettingActivity;
import com.cydenix.woms.fragment.MainFragment;
import com.cydenix.woms.utility.UserSession;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardMenuTest extends ServerAppTest {

    @Test
    public void pullToRefreshBringsTheServersNewOrders() throws Exception {
        final MainActivity main = logInAndSynchronize("tina", "tina-pass");
        // deepCopy makes PM3 a separate row, so renaming its id leaves the first order as it was.
        // Copying that first order keeps every other field valid, so PM3 counts in the same group.
        JsonObject order = server.table("pm_orders").get(0).getAsJsonObject().deepCopy();
        order.addProperty("pm_order_id", "PM3");
        server.table("pm_orders").add(order);

        // dashboard() takes the last fragment, so this relies on the dashboard fragment being the
        // topmost one.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) dashboard(main).getView().findViewById(R.id.swipeContainer);
        // The layout keeps its refresh listener in a private field with no getter, so reflection
        // reads it and fires it as a finished pull gesture would. If the field were renamed,
        // getDeclaredField would throw NoSuchFieldException and the test would fail.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // The refresh reaches the server off the main thread, so the test polls until the first
        // group's count goes from 1 to 2 once PM3 has been added.
        waitFor(() -> "Preventive Maintenance,2".equals(groups(main).getGroup(0)));
    }

    @Test
    public void theDrawersDashboardItemShowsTheDashboardAgain() throws Exception {
        MainActivity main = logInAndSynchronize("tina", "tina-pass");

        navigation(main).getMenu().performIdentifierAction(R.id.nav_dashboard, 0);
        // Idling the main looper runs the work that the drawer item posted, such as the fragment
        // switch, before the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The count matches the one seen right after synchronising, which shows the dashboard was
        // rebuilt from the stored orders.
        assertEquals("Preventive Maintenance,1", groups(main).getGroup(0));
    }

    @Test
    public void backOnTheDashboardLeavesTheApp() throws Exception {
        MainActivity main = logInAndSynchronize("tina", "tina-pass");

        // Back pressed on the dashboard finishes the activity instead of returning to an earlier
        // screen.
        main.onBackPressed();

        assertTrue(main.isFinishing());
    }

    @Test
    public void profileShowsTheSignedInUser() throws Exception {
        MainActivity main = logInAndSynchronize("tina", "tina-pass");

        // The drawer item only records a start intent, and building ProfileActivity from that
        // intent gives the screen the same extras.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, openFromDrawer(main, R.id.nav_profile)).setup().get();

        ListView list = (ListView) profile.findViewById(R.id.list_profile);
        // Row 0 of the profile list holds the full name and row 3 holds the level, each read from
        // the row's profile_value text.
        assertEquals("Tina Staff", list.getAdapter().getView(0, null, list).<android.widget.TextView>findViewById(R.id.profile_value).getText().toString());
        assertEquals("Staff", list.getAdapter().getView(3, null, list).<android.widget.TextView>findViewById(R.id.profile_value).getText().toString());
    }

    @Test
    public void settingsSwitchLowInternetModeAndAskForPermissions() throws Exception {
        MainActivity main = logInAndSynchronize("tina", "tina-pass");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, openFromDrawer(main, R.id.nav_setting)).setup().get();

        ((CheckBox) setting.findViewById(R.id.low_internet_mode)).performClick();
        // Clicking the box toggles it, and the stored session must now report offline mode.
        assertTrue(new UserSession(setting).isOfflineMode());

        setting.findViewById(R.id.check_permission).performClick();
        // Robolectric grants nothing, so the request stays pending and only its list of
        // permissions can be checked.
        assertTrue(shadowOf(setting).getLastRequestedPermission().requestedPermissions.length > 0);
        // All of them in the one request that is still pending, the camera and the location too.
        assertTrue(java.util.Arrays.asList(shadowOf(setting).getLastRequestedPermission().requestedPermissions)
                .containsAll(java.util.Arrays.asList(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION)));
    }

    @Test
    public void logoutRecordsItAndReturnsToLogin() throws Exception {
        MainActivity main = logInAndSynchronize("tina", "tina-pass");
        navigation(main).getMenu().performIdentifierAction(R.id.nav_logout, 0);

        // The logout item only asks for confirmation. The latest dialog is cast to the support
        // AlertDialog to reach its positive button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent login = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Confirming ends the local session and writes user_last_logout on the user's server row.
        assertFalse(new UserSession(main).isUserLoggedIn());
        assertTrue(server.table("users").get(0).getAsJsonObject().has("user_last_logout"));
    }

    private static NavigationView navigation(MainActivity main) {
        return (NavigationView) main.findViewById(R.id.nav_view);
    }

    /**
     * Fires a drawer item and returns the intent it started, so the caller can build that
     * activity.
     */
    private static Intent openFromDrawer(MainActivity main, int item) throws Exception {
        navigation(main).getMenu().performIdentifierAction(item, 0);
        return nextStarted(main);
    }

    private static MainFragment dashboard(MainActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // Takes the last fragment in the manager's list. If that fragment is not a MainFragment,
        // the cast throws.
        return (MainFragment) fragments.get(fragments.size() - 1);
    }

    private static android.widget.ExpandableListAdapter groups(MainActivity main) {
        return dashboardList(main).getExpandableListAdapter();
    }
}
