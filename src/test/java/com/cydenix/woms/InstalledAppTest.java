package com.cydenix.woms;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Does the installer's part before the app starts: the app's data folder, where DBHelper keeps
 * woms.db, exists. The database file is removed after each test.
 */
public abstract class InstalledAppTest {
    static final File DATA_DIR = new File("/data/data/com.cydenix.woms");

    @BeforeClass
    public static void install() {
        new File(DATA_DIR, "databases").mkdirs();
    }

    @After
    public void removeDatabase() {
        new File(DATA_DIR, "databases/woms.db").delete();
        new File(DATA_DIR, "databases/woms.db-journal").delete();
    }
}
