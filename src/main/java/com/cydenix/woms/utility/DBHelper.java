/*
 * Keeps one SQLite file at a fixed absolute path and builds its schema from raw resource scripts.
 * createDataBase makes the helper create the file if it is missing; createSchema then opens its
 * own read-write handle, runs one script per object and closes. The shared myDataBase handle is
 * set by openWriteDataBase or openReadDatabase. getDb, createSchema and the two delete methods all
 * use that handle, so a caller opens it before using getDb and calls close afterwards.
 * deleteAllTables empties the data tables for a full reset, while deleteSyncTables empties a
 * smaller set and keeps five tables that the full reset clears.
 */
package com.cydenix.woms.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydenix.woms.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;

public class DBHelper extends SQLiteOpenHelper{

    // The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/com.cydenix.woms/databases/";

    /**
     * File name joined to DB_PATH for every open in this class, so the helper and the direct
     * openDatabase calls all reach the same file.
     */
    private static String DB_NAME = "woms.db";
    /**
     * Asset name that copyDataBase streams into the database file.
     */
    private static String DB_LOCAL = "woms.sql";
    /**
     * Handle shared by createSchema, getDb and the delete methods; each open method call replaces
     * it, and close() releases it.
     */
    private SQLiteDatabase myDataBase;


    private final Context myContext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     *
     * @param context
     */
    public DBHelper(Context context) {
        // The full path is passed as the helper's name so that getReadableDatabase creates the
        // file exactly where openDatabase later looks. Version 1 with empty callbacks means the
        // helper itself never builds or migrates any schema.
        super(context, DB_PATH + DB_NAME, null, 1);
        myContext = context;
    }

    /**
     * Returns whatever handle the last openWriteDataBase or openReadDatabase call stored. After
     * createSchema or a delete method it refers to a closed database until one of those is called
     * again.
     */
    public SQLiteDatabase getDb() {
        return myDataBase;
    }

    /**
     * Left empty because createSchema, not the helper, runs the table scripts.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {}

    /**
     * No migration step, so a version change leaves existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {}

    /**
     * Makes sure the database file exists on the system and creates the schema in it.
     */
    public void createDataBase() throws IOException {
        // Both outcomes of the check lead to the same two steps, so the schema scripts run on
        // every call. Each script must therefore succeed against a file that already holds its
        // objects. An execSQL failure is an unchecked SQLException, which the IOException catch in
        // createSchema does not handle.
        boolean dbExist = checkDataBase();
        if (dbExist) {
            // The returned handle is not kept; the call only makes the helper create or open the
            // file so that the read-write open in createSchema finds it.
            this.getReadableDatabase();
            createSchema();
        } else {

            //By calling this method an empty database will be created into the default system path
            //of your application.
            this.getReadableDatabase();
            createSchema();
        }
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_LOCAL);

        // mkdirs creates any missing parent directories and does nothing when they already exist.
        File dir = new File(DB_PATH);
        dir.mkdirs();
        File db = new File(dir, DB_NAME);

        new FileOutputStream(db);
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(db);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which ends the loop. Each pass writes only the
        // bytes actually read, so a final partial buffer of 300 bytes copies 300 bytes, not 1024.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        // Stays null unless the open succeeds, which makes the null test below the method's
        // result.
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;

