/*
 * Follows the path from the launcher through login and the synchronisation screen to the
 * dashboard, against the stub server. It checks what the local session and DAOs hold afterwards
 * and the dashboard's group and child counts for tina and for rudi. It also covers the dashboard's
 * own sync button, a retry after a failed step, and failures of the login or of the
 * synchronisation. Rows added with addRow before a login are picked up by that login's
 * synchronisation; rows added after it need the sync button. Counts are read from the expandable
 * list's "title,count" labels.
 */
package com.cydenix.woms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydenix.woms.activity.LoginActivity;
import com.cydenix.woms.activity.MainActivity;
import com.cydenix.woms.activity.SynchronizeActivity;
import com.cydenix.woms.dao.SiteDAO;
import com.cydenix.woms.dao.UserLoginDAO;
import com.cydenix.woms.utility.UserSession;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginSyncDashboardTest extends ServerAppTest {

    @Test
    public void staffStartsLogsInSynchronisesAndSeesOwnCounts() throws Exception {
        // The activity is only created, not started. With no session stored, the launcher starts
        // LoginActivity and finishes itself during onCreate.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent login = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        MainActivity main = logInAndSynchronize("tina", "tina-pass");

        // MainActivity receives "1" in is_sync_succeed after a completed synchronisation, and "0"
        // after a failed one, as the last test shows.
        assertEquals("1", main.getIntent().getStringExtra("is_sync_succeed"));
        // tina's session gets key level "1", while rudi's gets "3".
        assertEquals("1", new UserSession(main).getKeyLevelId());
        // The synchronisation has filled the local user and site tables that the DAOs read.
        assertEquals("tina", new UserLoginDAO(main).getUserByUserId("1").getUserName());
        assertEquals("Menara Kemang", new SiteDAO(main).getSiteBySiteId("S001").getSiteName());
        // There are four groups in this fixed order, and Material Replacement is listed even at a
        // count of 0.
        assertEquals("[Preventive Maintenance,1, Work Order - Corrective Maintenance,1, Work Order - Planned Work,1, Material Replacement,0]",
                dashboardGroups(main).toString());
    }

    @Test
    public void coordinatorSeesTheCountsOfTheRegion() throws Exception {
        MainActivity main = logInAndSynchronize("rudi", "rudi-pass");

        assertEquals("3", new UserSession(main).getKeyLevelId());
        // rudi's count of 2 covers the orders of the region, against tina's count of 1 for her own
        // orders.
        assertEquals("Preventive Maintenance,2", dashboardGroups(main).get(0));
        // A group's children are its periods, each with its own count.
        assertEquals("Quarterly 2026 Q4,2", dashboardList(main).getExpandableListAdapter().getChild(0, 0));
    }

    @Test
    public void theDashboardsSyncButtonBringsTheServersData() throws Exception {
        MainActivity staff = logInAndSynchronize("tina", "tina-pass");
        // CM2 is added after tina's synchronisation, so only the sync button can bring it into the
        // local tables.
        addRow("cm_orders", "cm_order_id", "CM2", "tt_no", "TT-0003", "tt_type", "0", "cm_severity", "1", "cm_status", "3",
                "cm_curr_action", "0", "cm_vendor_pic", "", "vendor_id", "V01", "cmi_region", "JKT", "site_id", "S001", "wf_trx_id", "0");

        // The toasts are cleared so that an older sync_succeed toast cannot end the wait below
        // early.
        ShadowToast.reset();
        staff.findViewById(R.id.fabSynchronize).performClick();
        // The button asks twice before it synchronises, and both questions get a positive answer.
        answerDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        answerDialog(android.content.DialogInterface.BUTTON_POSITIVE);

        waitFor(() -> staff.getString(R.string.sync_succeed).equals(ShadowToast.getTextOfLatestToast()));
        // The list refresh is posted to the main thread after the toast, so the looper runs it
        // before the counts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // CM2 raises the corrective group's count from 1 to 2, and its first child shows the same
        // count of 2.
        assertEquals("Work Order - Corrective Maintenance,2", dashboardGroups(staff).get(1));
        assertEquals("Emergency / High,2", dashboardList(staff).getExpandableListAdapter().getChild(1, 0));
    }

    @Test
    public void aCoordinatorsTapOnAPeriodOpensThatPeriod() throws Exception {
        // These rows are added before the login so that the synchronisation stores the extra
        // period and its order. Site S002 and region JKT place the order in rudi's view.
        addRow("pm_order_periods", "pm_order_period_id", "Q1", "pm_order_period_desc", "Quarterly 2026 Q3");
        addRow("pm_orders", "pm_order_id", "PM0", "pm_order_period_id", "Q1", "pm_order_period_desc", "Quarterly 2026 Q3",
                "site_id", "S002", "cmi_region", "JKT", "pm_status", "7", "pm_created_date", "2026-07-01 08:00:00");
        MainActivity main = logInAndSynchronize("rudi", "rudi-pass");

        // The new period sits at child 1, after "Quarterly 2026 Q4" at child 0.
        assertEquals("Quarterly 2026 Q3,1", dashboardList(main).getExpandableListAdapter().getChild(0, 1));
        // Tapping the child starts the order list with that period's id as an extra.
        assertEquals("Q1", openDashboardChild(main, 0, 1).getStringExtra("pm_order_period_id"));
    }

    @Test
    public void aDashboardSynchronisationRetriedAfterAFailedStepBringsTheOrders() throws Exception {
        MainActivity staff = logInAndSynchronize("tina", "tina-pass");
        // An order the server cannot read: its PM-list call fails until the row is gone.
        JsonObject unreadable = addRow("pm_orders", "pm_order_id", "PM9");
        // Putting an object where the other rows hold a string is what makes the server's reading
        // of this row fail.
        unreadable.add("pm_vendor_pic", new JsonObject());

        staff.findViewById(R.id.fabSynchronize).performClick();
        answerDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        answerDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        // The failed step is reported in a dialog showing sync_failed, not in a toast.
        waitFor(() -> dialogMessage().equals(staff.getString(R.string.sync_failed)));
        // With PM9 removed, the positive answer on that dialog retries the synchronisation, and
        // this time it can succeed.
        server.table("pm_orders").remove(unreadable);
        ShadowToast.reset();
        answerDialog(android.content.DialogInterface.BUTTON_POSITIVE);

        waitFor(() -> staff.getString(R.string.sync_succeed).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // PM9 is gone, so the counts equal those of the first synchronisation.
        assertEquals("[Preventive Maintenance,1, Work Order - Corrective Maintenance,1, Work Order - Planned Work,1, Material Replacement,0]",
                dashboardGroups(staff).toString());
        assertEquals("Menara Kemang", new SiteDAO(staff).getSiteBySiteId("S001").getSiteName());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        // An empty password is refused before any server call, so the toast is there at once and
        // no activity starts.
        LoginActivity empty = submitLogin(new Intent(), "tina", "");
        assertEquals("Please fill in user name and password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        final LoginActivity wrong = submitLogin(new Intent(), "tina", "nope");
        // A wrong password is only refused once the server answers, which is why the test waits
        // for the toast.
        waitFor(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        // After the refusal the login screen stays open and no session is stored.
        assertFalse(wrong.isFinishing());
        assertFalse(new UserSession(wrong).isUserLoggedIn());
    }

    @Test
    public void aFailedSynchronisationIsReportedToTheDashboard() throws Exception {
        LoginActivity login = submitLogin(new Intent(), "tina", "tina-pass");
        Intent sync = nextStarted(login);
        // The server stops after login has started the sync screen, so none of that screen's
        // requests can be answered.
        server.stop();

        SynchronizeActivity synchronize = Robolectric.buildActivity(SynchronizeActivity.class, sync).setup().get();

        // The dashboard still starts, but with "0" to report the failed synchronisation.
        assertEquals("0", nextStarted(synchronize).getStringExtra("is_sync_succeed"));
    }

    /**
     * Collects each group label in list order. List.toString then gives the "[a, b]" form that the
     * tests compare.
     */
    private static List<Object> dashboardGroups(MainActivity main) {
        android.widget.ExpandableListAdapter adapter = dashboardList(main).getExpandableListAdapter();
        List<Object> groups = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.add(adapter.getGroup(i));
        }
        return groups;
    }
}
