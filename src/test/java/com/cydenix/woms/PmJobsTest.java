/*
 * Walks preventive-maintenance orders through their screens, against the stub server. The screens
 * covered are the period list and its search, the order detail, the site and tenant question forms
 * with pictures, the staff submit, the coordinator's scheduling, approval and rejection,
 * block-access requests, and the location checks. tina sees PM1 at site S001, and rudi sees PM1
 * and PM2. The tests read each order's server row through order() to follow pm_status. The status
 * becomes 3 after scheduling, 4 after a submit, 5 after approval, 6 after a rejection and 9 after
 * a block-access request. Answers are either filled in through the forms or written straight into
 * the local DAOs by answer().
 */
package com.cydenix.woms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydenix.woms.activity.BlockAccessActivity;
import com.cydenix.woms.activity.FullScreenViewActivity;
import com.cydenix.woms.activity.MainActivity;
import com.cydenix.woms.activity.PmListActivity;
import com.cydenix.woms.activity.PmListDetailActivity;
import com.cydenix.woms.activity.PmQuestionActivity;
import com.cydenix.woms.activity.PmSetPicPlanDateActivity;
import com.cydenix.woms.adapter.PmQuestionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.WomsServer;

@RunWith(RobolectricTestRunner.class)
public class PmJobsTest extends ServerAppTest {
    /**
     * These are the site's coordinates. deviceAt uses them to place the device's fix at the site,
     * or at a set offset from it.
     */
    static final double SITE_LAT = -6.2607, SITE_LON = 106.8137;

    @Test
    public void staffOpensThePeriodsOrdersAndAnOrdersDetail() throws Exception {
        PmListDetailActivity detail = openStaffOrder();

        assertTrue(((TextView) detail.findViewById(R.id.siteID)).getText().toString().contains("S001"));
    }

    @Test
    public void staffSearchFindsTheSiteWhateverTheCaseOfTheText() throws Exception {
        // tina's list filters locally. "Sudirman" matches none of her orders, and "KEMANG" matches
        // Menara Kemang despite the different case. The filter runs after setQuery returns, hence
        // the waits.
        PmListActivity list = openList("tina", "tina-pass");
        ListView orders = (ListView) list.findViewById(R.id.item_list_periode);
        SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.sv).getActionView();

