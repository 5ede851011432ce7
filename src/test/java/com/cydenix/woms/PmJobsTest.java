package com.cydenix.woms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cydenix.woms.activity.MainActivity;
import com.cydenix.woms.activity.PmListActivity;
import com.cydenix.woms.activity.PmListDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PmJobsTest extends ServerAppTest {
    static final double SITE_LAT = -6.2607, SITE_LON = 106.8137;

    @Test
    public void staffOpensThePeriodsOrdersAndAnOrdersDetail() throws Exception {
        MainActivity main = logInAndSynchronize("tina", "tina-pass");
        deviceAt(main, SITE_LAT, SITE_LON);

        PmListActivity list = show(PmListActivity.class, openDashboardChild(main, 0, 0));
        ListView orders = (ListView) list.findViewById(R.id.item_list_periode);
        assertEquals(1, orders.getAdapter().getCount());
        orders.performItemClick(null, 0, 0);

        PmListDetailActivity detail = show(PmListDetailActivity.class, nextStarted(list));
        waitFor(() -> detail.findViewById(R.id.siteID) != null);
        assertTrue(((TextView) detail.findViewById(R.id.siteID)).getText().toString().contains("S001"));
    }
}
