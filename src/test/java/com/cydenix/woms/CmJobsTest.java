/*
 * Drives the corrective-maintenance order screens end to end under Robolectric, against a test
 * server whose tables are lists of JSON rows. Each test seeds or edits those rows and logs a user
 * in and synchronizes through the ServerAppTest helpers. It then clicks through the detail,
 * report, picture, history and update-log screens, and waits until server rows or views reach the
 * expected values. The device position is set at the site coordinates, or moved away, to drive the
 * radius check, and the camera is installed before any photo is taken. Private helpers wrap the
 * repeated steps: opening an order from its list tab, opening the report form, and taking and
 * saving an evidence picture.
 */
package com.cydenix.woms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydenix.woms.activity.BlockAccessActivity;
import com.cydenix.woms.activity.CmActivity;
import com.cydenix.woms.activity.CmDetailActivity;
import com.cydenix.woms.activity.CmQuestionActivity;
import com.cydenix.woms.activity.CmQuestionPictureActivity;
import com.cydenix.woms.activity.MainActivity;
import com.cydenix.woms.activity.TTHistoryActivity;
import com.cydenix.woms.activity.UpdateLogActivity;
import com.cydenix.woms.fragment.CmTabCompleteFragment;
import com.cydenix.woms.fragment.CmTabInProgressFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.WomsServer;

@RunWith(RobolectricTestRunner.class)
public class CmJobsTest extends ServerAppTest {
    /**
     * Coordinates that openStaffOrder puts the device at. 0.01 degree of latitude, used in one
     * test to start away from the site, is about 1.1 km.
     */
    static final double SITE_LAT = -6.2607, SITE_LON = 106.8137;

    @Test
    public void staffOpensTheSeveritysOrdersAndAnOrdersDetail() throws Exception {
        // A Planned Work order of the same severity is not in the CM list.
        JsonObject planned = order("PW1").deepCopy();
        planned.addProperty("cm_order_id", "PW2");
        planned.addProperty("cm_severity", "1");
        server.table("cm_orders").add(planned);
        CmDetailActivity detail = openStaffOrder("CM1");

        // The detail views may not exist until the order has loaded, so the test waits before
        // reading the ticket number.
        waitFor(() -> detail.findViewById(R.id.cm_tt_no) != null);
        assertTrue(((TextView) detail.findViewById(R.id.cm_tt_no)).getText().toString().contains("TT-0001"));
    }

    @Test
    public void staffAcceptsAnOrderAndAnOrderTakenByAnotherIsRefused() throws Exception {
        CmDetailActivity detail = openStaffOrder("CM1");
        detail.findViewById(R.id.submit_approval).performClick();

        // Accepting must set the current action and the staff user as vendor PIC on the server,
        // then add exactly one milestone and one history row.
        waitFor(() -> "1".equals(order("CM1").get("cm_curr_action").getAsString()));
        assertEquals("1", order("CM1").get("cm_vendor_pic").getAsString());
        waitFor(() -> server.table("cm_milestones").size() == 1 && server.table("cm_history").size() == 1);
        nextStarted(detail);

        // PW1 is made to look accepted by user "3". Accepting it must show a refusal that names
        // that user and must leave cm_vendor_pic at "3".
        order("PW1").addProperty("cm_curr_action", "1");
        order("PW1").addProperty("cm_vendor_pic", "3");
        CmDetailActivity taken = show(CmDetailActivity.class, detailIntent(detail, "PW1"));
        taken.findViewById(R.id.submit_approval).performClick();
        waitFor(() -> dialogMessage().contains("already taken by rudi"));
        assertEquals("3", order("PW1").get("cm_vendor_pic").getAsString());
    }