        search.setQuery("Sudirman", false);
        waitFor(() -> orders.getAdapter().getCount() == 0);
        search.setQuery("KEMANG", false);
        waitFor(() -> orders.getAdapter().getCount() == 1);
    }

    @Test
    public void staffSeesANewOrderWithoutTheCoordinatorsPlanButton() throws Exception {
        // The status is set before opening, so that the synchronisation stores PM1 as status 0.
        order("PM1").addProperty("pm_status", "0");
        PmListActivity list = openList("tina", "tina-pass");

        assertEquals(View.GONE, list.findViewById(R.id.btn_pic_plan_date).getVisibility());
    }

    @Test
    public void aListRefreshTheServerAnswersWithAnErrorKeepsTheStoredOrders() throws Exception {
        MainActivity main = logInAndSynchronize("tina", "tina-pass");
        // With this route set to null, the list's refresh call fails. The toast reports the
        // failure, and the one order stored by the earlier synchronisation stays listed.
        server.route("PMOrder/getPMListStaff", null);

        PmListActivity list = show(PmListActivity.class, openDashboardChild(main, 0, 0));
        settle();

        assertEquals(list.getString(R.string.sync_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) list.findViewById(R.id.item_list_periode)).getAdapter().getCount());
    }

    @Test
    public void coordinatorSearchAsksTheServerForTheSiteName() throws Exception {
        // rudi's search asks the server, so settle() lets that request finish before the list is
        // read. The server's answer holds PM2 only.
        PmListActivity list = openList("rudi", "rudi-pass");
        SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.sv).getActionView();

        search.setQuery("sudirman", false);
        settle();
        ListView orders = (ListView) list.findViewById(R.id.item_list_periode);
        assertEquals(1, orders.getAdapter().getCount());
        assertEquals("PM2", ((com.cydenix.woms.bean.PMOrderStaff) orders.getAdapter().getItem(0)).getPmOrderId());
    }

    @Test
    public void staffAnswersEveryTypeWithAPictureAndSubmits() throws Exception {
        PmListDetailActivity detail = openStaffOrder();
        PmQuestionActivity questions = openSiteForm(detail);
        ListView rows = (ListView) questions.findViewById(R.id.item_list_question);
        // The site form has five rows, and the test answers each in a different way: radio,
        // number, choice, picture and text.
        assertEquals(5, rows.getAdapter().getCount());
        ((RadioButton) ((RadioGroup) row(rows, 0).findViewById(R.id.radioGrup)).getChildAt(1)).setChecked(true);
        ((EditText) row(rows, 1).findViewById(R.id.remark)).setText("3.5");
        Spinner combo = (Spinner) row(rows, 2).findViewById(R.id.spQuestion);
        // The listener is called directly with position 1, the second choice, so the selection
        // reaches the form as a user's pick would.
        combo.getOnItemSelectedListener().onItemSelected(combo, null, 1, 1);
        answerWithPicture(questions, 3);
        ((EditText) row(rows, 4).findViewById(R.id.remark)).setText("Clean");
        questions.findViewById(R.id.save_result).performClick();
        // The save asks for confirmation before it stores the answers.
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        // Each of the two tenants of PM1 gets a picture answer, because the submit checks the
        // tenants too.
        for (String tenant : new String[]{"T01", "T02"}) {
            answerTenantPicture(detail, tenant);
        }

        detail.findViewById(R.id.report_submit).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The upload runs in the background, so the test waits until PM1's server status reaches
        // 4. The detail then starts a screen with status_pm "4".
        waitFor(() -> "4".equals(order("PM1").get("pm_status").getAsString()));
        assertEquals("4", nextStarted(detail).getStringExtra("status_pm"));
        // Five site answers reach pm_metadata, with the picture stored as an upload path. One
        // answer per tenant reaches pm_metadata_tenant.
        assertEquals(5, server.table("pm_metadata").size());
        assertTrue(server.table("pm_metadata").toString().contains("assets/uploads"));
        assertEquals(2, server.table("pm_metadata_tenant").size());
    }

    @Test
    public void aSubmitContinuedAfterAFailedHistoryCallIsDone() throws Exception {
        PmListDetailActivity detail = openStaffOrder();
        // All seven answers are stored directly: the five site questions and the two tenants.
        for (String mapping : new String[]{"101", "102", "103", "104", "105", "T01", "T02"}) {
            answer(detail, mapping, "Good");
        }
        String path = "PMOrder/addPMOrderHistory";
        // route(path, null) hands back the route that was in place, which is kept here so it can
        // be restored.
        WomsServer.Route history = server.route(path, null);
        // The first history call gets this route. It puts the kept route back and answers status
        // false, so only the first call fails and the retry reaches the normal handler.
        server.route(path, request -> {
            server.route(path, history);
            return java.util.Collections.singletonMap("status", "false");
        });

        detail.findViewById(R.id.report_submit).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The failure offers to continue the submit, and the positive answer repeats the remaining
        // steps.
        waitFor(() -> dialogMessage().contains("continue your submit"));
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals("4", nextStarted(detail, PmListDetailActivity.class).getStringExtra("status_pm"));
        assertEquals("4", order("PM1").get("pm_status").getAsString());
        // Only the retried call wrote a history row, so the table holds exactly one.
        assertEquals(1, server.table("pm_history").size());
        // A tap on the progress notification leads to the dashboard.
        assertEquals(MainActivity.class.getName(), notificationTap(detail).getComponent().getClassName());
    }

    @Test
    public void aLostPictureStopsTheUploadAndItsNotificationOpensTheDashboard() throws Exception {
        PmListDetailActivity detail = openStaffOrder();
        for (String question : new String[]{"101", "102", "103", "105", "T01", "T02"}) {
            answer(detail, question, "Good");
        }
        // A path to a file that does not exist makes the picture's upload fail.
        answer(detail, "104", "/sdcard/lost/site.jpg");

        detail.findViewById(R.id.report_submit).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialogMessage().contains("error with one of the pictures"));

        assertEquals(MainActivity.class.getName(), notificationTap(detail).getComponent().getClassName());
        // The upload stops before any site answer reaches the server.
        assertEquals(0, server.table("pm_metadata").size());
    }

    @Test
    public void aReportOfOnlyPicturesFailsItsSubmitWithoutACrash() throws Exception {
        PmListDetailActivity detail = openStaffOrder();
        java.io.File picture = new java.io.File(detail.getCacheDir(), "site.jpg");
        // A real JPEG file is written to the cache dir, so that every upload can read it.
        java.nio.file.Files.write(picture.toPath(), jpeg());
        for (String question : new String[]{"101", "102", "103", "104", "105", "T01", "T02"}) {
            answer(detail, question, picture.getPath());
        }

        detail.findViewById(R.id.report_submit).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialogMessage().contains("continue your submit"));
        // All seven pictures are uploaded, five to pm_metadata and two to pm_metadata_tenant. Even
        // so, the submit still ends at the "continue your submit" dialog.
        assertEquals(7, server.table("pm_metadata").size() + server.table("pm_metadata_tenant").size());
    }

    @Test
    public void coordinatorSetsFlmAndPlanDateOfANewOrder() throws Exception {
        PmListDetailActivity detail = openOrder("rudi", "rudi-pass", "PM2");

        Spinner flm = (Spinner) detail.findViewById(R.id.pm_vendor_pic);
        // Position 0 selects the first FLM, whose user id "1" is checked below.
        flm.getOnItemSelectedListener().onItemSelected(flm, null, 0, 0);
        detail.findViewById(R.id.service_date).performClick();
        // The service date dialog's positive answer accepts the date it shows.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        detail.findViewById(R.id.submit_apprv).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        waitFor(() -> "3".equals(order("PM2").get("pm_status").getAsString()));
        assertEquals("3", nextStarted(detail).getStringExtra("status_pm"));
        assertEquals("1", order("PM2").get("pm_vendor_pic").getAsString());
        // The strings are compared lexically. That matches date order only because the values use
        // one zero-padded date-then-time layout, like the dates these tests add. The deadline must
        // fall after the service date.
        assertTrue(order("PM2").get("pm_deadline_date").getAsString().compareTo(order("PM2").get("pm_service_date").getAsString()) > 0);
    }

    @Test
    public void coordinatorSetsFlmAndPlanDateOfThePeriodsNewOrdersTogether() throws Exception {
        // The site's order of the last quarter: its FLM (a second one, andi) and its day of the
        // month are proposed, not those of the quarter before.
        addRow("users", "user_id", "2", "user_name", "andi", "user_level_id", "1", "user_type", "m", "user_company", "V01", "cmi_region", "JKT");
        // As a worked example, quarter 1 gives PM01, created three months ago with FLM user "2"
        // and service day 14. Quarter 2 gives PM02, created six months ago with FLM user "3" and
        // day 15. The proposal must follow PM01, so it should be user 2 on day 14.
        for (int quarters = 1; quarters <= 2; quarters++) {
            java.time.LocalDate start = java.time.LocalDate.now().minusMonths(3 * quarters);
            addRow("pm_orders", "pm_order_id", "PM0" + quarters, "pm_order_period_id", "Q0", "site_id", "S002", "cmi_region", "JKT",
                    "pm_vendor_pic", String.valueOf(quarters + 1), "pm_status", "5", "pm_created_date", start + " 08:00:00",
                    "pm_service_date", start.withDayOfMonth(13 + quarters) + " 09:00:00");
        }
        PmListActivity list = openList("rudi", "rudi-pass");
        list.findViewById(R.id.btn_pic_plan_date).performClick();
        // Background work starts at once, before the screen's next line, as it may on a device.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // nextStarted with a class gives the intent that opens the bulk screen.
        PmSetPicPlanDateActivity bulk = show(PmSetPicPlanDateActivity.class, nextStarted(list, PmSetPicPlanDateActivity.class));
        ListView orders = (ListView) bulk.findViewById(R.id.list_pm);
        settle();
        // Only one order, PM2, is offered for the bulk plan.
        assertEquals(1, orders.getAdapter().getCount());

        // Builds row 0 once, as showing the list on screen would, before the submit reads the
        // rows.
        orders.getAdapter().getView(0, null, orders);
        bulk.findViewById(R.id.btnSubmitPlanPic).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        waitFor(() -> "3".equals(order("PM2").get("pm_status").getAsString()));
        // The bulk screen closes itself once the update has been stored.
        waitFor(() -> bulk.isFinishing());
        assertEquals("2", order("PM2").get("pm_vendor_pic").getAsString());
        // The planned date is day 14 of the current month, the day taken from PM01.
        assertTrue(order("PM2").get("pm_service_date").getAsString().startsWith(java.time.LocalDate.now().withDayOfMonth(14).toString()));
        assertTrue(server.table("pm_history").toString().contains("Initial PM pic"));

        PmListDetailActivity detail = openFromList(list, "PM2");
        // The detail's FLM spinner now shows andi, the user with id "2".
        assertEquals("andi", ((Spinner) detail.findViewById(R.id.pm_vendor_pic)).getSelectedItem());
    }

    @Test
    public void coordinatorViewsTheSubmittedReportAndApprovesIt() throws Exception {
        // PM1 is set as submitted, with one stored answer, before rudi's synchronisation copies
        // it.
        order("PM1").addProperty("pm_status", "4");
        addRow("pm_metadata", "tpm_order_id", "PM1", "question_answer_mapping_id", "105", "answer", "Clean", "sequence_number", "1");
        PmListDetailActivity detail = openOrder("rudi", "rudi-pass", "PM1");

        detail.findViewById(R.id.fill_report).performClick();
        PmQuestionActivity report = show(PmQuestionActivity.class, nextStarted(detail, PmQuestionActivity.class));
        // The coordinator's form loads the stored answers. answersOf joins them, so the wait can
        // look for "Clean".
        waitFor(() -> answersOf(report).contains("Clean"));

        detail.findViewById(R.id.report_submit).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The positive answer on the coordinator's dialog approves the report, which sets the
        // status to 5.
        waitFor(() -> "5".equals(order("PM1").get("pm_status").getAsString()));
        assertEquals("5", nextStarted(detail).getStringExtra("status_pm"));
    }

    @Test
    public void staffAsksForBlockAccessWithAPhoto() throws Exception {
        // 150 m from the site: inside its PM radius (200 m), outside a CM radius of 100 m.
        row("config_mobile_app", "id", "3").addProperty("config_value", 100);
        // 0.00135 degrees of latitude, at about 111 km per degree, comes to about 150 m north of
        // the site.
        deviceAt(org.robolectric.RuntimeEnvironment.getApplication(), SITE_LAT + 0.00135, SITE_LON);
        PmListDetailActivity detail = openOrder("tina", "tina-pass", "PM1");
        requestBlockAccess(detail, "Gate locked by the owner");

        // The request writes a history row with pm_h_status 9, sets PM1 to 9, and stores one
        // block_access row whose evidence is an uploaded file.
        assertTrue(server.table("pm_history").toString().contains("\"pm_h_status\":\"9\""));
        assertEquals("9", order("PM1").get("pm_status").getAsString());
        assertEquals(1, server.table("block_access").size());
        assertTrue(server.table("block_access").get(0).getAsJsonObject().get("evidence").getAsString().contains("assets/uploads"));
    }

    @Test
    public void staffDeletesAPictureFromTheFullScreenViewer() throws Exception {
        PmQuestionActivity questions = openSiteForm(openStaffOrder());
        ListView rows = (ListView) questions.findViewById(R.id.item_list_question);
        answerWithPicture(questions, 3);
        // The answer holds the picture's file path, so the file's existence can be checked after
        // the delete.
        java.io.File picture = new java.io.File(answerOf(questions, 3));

        row(rows, 3).findViewById(R.id.thumbnail_picture).performClick();
        // The thumbnail starts the viewer for a result. The result is passed back by hand with
        // receiveResult, because the viewer here is built separately from the form.
        org.robolectric.shadows.ShadowActivity.IntentForResult viewerIntent = shadowOf(questions).getNextStartedActivityForResult();
        FullScreenViewActivity viewer = Robolectric.buildActivity(FullScreenViewActivity.class, viewerIntent.intent).setup().get();
        ((ViewPager) viewer.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.btn_remove).performClick();
        // Removing the picture closes the viewer.
        assertTrue(viewer.isFinishing());
        shadowOf(questions).receiveResult(viewerIntent.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // The form asks before it drops the picture.
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        // The answer is cleared and the file itself is deleted.
        assertNull(answerOf(questions, 3));
        assertFalse(picture.exists());
    }

    @Test
    public void aFixOutsideTheSiteRadiusOpensNoForm() throws Exception {
        PmListDetailActivity detail = openStaffOrder();
        // 0.01 degrees of latitude is about 1.1 km, well outside the site radius.
        deviceAt(detail, SITE_LAT + 0.01, SITE_LON);

        detail.findViewById(R.id.fill_report).performClick();

        // The location check runs after the click and ends with the button disabled and no form
        // started.
        waitFor(() -> !detail.findViewById(R.id.fill_report).isEnabled());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aReportWithUnansweredSiteQuestionsIsNotSubmitted() throws Exception {
        PmListDetailActivity detail = openStaffOrder();
        installCamera(detail);
        // Only one tenant picture is given, with no site answers at all.
        answerTenantPicture(detail, "T01");
        detail.findViewById(R.id.report_submit).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The site check comes first and stops the submit with a toast.
        waitFor(() -> "Sorry, answer for site is not complete!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // The site's form saved with only the grounding answered: it reopens on the fence (question 11).
        PmQuestionActivity questions = openSiteForm(detail);
        ((EditText) row((ListView) questions.findViewById(R.id.item_list_question), 1).findViewById(R.id.remark)).setText("3.5");
        // With only row 1 answered and saved, the next submit stops at the mandatory-question
        // dialog.
        questions.findViewById(R.id.save_result).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        detail.findViewById(R.id.report_submit).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialogMessage().equals("You have to answer mandatory question!"));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The positive answer reopens the site form, with its questionId extra set to "11".
        assertEquals("11", nextStarted(detail, PmQuestionActivity.class).getStringExtra("questionId"));
        // Nothing reached the server in any of these attempts.
        assertEquals(0, server.table("pm_metadata").size());
    }

    @Test
    public void aReportWithAnUnansweredTenantIsNotSubmitted() throws Exception {
        PmListDetailActivity detail = openStaffOrder();
        for (String mapping : new String[]{"101", "102", "103", "104", "105"}) {
            answer(detail, mapping, "Good");
        }

        detail.findViewById(R.id.report_submit).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        ViewPager tabs = (ViewPager) detail.findViewById(R.id.detailPmPager);
        // The missing tenant answers switch the detail's pager to tab 1, the tenants tab.
        waitFor(() -> tabs.getCurrentItem() == 1);
        // PM1 stays at status 3, and no answer reaches the server.
        assertEquals("3", order("PM1").get("pm_status").getAsString());
        assertEquals(0, server.table("pm_metadata").size());
    }

    @Test
    public void aRejectedResultGoesBackToTheTechniciansForm() throws Exception {
        order("PM1").addProperty("pm_status", "4");
        PmListDetailActivity review = openOrder("rudi", "rudi-pass", "PM1");
        review.findViewById(R.id.report_submit).performClick();
        // The negative answer on the coordinator's dialog rejects the report, which sets the
        // status to 6.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> "6".equals(order("PM1").get("pm_status").getAsString()));
        assertEquals("6", nextStarted(review).getStringExtra("status_pm"));

        PmListDetailActivity detail = openStaffOrder();
        // The rejected order's form is enabled again for the staff user and opens the question
        // screen.
        assertTrue(detail.findViewById(R.id.fill_report).isEnabled());
        detail.findViewById(R.id.fill_report).performClick();
        assertEquals(PmQuestionActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void anExpiredOrderCannotBeScheduled() throws Exception {
        // The expiry date lies in the past.
        order("PM2").addProperty("exp_date", "2020-01-31 23:59:59");
        PmListDetailActivity detail = openOrder("rudi", "rudi-pass", "PM2");

        // An expired order shows "Expired" in place of a date, and its scheduling button is
        // disabled.
        assertEquals("Expired", ((TextView) detail.findViewById(R.id.service_date)).getText().toString());
        assertFalse(detail.findViewById(R.id.submit_apprv).isEnabled());
    }

    @Test
    public void theTenantsStayWhenTheDetailScreenIsRecreated() throws Exception {
        PmListDetailActivity detail = openStaffOrder();

        // recreate() destroys and rebuilds the screen as a rotation would. The tenant list is
        // waited for because it may be built after setup returns.
        PmListDetailActivity rotated = Robolectric.buildActivity(PmListDetailActivity.class, detail.getIntent()).setup().recreate().get();
        waitFor(() -> rotated.findViewById(R.id.list_view_tenant) != null);
        // Both tenants of PM1 are listed again after the rebuild.
        assertEquals(2, ((ListView) rotated.findViewById(R.id.list_view_tenant)).getAdapter().getCount());
    }

    @Test
    public void aCancelledWaitForAFixOnATenantLeavesNoWorkBehind() throws Throwable {
        PmListDetailActivity detail = openStaffOrder();
        ListView tenants = (ListView) detail.findViewById(R.id.list_view_tenant);

        // The tap on the first tenant starts the wait for a location fix, which the helper then
        // cancels.
        cancelTheWaitForAFix(detail, () -> tenants.performItemClick(null, 0, 0));
    }

    @Test
    public void aNewBlockAccessRequestKeepsTheEvidenceAlreadyOnTheServer() throws Exception {
        // keepUpload stores a file on the server and returns the evidence path that refers to it.
        String earlier = server.keepUpload("gate.jpg", new byte[]{1});
        // This is an earlier request for PM1 that already carries that evidence.
        addRow("block_access", "type", "pm", "pm_cm_id", "PM1", "evidence", earlier, "latitude", "-6.2607", "longitude", "106.8137");
        PmListDetailActivity detail = openStaffOrder();
        installCamera(detail);
        shadowOf(detail).clickMenuItem(R.id.option_block_access);
        BlockAccessActivity block = show(BlockAccessActivity.class, nextStarted(detail, BlockAccessActivity.class));

        // Adding a picture puts a second row at index 1, after the earlier evidence at index 0.
        shadowOf(block).clickMenuItem(R.id.option_add_pic);
        ListView photos = (ListView) block.findViewById(R.id.list_evidence_picture);
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.btnCamera).performClick();
        takePicture(block);
        // Waits until the taken picture is set as that row's evidence.
        waitFor(() -> ((com.cydenix.woms.bean.BlockAccess) photos.getAdapter().getItem(1)).getEvidence() != null);
        ((EditText) block.findViewById(R.id.block_access_remark)).setText("Gate still locked");
        block.findViewById(R.id.save_block).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> block.getString(R.string.submit_succeed).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // The save adds a second row and leaves the first row's evidence unchanged.
        assertEquals(2, server.table("block_access").size());
        assertEquals(earlier, server.table("block_access").get(0).getAsJsonObject().get("evidence").getAsString());
    }

    /** The list of the dashboard's first period, once it has loaded. */
    private PmListActivity openList(String user, String password) throws Exception {
        MainActivity main = logInAndSynchronize(user, password);
        // Opens the first period of the first group, then lets its loading finish.
        PmListActivity list = show(PmListActivity.class, openDashboardChild(main, 0, 0));
        settle();
        return list;
    }

    private PmListDetailActivity openOrder(String user, String password, String orderId) throws Exception {
        PmListActivity list = openList(user, password);
        // Checks the list size first: tina must see one order and rudi two.
        assertEquals(user.equals("tina") ? 1 : 2, ((ListView) list.findViewById(R.id.item_list_periode)).getAdapter().getCount());
        return openFromList(list, orderId);
    }

    private static PmListDetailActivity openFromList(PmListActivity list, String orderId) throws Exception {
        ListView orders = (ListView) list.findViewById(R.id.item_list_periode);
        // Clicks each row whose order id matches, which is a single row as long as the ids are
        // unique.
        for (int i = 0; i < orders.getAdapter().getCount(); i++) {
            if (orderId.equals(((com.cydenix.woms.bean.PMOrderStaff) orders.getAdapter().getItem(i)).getPmOrderId())) {
                orders.performItemClick(null, i, i);
            }
        }
        // nextStarted with a class returns that activity's start intent. The detail is built from
        // it and then waited on until its layout holds the site field.
        PmListDetailActivity detail = show(PmListDetailActivity.class, nextStarted(list, PmListDetailActivity.class));
        waitFor(() -> detail.findViewById(R.id.siteID) != null);
        return detail;
    }

    /** The staff user's only order (PM1), opened at the site. */
    private PmListDetailActivity openStaffOrder() throws Exception {
        // The fix is set on the application before the detail screen asks for the location.
        deviceAt(org.robolectric.RuntimeEnvironment.getApplication(), SITE_LAT, SITE_LON);
        return openOrder("tina", "tina-pass", "PM1");
    }

    private void answerTenantPicture(PmListDetailActivity detail, String tenant) throws Exception {
        ListView tenants = (ListView) detail.findViewById(R.id.list_view_tenant);
        // Finds the tenant's row by its id and taps it to open that tenant's form.
        for (int i = 0; i < tenants.getAdapter().getCount(); i++) {
            if (tenant.equals(((com.cydenix.woms.bean.Tenant) tenants.getAdapter().getItem(i)).getTenantID())) {
                tenants.performItemClick(null, i, i);
            }
        }
        PmQuestionActivity questions = show(PmQuestionActivity.class, nextStarted(detail, PmQuestionActivity.class));
        // The picture answers the first row of the tenant's form, and the form is then saved and
        // confirmed.
        answerWithPicture(questions, 0);
        questions.findViewById(R.id.save_result).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** What a tap on the screen's progress notification starts. */
    private static android.content.Intent notificationTap(PmListDetailActivity detail) {
        android.app.NotificationManager notifications = (android.app.NotificationManager) detail.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Notification id 2 is the progress notification. The intent saved in its PendingIntent is
        // what a tap would start.
        return shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent();
    }

    /** An answer of PM1 as its form saves it: to a site question, or to a tenant's (T..) question. */
    private static void answer(PmListDetailActivity detail, String question, String value) {
        com.cydenix.woms.bean.PMOrderMetadata answer = new com.cydenix.woms.bean.PMOrderMetadata();
        answer.setTpmOrderId("PM1");
        answer.setSequenceNumber("1");
        answer.setAnswer(value);
        // Tenant answers all use mapping "201" with the tenant's id and go to the tenant DAO. Site
        // answers use the question as the mapping id.
        if (question.startsWith("T")) {
            answer.setQuestionAnswerMappingId("201");
            answer.setTenantId(question);
            new com.cydenix.woms.dao.PMOrderMetadataTenantDAO(detail).insertOrUpdatePMOrderMetadataTenant(answer);
        } else {
            answer.setQuestionAnswerMappingId(question);
            new com.cydenix.woms.dao.PMOrderMetadataDAO(detail).insertOrUpdatePMOrderMetadata(answer);
        }
    }

    /** The site's questions of the order, opened at the site with a camera on the device. */
    private static PmQuestionActivity openSiteForm(PmListDetailActivity detail) throws Exception {
        // A camera is installed first, because the form's picture rows need one.
        installCamera(detail);
        detail.findViewById(R.id.fill_report).performClick();
        return show(PmQuestionActivity.class, nextStarted(detail, PmQuestionActivity.class));
    }

    private static void answerWithPicture(PmQuestionActivity questions, int position) throws Exception {
        ListView rows = (ListView) questions.findViewById(R.id.item_list_question);
        // Taps the row's camera button, and takePicture supplies the shot. The test then waits
        // until the row's answer is set.
        row(rows, position).findViewById(R.id.btn_camera).performClick();
        takePicture(questions);
        waitFor(() -> answerOf(questions, position) != null);
    }

    private static View row(ListView rows, int position) {
        // Passing a null convertView builds a fresh row view on each call instead of reusing one.
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String answersOf(PmQuestionActivity questions) {
        ListView rows = (ListView) questions.findViewById(R.id.item_list_question);
        StringBuilder answers = new StringBuilder();
        // An empty result while the adapter is unset lets waitFor poll this before the form has
        // loaded.
        if (rows.getAdapter() != null) {
            for (com.cydenix.woms.bean.PMOrderMetadata answer : ((PmQuestionAdapter) rows.getAdapter()).getAnswerList()) {
                answers.append(answer.getAnswer()).append(';');
            }
        }
        return answers.toString();
    }

    private static String answerOf(PmQuestionActivity questions, int position) throws Exception {
        ListView rows = (ListView) questions.findViewById(R.id.item_list_question);
        // getAnswerList is indexed by row, so a position past the end throws.
        return ((PmQuestionAdapter) rows.getAdapter()).getAnswerList().get(position).getAnswer();
    }

    private com.google.gson.JsonObject order(String id) {
        // The server row of the order with this pm_order_id. Changes to it show up in the next
        // server answer.
        return row("pm_orders", "pm_order_id", id);
    }
}
