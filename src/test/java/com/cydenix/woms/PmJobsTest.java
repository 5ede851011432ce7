package com.cydenix.woms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydenix.woms.activity.MainActivity;
import com.cydenix.woms.activity.PmListActivity;
import com.cydenix.woms.activity.PmListDetailActivity;
import com.cydenix.woms.activity.PmQuestionActivity;
import com.cydenix.woms.adapter.PmQuestionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PmJobsTest extends ServerAppTest {
    static final double SITE_LAT = -6.2607, SITE_LON = 106.8137;

    @Test
    public void staffOpensThePeriodsOrdersAndAnOrdersDetail() throws Exception {
        PmListDetailActivity detail = openStaffOrder();

        assertTrue(((TextView) detail.findViewById(R.id.siteID)).getText().toString().contains("S001"));
        ViewGroup markers = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.mapView)).getChildAt(0);
        assertEquals("Menara Kemang", ((TextView) markers.getChildAt(0)).getText().toString());
    }

    @Test
    public void staffAnswersEveryTypeWithAPictureAndSubmits() throws Exception {
        PmListDetailActivity detail = openStaffOrder();
        installCamera(detail);

        detail.findViewById(R.id.fill_report).performClick();
        PmQuestionActivity questions = show(PmQuestionActivity.class, nextStarted(detail));
        ListView rows = (ListView) questions.findViewById(R.id.item_list_question);
        assertEquals(5, rows.getAdapter().getCount());
        ((RadioButton) ((RadioGroup) row(rows, 0).findViewById(R.id.radioGrup)).getChildAt(1)).setChecked(true);
        ((EditText) row(rows, 1).findViewById(R.id.remark)).setText("3.5");
        Spinner combo = (Spinner) row(rows, 2).findViewById(R.id.spQuestion);
        combo.getOnItemSelectedListener().onItemSelected(combo, null, 1, 1);
        row(rows, 3).findViewById(R.id.btn_camera).performClick();
        takePicture(questions);
        waitFor(() -> answerOf(questions, 3) != null);
        ((EditText) row(rows, 4).findViewById(R.id.remark)).setText("Clean");
        questions.findViewById(R.id.save_result).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        for (String tenant : new String[]{"T01", "T02"}) {
            answerTenantPicture(detail, tenant);
        }

        detail.findViewById(R.id.report_submit).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "4".equals(order("PM1").get("pm_status").getAsString()));
        assertEquals(5, server.table("pm_metadata").size());
        assertTrue(server.table("pm_metadata").toString().contains("assets/uploads"));
        assertEquals(2, server.table("pm_metadata_tenant").size());
    }

    private PmListDetailActivity openStaffOrder() throws Exception {
        MainActivity main = logInAndSynchronize("tina", "tina-pass");
        deviceAt(main, SITE_LAT, SITE_LON);

        PmListActivity list = show(PmListActivity.class, openDashboardChild(main, 0, 0));
        ListView orders = (ListView) list.findViewById(R.id.item_list_periode);
        assertEquals(1, orders.getAdapter().getCount());
        orders.performItemClick(null, 0, 0);

        PmListDetailActivity detail = show(PmListDetailActivity.class, nextStarted(list));
        waitFor(() -> detail.findViewById(R.id.siteID) != null);
        return detail;
    }

    private void answerTenantPicture(PmListDetailActivity detail, String tenant) throws Exception {
        ListView tenants = (ListView) detail.findViewById(R.id.list_view_tenant);
        for (int i = 0; i < tenants.getAdapter().getCount(); i++) {
            if (tenant.equals(((com.cydenix.woms.bean.Tenant) tenants.getAdapter().getItem(i)).getTenantID())) {
                tenants.performItemClick(null, i, i);
            }
        }
        PmQuestionActivity questions = show(PmQuestionActivity.class, nextStarted(detail));
        ListView rows = (ListView) questions.findViewById(R.id.item_list_question);
        row(rows, 0).findViewById(R.id.btn_camera).performClick();
        takePicture(questions);
        waitFor(() -> answerOf(questions, 0) != null);
        questions.findViewById(R.id.save_result).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    private static View row(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String answerOf(PmQuestionActivity questions, int position) throws Exception {
        ListView rows = (ListView) questions.findViewById(R.id.item_list_question);
        return ((PmQuestionAdapter) rows.getAdapter()).getAnswerList().get(position).getAnswer();
    }

    private com.google.gson.JsonObject order(String id) {
        for (com.google.gson.JsonElement row : server.table("pm_orders")) {
            if (id.equals(row.getAsJsonObject().get("pm_order_id").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }
}
