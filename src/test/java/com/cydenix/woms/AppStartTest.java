/*
 * Checks that application start-up sets the three shared typefaces and can run again over a
 * cleared database without losing a stored login. The test clears the tables and stores one user.
 * It then calls onCreate a second time and reads that user back by id.
 */
package com.cydenix.woms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cydenix.woms.bean.User;
import com.cydenix.woms.dao.UserLoginDAO;
import com.cydenix.woms.utility.DBHelper;
import com.cydenix.woms.utility.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends InstalledAppTest {

    @Test
    public void startCreatesEveryTableAndStartsAgain() {
        WomsMobileApp app = (WomsMobileApp) RuntimeEnvironment.getApplication();
        // These must already be set by the application start that Robolectric runs before the test
        // body.
        assertNotNull(Util.regular);
        assertNotNull(Util.bold);
        assertNotNull(Util.light);

        // Every table of the schema but tuser_login is cleared here; a missing one throws.
        new DBHelper(app).deleteAllTables();
        User user = new User();
        user.setUserId("7");
        user.setUserName("budi");
        assertTrue(new UserLoginDAO(app).insertOrUpdateUserLogin(user));

        // A second start must keep the login row stored above; the next line reads it back.
        app.onCreate();

        assertEquals("budi", new UserLoginDAO(app).getUserByUserId("7").getUserName());
    }
}