            File dbFile = new File(myPath);
            // A missing path or a directory skips the open, so the method reports false without
            // throwing.
            if(dbFile.exists() && !dbFile.isDirectory()){
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

            }

        } catch (SQLiteException e) {
            // A file that exists but cannot be opened as SQLite is logged and counted as absent.
            e.printStackTrace();

        }

        if (checkDB != null) {
            // The probe handle is closed at once; only the fact that it opened matters.
            checkDB.close();
        }

        return checkDB == null ? false : true;
    }

    public void createSchema() {
        try {
            this.openWriteDataBase();
            // Each raw resource must hold a single statement, because execSQL runs one SQL
            // statement. The 34 scripts run in this order on the handle opened just above. An
            // IOException while reading any resource skips the remaining scripts and is only
            // logged.
            myDataBase.execSQL(this.createString(R.raw.tcm_order));
            myDataBase.execSQL(this.createString(R.raw.tmaster_site));
            myDataBase.execSQL(this.createString(R.raw.tmaster_tenant));
            myDataBase.execSQL(this.createString(R.raw.tpm_order));
            myDataBase.execSQL(this.createString(R.raw.tpoi_task));
            myDataBase.execSQL(this.createString(R.raw.tuser));
            myDataBase.execSQL(this.createString(R.raw.tuser_login));
            myDataBase.execSQL(this.createString(R.raw.tmaster_site_tenant));
            myDataBase.execSQL(this.createString(R.raw.tmaster_material));
            myDataBase.execSQL(this.createString(R.raw.tpm_master_question));
            myDataBase.execSQL(this.createString(R.raw.tpm_master_answer_combo));
            myDataBase.execSQL(this.createString(R.raw.tpm_question_answer_mapping));
            myDataBase.execSQL(this.createString(R.raw.tmaster_severity));
            myDataBase.execSQL(this.createString(R.raw.ttrouble_ticket_registration));
            myDataBase.execSQL(this.createString(R.raw.tspmk));
            myDataBase.execSQL(this.createString(R.raw.tspmk_detail));
            myDataBase.execSQL(this.createString(R.raw.tpm_order_metadata));
            myDataBase.execSQL(this.createString(R.raw.tpm_order_metadata_tenant));
            myDataBase.execSQL(this.createString(R.raw.v_pm_list_staff));
            myDataBase.execSQL(this.createString(R.raw.tpm_master_period));
            myDataBase.execSQL(this.createString(R.raw.tpm_order_period));
            myDataBase.execSQL(this.createString(R.raw.tconfig_mobile_app));
            myDataBase.execSQL(this.createString(R.raw.tpm_period_question_mapping));
            myDataBase.execSQL(this.createString(R.raw.tcm_order_metadata));
            myDataBase.execSQL(this.createString(R.raw.v_cm_list));
            myDataBase.execSQL(this.createString(R.raw.tcm_order_milestone));
            myDataBase.execSQL(this.createString(R.raw.tblock_access_evidence));
            myDataBase.execSQL(this.createString(R.raw.ttrouble_ticket_history));
            myDataBase.execSQL(this.createString(R.raw.tvendor_site_pic));
            myDataBase.execSQL(this.createString(R.raw.tmaster_case_category));
            myDataBase.execSQL(this.createString(R.raw.tmaster_case_sub_category));
            myDataBase.execSQL(this.createString(R.raw.ttrouble_ticket_root_cause));
            myDataBase.execSQL(this.createString(R.raw.v_pm_list_count));
            myDataBase.execSQL(this.createString(R.raw.tvendor));
            // Closes both the shared handle and the helper's own, so getDb afterwards returns a
            // closed database.
            this.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties 33 tables one DELETE at a time with no transaction. tuser_login, which createSchema
     * also creates, is not cleared. A failing statement throws SQLException, which leaves the
     * earlier tables emptied and the handle open.
     */
    public void deleteAllTables() {
        this.openWriteDataBase();
        myDataBase.execSQL("delete from tcm_order");
        myDataBase.execSQL("delete from tmaster_site");
        myDataBase.execSQL("delete from tmaster_tenant");
        myDataBase.execSQL("delete from tpm_order");
        myDataBase.execSQL("delete from tpoi_task");
        myDataBase.execSQL("delete from tuser");
        myDataBase.execSQL("delete from tmaster_site_tenant");
        myDataBase.execSQL("delete from tmaster_material");
        myDataBase.execSQL("delete from tpm_master_question");
        myDataBase.execSQL("delete from tpm_master_answer_combo");
        myDataBase.execSQL("delete from tpm_question_answer_mapping");
        myDataBase.execSQL("delete from tmaster_severity");
        myDataBase.execSQL("delete from ttrouble_ticket_registration");
        myDataBase.execSQL("delete from v_pm_list_staff");
        myDataBase.execSQL("delete from tspmk");
        myDataBase.execSQL("delete from tspmk_detail");
        myDataBase.execSQL("delete from tpm_master_period");
        myDataBase.execSQL("delete from tpm_order_period");
        myDataBase.execSQL("delete from tconfig_mobile_app");
        myDataBase.execSQL("delete from tpm_order_metadata");
        myDataBase.execSQL("delete from tpm_order_metadata_tenant");
        myDataBase.execSQL("delete from tpm_period_question_mapping");
        myDataBase.execSQL("delete from tcm_order_metadata");
        myDataBase.execSQL("delete from v_cm_list");
        myDataBase.execSQL("delete from tcm_order_milestone");
        myDataBase.execSQL("delete from tblock_access_evidence");
        myDataBase.execSQL("delete from ttrouble_ticket_history");
        myDataBase.execSQL("delete from tvendor_site_pic");
        myDataBase.execSQL("delete from tmaster_case_category");
        myDataBase.execSQL("delete from tmaster_case_sub_category");
        myDataBase.execSQL("delete from ttrouble_ticket_root_cause");
        myDataBase.execSQL("delete from v_pm_list_count");
        myDataBase.execSQL("delete from tvendor");
        // Only the shared handle is closed here, not the helper's.
        myDataBase.close();
    }

    /**
     * Same as deleteAllTables except that tpm_order_metadata, tpm_order_metadata_tenant,
     * tcm_order_metadata, tblock_access_evidence and ttrouble_ticket_root_cause keep their rows;
     * 28 tables are emptied.
     */
    public void deleteSyncTables() {
        this.openWriteDataBase();
        myDataBase.execSQL("delete from tcm_order");
        myDataBase.execSQL("delete from tmaster_site");
        myDataBase.execSQL("delete from tmaster_tenant");
        myDataBase.execSQL("delete from tpm_order");
        myDataBase.execSQL("delete from tpoi_task");
        myDataBase.execSQL("delete from tuser");
        myDataBase.execSQL("delete from tmaster_site_tenant");
        myDataBase.execSQL("delete from tmaster_material");
        myDataBase.execSQL("delete from tpm_master_question");
        myDataBase.execSQL("delete from tpm_master_answer_combo");
        myDataBase.execSQL("delete from tpm_question_answer_mapping");
        myDataBase.execSQL("delete from tmaster_severity");
        myDataBase.execSQL("delete from ttrouble_ticket_registration");
        myDataBase.execSQL("delete from v_pm_list_staff");
        myDataBase.execSQL("delete from tspmk");
        myDataBase.execSQL("delete from tspmk_detail");
        myDataBase.execSQL("delete from tpm_master_period");
        myDataBase.execSQL("delete from tpm_order_period");
        myDataBase.execSQL("delete from tconfig_mobile_app");
        myDataBase.execSQL("delete from tpm_period_question_mapping");
        myDataBase.execSQL("delete from v_cm_list");
        myDataBase.execSQL("delete from tcm_order_milestone");
        myDataBase.execSQL("delete from ttrouble_ticket_history");
        myDataBase.execSQL("delete from tvendor_site_pic");
        myDataBase.execSQL("delete from tmaster_case_category");
        myDataBase.execSQL("delete from tmaster_case_sub_category");
        myDataBase.execSQL("delete from v_pm_list_count");
        myDataBase.execSQL("delete from tvendor");
        myDataBase.close();
    }

    /**
     * Reads a raw resource fully into a String that createSchema passes to execSQL.
     */
    private String createString(int resource)
            throws IOException {
        InputStream is = myContext.getResources().openRawResource(resource);
        StringWriter writer = new StringWriter();
        try {
            // IOUtils.copy from a stream to a writer decodes the bytes with the platform default
            // charset.
            IOUtils.copy(is, writer);
        } finally {
            // Closed in finally so the resource stream is released even when copying throws.
            is.close();
        }
        String result = writer.toString();
        return result;
    }

    /**
     * Opens without CREATE_IF_NECESSARY, so the file must already exist (createDataBase makes it)
     * or openDatabase throws SQLiteException. The handle in myDataBase is overwritten, not closed,
     * so callers pair each open with close().
     */
    public void openWriteDataBase() {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Read-only counterpart, so any write through getDb after this call fails.
     */
    public void openReadDatabase() {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {

        // Guarded because myDataBase stays null until an open method runs; super.close then
        // releases the handle the helper opened in getReadableDatabase.
        if(myDataBase != null)
            myDataBase.close();
        super.close();

    }

}