    @Test
    public void staffFillsRestoreAndResolveTogetherWithPhotosAndSubmits() throws Exception {
        // Starts from the accepted state, so the test covers only filling in the report and
        // submitting it.
        acceptedByStaff("CM1");
        CmDetailActivity detail = openStaffOrder("CM1");
        installCamera(detail);

        CmQuestionActivity report = openReportForm(detail);
        ((RadioButton) report.findViewById(R.id.rbYes)).setChecked(true);
        // With rbYes this test also takes the picture behind btn_camera, which fillAndSubmitReport
        // with rbNo does not do.
        report.findViewById(R.id.btn_camera).performClick();
        takePicture(report);
        waitFor(() -> report.findViewById(R.id.thumbnail_picture).getVisibility() == View.VISIBLE);
        takeEvidence(report, R.id.btn_camera_before);
        takeEvidence(report, R.id.btn_camera_after);
        ((EditText) report.findViewById(R.id.txtCaseActual)).setText("Rectifier replaced");
        ((EditText) report.findViewById(R.id.cm_remark_question)).setText("Site is up again");
        report.findViewById(R.id.save_result).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        detail.findViewById(R.id.submit_report).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        // This one submit must leave two milestones, a history row with cm_h_status "6", and
        // metadata holding the uploads path of the photos.
        waitFor(() -> "4".equals(order("CM1").get("cm_status").getAsString()));
        nextStarted(detail);
        assertEquals(2, server.table("cm_milestones").size());
        assertTrue(server.table("cm_history").toString().contains("\"cm_h_status\":\"6\""));
        assertTrue(server.table("cm_metadata").toString().contains("assets/uploads"));
    }

    @Test
    public void staffSubmitsTheRestoreReportAndLaterTheResolveReport() throws Exception {
        acceptedByStaff("CM1");
        deviceAt(org.robolectric.RuntimeEnvironment.getApplication(), SITE_LAT, SITE_LON);
        installCamera(org.robolectric.RuntimeEnvironment.getApplication());
        // Dashboard child 1 holds the orders whose ids do not start with "PW", the same choice
        // openOrder makes.
        android.content.Intent severity = openDashboardChild(logInAndSynchronize("tina", "tina-pass"), 1, 0);
        CmDetailActivity detail = openFromList(severity, CmTabInProgressFragment.class);

        fillAndSubmitReport(detail, R.id.rbNo);
        // The first submit must reach cm_curr_action "2" with cm_status "3". Reopening from the
        // in-progress tab and submitting again must reach cm_status "4" with two milestones.
        waitFor(() -> "2".equals(order("CM1").get("cm_curr_action").getAsString()));
        assertEquals("3", order("CM1").get("cm_status").getAsString());
        nextStarted(detail);

        CmDetailActivity resolve = openFromList(severity, CmTabInProgressFragment.class);
        fillAndSubmitReport(resolve, R.id.rbNo);
        waitFor(() -> "4".equals(order("CM1").get("cm_status").getAsString()));
        nextStarted(resolve);
        assertEquals(2, server.table("cm_milestones").size());
    }

    @Test
    public void aRejectedResolveReportIsFilledAgainFromInProgress() throws Exception {
        acceptedByStaff("CM1");
        // The order is seeded with two milestones, ids 7 and 8. After the new submit the server
        // must hold two milestones, none with id 8, so the second one is replaced instead of added
        // beside it.
        order("CM1").addProperty("cm_status", "5");
        order("CM1").addProperty("cm_curr_action", "2");
        addRow("cm_milestones", "cm_order_milestone_id", "7", "cm_order_id", "CM1", "cm_milestone", "1", "cm_status", "6");
        addRow("cm_milestones", "cm_order_milestone_id", "8", "cm_order_id", "CM1", "cm_milestone", "2", "cm_status", "5");
        installCamera(org.robolectric.RuntimeEnvironment.getApplication());
        CmDetailActivity detail = openStaffOrder("CM1");

        fillAndSubmitReport(detail, R.id.rbNo);
        waitFor(() -> "4".equals(order("CM1").get("cm_status").getAsString()));
        assertEquals(2, server.table("cm_milestones").size());
        assertFalse(server.table("cm_milestones").toString().contains("\"cm_order_milestone_id\":\"8\""));
    }

