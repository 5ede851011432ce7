package com.cydenix.woms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cydenix.woms.bean.ConfigMobileApp;
import com.cydenix.woms.bean.Site;
import com.cydenix.woms.bean.User;
import com.cydenix.woms.dao.ConfigMobileDAO;
import com.cydenix.woms.dao.SiteDAO;
import com.cydenix.woms.dao.UserLoginDAO;
import com.cydenix.woms.utility.DBHelper;
import com.cydenix.woms.utility.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends InstalledAppTest {

    @Test
    public void startCreatesEveryTableAndStartsAgain() {
        WomsMobileApp app = (WomsMobileApp) RuntimeEnvironment.getApplication();
        assertNotNull(Util.regular);
        assertNotNull(Util.bold);
        assertNotNull(Util.light);

        // Every table of the schema but tuser_login is cleared here; a missing one throws.
        new DBHelper(app).deleteAllTables();
        User user = new User();
        user.setUserId("7");
        user.setUserName("budi");
        assertTrue(new UserLoginDAO(app).insertOrUpdateUserLogin(user));

        app.onCreate();

        assertEquals("budi", new UserLoginDAO(app).getUserByUserId("7").getUserName());
    }

    @Test
    public void radiusComesFromTheConfigOfOrderAndSiteType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Site site = new Site();
        site.setSiteId("S1");
        site.setSiteType("RT");
        site.setLatitude("-6.2000");
        site.setLongitude("106.8000");
        new SiteDAO(activity).insertOrUpdateSite(site);
        saveConfig(activity, "2", 100, "m");   // PM rooftop
        saveConfig(activity, "4", 1, "km");    // CM rooftop

        // About 330 m north of the site.
        assertFalse(Util.isWithinRadius("S1", "pm", -6.1970, 106.8000, activity));
        assertTrue(Util.isWithinRadius("S1", "cm", -6.1970, 106.8000, activity));
        assertTrue(Util.isWithinRadius("S1", "pm", -6.2005, 106.8000, activity));
    }

    private static void saveConfig(Activity activity, String id, int value, String unit) {
        ConfigMobileApp config = new ConfigMobileApp();
        config.setId(id);
        config.setConfigValue(value);
        config.setConfigValueUnit(unit);
        new ConfigMobileDAO(activity).insertOrUpdateConfig(config);
    }
}
