/*
 * Exercises the material-request screen under Robolectric against the in-memory tables reached
 * through server, asserting on the spmk and spmk_detail tables and on the latest toast. Each test
 * starts from openRequest, which flags order CM1 and logs in as tina, then walks from the
 * dashboard through the order's detail to SpmkActivity. submittedWithTwoPhotos builds on that and
 * adds a request with two photos through addEvidence, and most tests then change it and submit
 * again. Success is recognised by the save_material_succeed toast.
 */
package com.cydenix.woms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.cydenix.woms.activity.CmActivity;
import com.cydenix.woms.activity.CmDetailActivity;
import com.cydenix.woms.activity.MainActivity;
import com.cydenix.woms.activity.MaterialActivity;
import com.cydenix.woms.activity.SpmkActivity;
import com.cydenix.woms.activity.SpmkEvidenceActivity;
import com.cydenix.woms.bean.Spmk;
import com.cydenix.woms.bean.SpmkDetail;
import com.cydenix.woms.dao.SpmkDAO;
import com.cydenix.woms.fragment.CmTabInProgressFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpmkJobsTest extends ServerAppTest {

    @Test
    public void staffSubmitsARequestWithTwoPhotosAndThenUpdatesIt() throws Exception {
        SpmkActivity request = submittedWithTwoPhotos();
        // spmk() reads only the first row, so this checks the remark of the single request the
        // submit created.
        assertEquals("1 rectifier module", spmk().get("spmk_remark").getAsString());
        // The detail rows' text contains assets/uploads, the path the photos are expected to be
        // kept under on the server.
        assertTrue(server.table("spmk_detail").toString().contains("assets/uploads"));

        // Without this reset, the success toast left by the first submit would satisfy the wait
        // below at once.
        ShadowToast.reset();
        ((EditText) request.findViewById(R.id.txtMaterial)).setText("2 rectifier modules");
        request.findViewById(R.id.save_server).performClick();
        // The save goes through a confirmation dialog, and the positive button accepts it.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> request.getString(R.string.save_material_succeed).equals(ShadowToast.getTextOfLatestToast()));
        // The second save changes the existing request in place: there is still one spmk row, its
        // remark is the new text, and there are still two detail rows, not four.
        assertEquals(1, server.table("spmk").size());
        assertEquals("2 rectifier modules", spmk().get("spmk_remark").getAsString());
        assertEquals(2, server.table("spmk_detail").size());
    }

    @Test
    public void anUpdateWhosePhotoFileIsLostKeepsTheServersEvidence() throws Exception {
        SpmkActivity request = submittedWithTwoPhotos();
        // Deletes the device file of the first photo; spmkDetailList is static, so it still holds
        // the rows added by submittedWithTwoPhotos.
        new java.io.File(SpmkActivity.spmkDetailList.get(0).getEvidence()).delete();

        ((EditText) request.findViewById(R.id.txtMaterial)).setText("2 rectifier modules");
        request.findViewById(R.id.save_server).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // No toast is awaited here, so settle lets pending work finish before the table is read.
        settle();
        // Both evidence rows survive on the server although one local file is gone.
        assertEquals(2, server.table("spmk_detail").size());
    }

    @Test
    public void aReplacedPhotoWithTheSameRemarkIsSubmitted() throws Exception {
        SpmkActivity request = submittedWithTwoPhotos();
        ShadowToast.reset();
        // Replaces the first row's photo while the material text stays at the value already
        // submitted.
        addEvidence(request, "Replaced module");
        // Read after addEvidence, so this is the name of the new photo rather than the one first
        // submitted.
        String photo = new java.io.File(SpmkActivity.spmkDetailList.get(0).getEvidence()).getName();

        request.findViewById(R.id.save_server).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> request.getString(R.string.save_material_succeed).equals(ShadowToast.getTextOfLatestToast()));
        // The new file name in spmk_detail shows that a photo change alone, with the remark
        // unchanged, is still sent.
        assertTrue(server.table("spmk_detail").toString().contains(photo));
    }

    @Test
    public void aDraftStaysOnTheDeviceAndASubmitWithoutEvidenceIsRefused() throws Exception {
        SpmkActivity request = openRequest();
        ((EditText) request.findViewById(R.id.txtMaterial)).setText("1 fuse");

        // A local save writes the draft through SpmkDAO under ticket TT-0001 with status "0" and
        // nothing on the server.
        request.findViewById(R.id.save_local).performClick();
        Spmk draft = new SpmkDAO(request).getSpmkByTtNo("TT-0001");
        assertEquals("0", draft.getStatus());
        assertEquals("1 fuse", draft.getSpmkRemark());

        // No photo was added, so the submit is refused with the spmk_evidence_null toast, and the
        // spmk table stays empty.
        request.findViewById(R.id.save_server).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(request.getString(R.string.spmk_evidence_null), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("spmk").size());
    }

    @Test
    public void theMaterialListShowsTheServersRequestsAndOpensOne() throws Exception {
        // Seeds one server request for TT-0001 with status "1" before login, so the synchronised
        // list has exactly one entry.
        addRow("spmk", "spmk_tt_no", "TT-0001", "spmk_remark", "1 battery", "status", "1", "update_date", "2026-12-18 09:00:00");
        MainActivity main = logInAndSynchronize("tina", "tina-pass");
        deviceAt(main, -6.2607, 106.8137);

        // Expanding dashboard group 3 starts MaterialActivity, as nextStarted checks.
        dashboardList(main).expandGroup(3);
        MaterialActivity list = show(MaterialActivity.class, nextStarted(main, MaterialActivity.class));
        ListView requests = (ListView) list.findViewById(R.id.item_list);
        // The list fills asynchronously, so the test waits until the adapter holds the single
        // seeded request.
        waitFor(() -> requests.getAdapter().getCount() == 1);
        // Clicks row 0 with no view and id 0; the click handler then opens that request.
        requests.performItemClick(null, 0, 0);

        SpmkActivity request = show(SpmkActivity.class, nextStarted(list, SpmkActivity.class));
        // The opened screen shows the server's remark, so the row's data reached SpmkActivity.
        assertEquals("1 battery", ((EditText) request.findViewById(R.id.txtMaterial)).getText().toString());
    }

    /** A request sent to the server with two photos. */
    private SpmkActivity submittedWithTwoPhotos() throws Exception {
        SpmkActivity request = openRequest();
        ((EditText) request.findViewById(R.id.txtMaterial)).setText("1 rectifier module");
        addEvidence(request, "Broken module", "New module");
        request.findViewById(R.id.save_server).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The submit completes asynchronously, and the success toast marks the end of it.
        waitFor(() -> request.getString(R.string.save_material_succeed).equals(ShadowToast.getTextOfLatestToast()));
        // Each of the two photos became its own detail row.
        assertEquals(2, server.table("spmk_detail").size());
        return request;
    }

    private SpmkActivity openRequest() throws Exception {
        // Sets CM1's current action and vendor PIC to "1" so that, as the rest of the walk
        // expects, the order is listed on the in-progress tab.
        order("CM1").addProperty("cm_curr_action", "1");
        order("CM1").addProperty("cm_vendor_pic", "1");
        deviceAt(RuntimeEnvironment.getApplication(), -6.2607, 106.8137);
        installCamera(RuntimeEnvironment.getApplication());
        MainActivity main = logInAndSynchronize("tina", "tina-pass");
        // Opens child 0 of dashboard group 1, then the order from the in-progress tab's list.
        CmDetailActivity detail = openFromList(openDashboardChild(main, 1, 0), CmTabInProgressFragment.class);
        detail.findViewById(R.id.btnMaterial).performClick();
        return show(SpmkActivity.class, nextStarted(detail, SpmkActivity.class));
    }

    /**
     * Opens the evidence screen from the camera menu item and fills one row per description. For
     * each row it takes a picture, waits until the row's evidence path differs from before, sets
     * the description and adds a row, then saves, confirms and finishes the screen.
     */
    private void addEvidence(SpmkActivity request, String... descriptions) throws Exception {
        shadowOf(request).clickMenuItem(R.id.action_camera);
        SpmkEvidenceActivity evidence = show(SpmkEvidenceActivity.class, nextStarted(request, SpmkEvidenceActivity.class));
        ListView rows = (ListView) evidence.findViewById(R.id.list_question_picture);
        for (int i = 0; i < descriptions.length; i++) {
            final int row = i;
            // Keeps the row's current path: when a photo is replaced the row already has evidence,
            // so a non-null check alone would not wait for the new picture.
            String before = ((SpmkDetail) rows.getAdapter().getItem(row)).getEvidence();
            // getView with a null convertView builds a fresh view for row i whose buttons act on
            // that row.
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.btnCamera).performClick();
            takePicture(evidence);
            waitFor(() -> ((SpmkDetail) rows.getAdapter().getItem(row)).getEvidence() != null
                    && !((SpmkDetail) rows.getAdapter().getItem(row)).getEvidence().equals(before));
            ((EditText) rows.getAdapter().getView(i, null, rows).findViewById(R.id.desc_picture)).setText(descriptions[i]);
            // A row is added only between descriptions, so two descriptions give exactly two rows
            // and one gives one.
            if (i + 1 < descriptions.length) {
                rows.getAdapter().getView(i, null, rows).findViewById(R.id.btnAddMore).performClick();
            }
        }
        shadowOf(evidence).clickMenuItem(R.id.option_save);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Finishing the evidence screen returns to the request screen the caller still holds.
        evidence.finish();
    }

    /**
     * The first spmk row; on an empty table, get(0) throws IndexOutOfBoundsException.
     */
    private JsonObject spmk() {
        return server.table("spmk").get(0).getAsJsonObject();
    }

    private JsonObject order(String id) {
        return row("cm_orders", "cm_order_id", id);
    }
}