    @Test
    public void aFillReportAfterTheDeviceMovedIntoTheRadiusOpensTheForm() throws Exception {
        acceptedByStaff("CM1");
        // The device starts 0.01 degree north of the site and is moved onto it on the detail
        // screen. Because the form still opens, the position read after the move is the one
        // checked.
        deviceAt(org.robolectric.RuntimeEnvironment.getApplication(), SITE_LAT + 0.01, SITE_LON);
        CmDetailActivity detail = openOrder("tina", "tina-pass", "CM1", CmTabInProgressFragment.class);

        deviceAt(detail, SITE_LAT, SITE_LON);
        openReportForm(detail);
    }

    /**
     * handling is the id of the radio button to check, and only the before picture is taken. The
     * two positive answers confirm the save and then the submit.
     */
    private void fillAndSubmitReport(CmDetailActivity detail, int handling) throws Exception {
        CmQuestionActivity report = openReportForm(detail);
        ((RadioButton) report.findViewById(handling)).setChecked(true);
        takeEvidence(report, R.id.btn_camera_before);
        ((EditText) report.findViewById(R.id.cm_remark_question)).setText("Done");
        report.findViewById(R.id.save_result).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        detail.findViewById(R.id.submit_report).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void aReportWithoutItsRemarkIsNotSaved() throws Exception {
        acceptedByStaff("CM1");
        CmQuestionActivity report = openReportForm(openStaffOrder("CM1"));

        // Nothing has been filled in, so saving must be refused with the remark toast.
        report.findViewById(R.id.save_result).performClick();

        assertEquals("Remark cannot be empty!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coordinatorViewsACompletedReport() throws Exception {
        // A completed order is seeded with a remark answer on question 4 and a picture answer on
        // question 2. The picture answer points at an upload the server keeps, so the picture row
        // has a file to load.
        order("CM1").addProperty("cm_status", "4");
        order("CM1").addProperty("cm_curr_action", "1");
        order("CM1").addProperty("cm_case_actual", "1");
        addRow("cm_metadata", "metadata_id", "1", "tcm_order_id", "CM1", "question_id", "4", "question_group", "1",
                "milestone", "1", "answer", "Site is up again");
        addRow("cm_metadata", "metadata_id", "2", "tcm_order_id", "CM1", "question_id", "2", "question_group", "1",
                "milestone", "1", "answer", server.keepUpload("before.jpg", jpeg()));
        CmDetailActivity detail = openOrder("rudi", "rudi-pass", "CM1", CmTabCompleteFragment.class);

        // On this completed order, the coordinator reaches the report through submit_approval.
        detail.findViewById(R.id.submit_approval).performClick();
        CmQuestionActivity report = show(CmQuestionActivity.class, nextStarted(detail, CmQuestionActivity.class));

        waitFor(() -> "Site is up again".equals(((EditText) report.findViewById(R.id.cm_remark_question)).getText().toString()));
        report.findViewById(R.id.btn_camera_before).performClick();
        CmQuestionPictureActivity pictures = show(CmQuestionPictureActivity.class, nextStarted(report, CmQuestionPictureActivity.class));
        ListView rows = (ListView) pictures.findViewById(R.id.list_question_picture);
        View before = rows.getAdapter().getView(0, null, rows);
        // The row has finished loading once its progress bar is gone; error_not_found staying gone
        // shows the kept upload was found.
        waitFor(() -> before.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, before.findViewById(R.id.error_not_found).getVisibility());
    }

    @Test
    public void troubleTicketHistoryShowsTheServersMilestones() throws Exception {
        acceptedByStaff("CM1");
        addRow("cm_milestones", "cm_order_milestone_id", "7", "cm_order_id", "CM1", "cm_milestone", "0", "cm_status", "6",
                "cm_submitted_date", "2026-12-18 08:00:00");
        CmDetailActivity detail = openStaffOrder("CM1");

        detail.findViewById(R.id.btnHistory).performClick();
        TTHistoryActivity history = show(TTHistoryActivity.class, nextStarted(detail, TTHistoryActivity.class));
        ListView milestones = (ListView) history.findViewById(R.id.list_tt_history);
        // The seeded milestone must appear after the refresh listener runs.
        pullToRefresh((android.support.v4.widget.SwipeRefreshLayout) history.findViewById(R.id.swipeContainer));

        waitFor(() -> milestones.getAdapter() != null && milestones.getAdapter().getCount() == 1);
    }

    @Test
    public void updateLogReadsTheTicketsLogAndAddsAnEntryButNoEmptyOne() throws Exception {
        acceptedByStaff("CM1");
        addRow("tt_history", "tt_h_id", "5", "tt_no", "TT-0001", "tt_h_user", "1", "tt_h_date", "2026-12-18 08:00:00",
                "tt_h_remark", "Team dispatched");
        CmDetailActivity detail = openStaffOrder("CM1");

        detail.findViewById(R.id.btnUpdateLog).performClick();
        UpdateLogActivity log = show(UpdateLogActivity.class, nextStarted(detail, UpdateLogActivity.class));
        ListView entries = (ListView) log.findViewById(R.id.list_update_log);
        waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 1);

        // An empty remark must send nothing, so the server still holds only the seeded entry.
        log.findViewById(R.id.submit).performClick();
        assertEquals(1, server.table("tt_history").size());

        ((EditText) log.findViewById(R.id.remark)).setText("Rectifier on its way");
        log.findViewById(R.id.submit).performClick();
        // The new entry must reach the server first, and then the list must show both entries.
        waitFor(() -> server.table("tt_history").size() == 2);
        waitFor(() -> entries.getAdapter().getCount() == 2);
    }

    @Test
    public void aBlockAccessRequestMakesTheOrderReadOnly() throws Exception {
        acceptedByStaff("CM1");
        CmDetailActivity detail = openStaffOrder("CM1");
        requestBlockAccess(detail, "Road closed");
        // The request must add a history row and set the order to cm_status "8". Reopening with
        // the same intent must then show fill_report and submit_report disabled.
        assertTrue(server.table("cm_history").toString().contains("\"cm_h_status\":\"8\""));
        assertEquals("8", order("CM1").get("cm_status").getAsString());

        CmDetailActivity blocked = show(CmDetailActivity.class, detail.getIntent());
        assertFalse(blocked.findViewById(R.id.fill_report).isEnabled());
        assertFalse(blocked.findViewById(R.id.submit_report).isEnabled());
    }

    @Test
    public void theOrdersDetailsStayWhenTheScreenIsRecreated() throws Exception {
        CmDetailActivity detail = openStaffOrder("CM1");

        // recreate destroys and rebuilds the activity as a configuration change would; the ticket
        // number and the site id must survive it.
        CmDetailActivity rotated = org.robolectric.Robolectric.buildActivity(CmDetailActivity.class, detail.getIntent()).setup().recreate().get();
        waitFor(() -> rotated.findViewById(R.id.cm_tt_no) != null);
        assertTrue(((TextView) rotated.findViewById(R.id.cm_tt_no)).getText().toString().contains("TT-0001"));
        assertEquals("S001", ((TextView) rotated.findViewById(R.id.site_id)).getText().toString());
    }

    @Test
    public void aCancelledWaitForAFixLeavesNoWorkBehind() throws Throwable {
        acceptedByStaff("CM1");
        CmDetailActivity detail = openStaffOrder("CM1");
        installCamera(detail);
        // Each place that waits for a position reading is cancelled in turn: fill_report, the
        // ticket camera and a picture row's camera. In between, the device is put at the site so
        // that the report form opens.
        cancelTheWaitForAFix(detail, () -> detail.findViewById(R.id.fill_report).performClick());

        deviceAt(detail, SITE_LAT, SITE_LON);
        CmQuestionActivity report = openReportForm(detail);
        cancelTheWaitForAFix(report, () -> {
            report.findViewById(R.id.btn_camera).performClick();
            takePicture(report);
        });

        report.findViewById(R.id.btn_camera_before).performClick();
        CmQuestionPictureActivity pictures = show(CmQuestionPictureActivity.class, nextStarted(report, CmQuestionPictureActivity.class));
        ListView rows = (ListView) pictures.findViewById(R.id.list_question_picture);
        cancelTheWaitForAFix(pictures, () -> {
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.btnCamera).performClick();
            takePicture(pictures);
        });
    }

    @Test
    public void aNetworkErrorWhileAcceptingFailsTheAccept() throws Exception {
        CmDetailActivity detail = openStaffOrder("CM1");
        // dropConnection returns the route it replaced, so the route can be put back below. The
        // failed milestone call must leave the history table empty.
        WomsServer.Route milestone = dropConnection("CMOrder/createCMMilestone");
        detail.findViewById(R.id.submit_approval).performClick();
        waitFor(() -> detail.getString(R.string.submit_response_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.table("cm_history").size());

        // With the milestone made, a dropped history call fails the accept too.
        server.route("CMOrder/createCMMilestone", milestone);
        // The action is reset and old toasts are cleared, so the toast waited for next comes from
        // the second attempt.
        order("CM1").addProperty("cm_curr_action", "0");
        dropConnection("CMOrder/addCMOrderHistory");
        ShadowToast.reset();
        detail.findViewById(R.id.submit_approval).performClick();
        waitFor(() -> detail.getString(R.string.submit_response_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNetworkErrorOnTheSubmitsHistoryCallFailsTheSubmit() throws Exception {
        acceptedByStaff("CM1");
        installCamera(org.robolectric.RuntimeEnvironment.getApplication());
        CmDetailActivity detail = openStaffOrder("CM1");
        dropConnection("CMOrder/addCMOrderHistory");

        fillAndSubmitReport(detail, R.id.rbNo);
        waitFor(() -> detail.getString(R.string.submit_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReportOpenedAfterAResolveReportIsNotLocked() throws Exception {
        acceptedByStaff("CM1");
        // CM1 at cm_curr_action "2" opens its report with txtCaseActual disabled. PW1, only
        // accepted, must then open with it enabled, so the lock of the first report does not carry
        // over to the next one.
        order("CM1").addProperty("cm_curr_action", "2");
        acceptedByStaff("PW1");
        addRow("cm_metadata", "metadata_id", "1", "tcm_order_id", "CM1", "question_id", "5", "question_group", "1",
                "milestone", "1", "answer", "Fuse blown");
        addRow("cm_metadata", "metadata_id", "2", "tcm_order_id", "PW1", "question_id", "4", "question_group", "1",
                "milestone", "1", "answer", "Antenna ordered");
        CmDetailActivity detail = openStaffOrder("CM1");
        assertFalse(openReportForm(detail).findViewById(R.id.txtCaseActual).isEnabled());

        CmQuestionActivity planned = openReportForm(show(CmDetailActivity.class, detailIntent(detail, "PW1")));
        assertTrue(planned.findViewById(R.id.txtCaseActual).isEnabled());
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedGoesToItsRow() throws Exception {
        acceptedByStaff("CM1");
        CmDetailActivity detail = openStaffOrder("CM1");
        installCamera(detail);
        CmQuestionActivity report = openReportForm(detail);
        report.findViewById(R.id.btn_camera_before).performClick();
        org.robolectric.android.controller.ActivityController<CmQuestionPictureActivity> screen =
                org.robolectric.Robolectric.buildActivity(CmQuestionPictureActivity.class, nextStarted(report, CmQuestionPictureActivity.class)).setup();
        // addPictureList adds a second row. That row's camera is clicked and the screen is
        // recreated before the picture arrives, so the picture must land in row 1 while row 0
        // stays empty.
        screen.get().addPictureList();

        ListView rows = (ListView) screen.get().findViewById(R.id.list_question_picture);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btnCamera).performClick();
        CmQuestionPictureActivity recreated = screen.recreate().get();
        takePicture(recreated);
        ListView recreatedRows = (ListView) recreated.findViewById(R.id.list_question_picture);
        waitFor(() -> ((com.cydenix.woms.bean.CMOrderMetadata) recreatedRows.getAdapter().getItem(1)).getAnswer() != null);
        assertEquals(null, ((com.cydenix.woms.bean.CMOrderMetadata) recreatedRows.getAdapter().getItem(0)).getAnswer());
    }

    @Test
    public void aHistoryRefreshKeepsTheOtherOrdersMilestonesAndAFailedOneItsOwn() throws Exception {
        acceptedByStaff("CM1");
        CmDetailActivity detail = openStaffOrder("CM1");
        // Accepting PW1 writes its milestone; settle lets background work finish before CM1's
        // history is refreshed.
        show(CmDetailActivity.class, detailIntent(detail, "PW1")).findViewById(R.id.submit_approval).performClick();
        waitFor(() -> server.table("cm_history").size() == 1);
        settle();

        detail.findViewById(R.id.btnHistory).performClick();
        TTHistoryActivity history = show(TTHistoryActivity.class, nextStarted(detail, TTHistoryActivity.class));
        pullToRefresh((android.support.v4.widget.SwipeRefreshLayout) history.findViewById(R.id.swipeContainer));
        settle();
        TTHistoryActivity planned = show(TTHistoryActivity.class, new android.content.Intent().putExtra("cm_order_id", "PW1"));
        ListView milestones = (ListView) planned.findViewById(R.id.list_tt_history);
        // Refreshing CM1's history must not drop PW1's milestone.
        assertEquals(1, milestones.getAdapter().getCount());

        // Once the milestone route is removed, the refresh fails, and the list must still show its
        // one row.
        server.route("CMOrder/getCMMilestoneByOrderId", null);
        pullToRefresh((android.support.v4.widget.SwipeRefreshLayout) planned.findViewById(R.id.swipeContainer));
        settle();
        assertEquals(1, ((ListView) planned.findViewById(R.id.list_tt_history)).getAdapter().getCount());
    }

    /** The order as the stand-in holds it once the staff user (id 1) has accepted it. */
    private void acceptedByStaff(String orderId) {
        order(orderId).addProperty("cm_curr_action", "1");
        order(orderId).addProperty("cm_vendor_pic", "1");
    }

    private static void pullToRefresh(android.support.v4.widget.SwipeRefreshLayout swipe) throws Exception {
        // Reads the private mListener field of SwipeRefreshLayout by reflection and calls
        // onRefresh, which runs the refresh without a swipe gesture; it depends on that field
        // name.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private CmDetailActivity openOrder(String user, String password, String orderId, Class<? extends Fragment> tab) throws Exception {
        MainActivity main = logInAndSynchronize(user, password);
        // Orders whose ids start with "PW" are under dashboard child 2 and the rest under child 1.
        // Position 0 of that child is opened, then the order is picked from the given tab.
        return openFromList(openDashboardChild(main, orderId.startsWith("PW") ? 2 : 1, 0), tab);
    }

    private CmQuestionActivity openReportForm(CmDetailActivity detail) throws Exception {
        detail.findViewById(R.id.fill_report).performClick();
        return show(CmQuestionActivity.class, nextStarted(detail, CmQuestionActivity.class));
    }

    private void takeEvidence(CmQuestionActivity report, int button) throws Exception {
        report.findViewById(button).performClick();
        CmQuestionPictureActivity pictures = show(CmQuestionPictureActivity.class, nextStarted(report, CmQuestionPictureActivity.class));
        ListView rows = (ListView) pictures.findViewById(R.id.list_question_picture);
        // Uses the first picture row's camera and waits until its answer holds the picture, then
        // saves through the menu and confirms.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btnCamera).performClick();
        takePicture(pictures);
        waitFor(() -> ((com.cydenix.woms.bean.CMOrderMetadata) rows.getAdapter().getItem(0)).getAnswer() != null);
        shadowOf(pictures).clickMenuItem(R.id.option_save);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    private android.content.Intent detailIntent(CmDetailActivity from, String orderId) {
        // Copies the opening intent, keeping its other extras, and replaces only the order id.
        android.content.Intent intent = new android.content.Intent(from.getIntent());
        intent.putExtra("cm_order_id", orderId);
        return intent;
    }

    private CmDetailActivity openStaffOrder(String orderId) throws Exception {
        // The device is put at the site before logging in, so the staff user's screens start
        // within the radius.
        deviceAt(org.robolectric.RuntimeEnvironment.getApplication(), SITE_LAT, SITE_LON);
        return openOrder("tina", "tina-pass", orderId, CmTabInProgressFragment.class);
    }

    private JsonObject order(String id) {
        // The tests change an order by adding properties to the row returned here.
        return row("cm_orders", "cm_order_id", id);
    }
}
