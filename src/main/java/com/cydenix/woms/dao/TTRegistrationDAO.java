/*
 * Maps the ttrouble_ticket_registration table to TTRegistration beans: insertOrUpdateTT copies
 * every bean field into a ContentValues keyed by the column constants and hands it to an SQLite
 * replace, while the two readers run SELECT * queries and copy each named column back through the
 * matching setter. The column constants are the one contract shared by writing and reading, so a
 * column added on one side has to be added on the other. Each method gets its own database handle
 * and closes it before returning, and no cursor or handle is kept between calls. Errors are
 * printed and turned into false, an empty list or a blank bean instead of being thrown, except in
 * deleteTable.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.TTRegistration;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

/**
 * Table structure for table ttrouble_ticket_registration
 */

public class TTRegistrationDAO extends DBHelper {

    /**
     * Table name used by every query, replace and delete in this class.
     */
    public static final String ttRegistration_TABLE = "ttrouble_ticket_registration";

    /**
     * Column names; each one is both the ContentValues key on write and the getColumnIndex lookup
     * on read, so it must match the table's real column name exactly.
     */
    public static final String TT_NO = "TT_NO";
    public static final String TT_CASE_CATEGORY = "TT_CASE_CATEGORY";
    public static final String TT_TENANT_ID = "TT_TENANT_ID";
    public static final String TT_SITE_ID = "TT_SITE_ID";
    public static final String TT_VENDOR_ID = "TT_VENDOR_ID";
    public static final String TT_TENANT_SITE_ID = "TT_TENANT_SITE_ID";
    public static final String TT_VENDOR_PIC = "TT_VENDOR_PIC";
    public static final String TT_VENDOR_PIC_PHONE = "TT_VENDOR_PIC_PHONE";
    public static final String TT_STATUS = "TT_STATUS";
    public static final String TT_SUB_STATUS = "TT_SUB_STATUS";
    public static final String TT_DATE = "TT_DATE";
    public static final String TT_UPDATE_DATE = "TT_UPDATE_DATE";
    public static final String TT_NO_TENANT = "TT_NO_TENANT";
    public static final String TT_TYPE = "TT_TYPE";
    public static final String TT_ISSUER = "TT_ISSUER";
    public static final String TT_CASE_TENANT = "TT_CASE_TENANT";
    public static final String TT_SEVERITY = "TT_SEVERITY";
    public static final String TT_PRIORITY = "TT_PRIORITY";
    public static final String TT_REMARK = "TT_REMARK";
    public static final String TT_RESPONSE_TIME = "TT_RESPONSE_TIME";
    public static final String TT_RESPONSE_TIME_ACTUAL = "TT_RESPONSE_TIME_ACTUAL";
    public static final String TT_RECOVER_TIME = "TT_RECOVER_TIME";
    public static final String TT_RECOVER_TIME_ACTUAL = "TT_RECOVER_TIME_ACTUAL";
    public static final String TT_RESTORE_TIME = "TT_RESTORE_TIME";
    public static final String TT_RESTORE_TIME_ACTUAL = "TT_RESTORE_TIME_ACTUAL";


    /**
     * Only forwards the context to DBHelper; this class keeps no instance fields of its own.
     */
    public TTRegistrationDAO(Context context) {
        super(context);
    }

    /**
     * Saves one ticket and reports whether the write produced a row id; the bean is not changed.
     */
    public boolean insertOrUpdateTT(TTRegistration ttRegistration) {

        // Starts at -1 so that an exception thrown before replace returns leaves the method
        // reporting false.
        long result = -1;
        try {
            // Paired with close() in the finally block, which runs whether or not the write
            // succeeds.
            openWriteDataBase();
            ContentValues paramsTTRegistraion = new ContentValues();

            // Every column is written, including ones whose getter returns null, so a replaced row
            // takes all its values from this bean and none from the row it replaces.
            paramsTTRegistraion.put(TT_NO, ttRegistration.getTtNo());
            paramsTTRegistraion.put(TT_CASE_CATEGORY, ttRegistration.getTtCaseCategory());
            paramsTTRegistraion.put(TT_TENANT_ID, ttRegistration.getTtTenantId());
            paramsTTRegistraion.put(TT_SITE_ID, ttRegistration.getTtSiteId());
            paramsTTRegistraion.put(TT_VENDOR_ID, ttRegistration.getTtVendorId());
            paramsTTRegistraion.put(TT_TENANT_SITE_ID, ttRegistration.getTtTenantSiteId());
            paramsTTRegistraion.put(TT_VENDOR_PIC, ttRegistration.getTtVendorPic());
            paramsTTRegistraion.put(TT_VENDOR_PIC_PHONE, ttRegistration.getTtVendorPicPhone());
            paramsTTRegistraion.put(TT_STATUS, ttRegistration.getTtStatus());
            paramsTTRegistraion.put(TT_SUB_STATUS, ttRegistration.getTtSubStatus());
            paramsTTRegistraion.put(TT_DATE, ttRegistration.getTtDate());
            paramsTTRegistraion.put(TT_UPDATE_DATE, ttRegistration.getTtUpdateDate());
            paramsTTRegistraion.put(TT_NO_TENANT, ttRegistration.getTtNoTenant());
            paramsTTRegistraion.put(TT_TYPE, ttRegistration.getTtType());
            paramsTTRegistraion.put(TT_ISSUER, ttRegistration.getTtIssuer());
            paramsTTRegistraion.put(TT_CASE_TENANT, ttRegistration.getTtCaseTenant());
            paramsTTRegistraion.put(TT_SEVERITY, ttRegistration.getTtSeverity());
            paramsTTRegistraion.put(TT_PRIORITY, ttRegistration.getTtPriority());
            paramsTTRegistraion.put(TT_REMARK, ttRegistration.getTtRemark());
            paramsTTRegistraion.put(TT_RESPONSE_TIME, ttRegistration.getTtResponseTime());
            paramsTTRegistraion.put(TT_RESPONSE_TIME_ACTUAL, ttRegistration.getTtResponseTimeActual());
            paramsTTRegistraion.put(TT_RECOVER_TIME, ttRegistration.getTtRecoverTime());
            paramsTTRegistraion.put(TT_RECOVER_TIME_ACTUAL, ttRegistration.getTtRecoverTimeActual());
            paramsTTRegistraion.put(TT_RESTORE_TIME, ttRegistration.getTtRestoreTime());
            paramsTTRegistraion.put(TT_RESTORE_TIME_ACTUAL, ttRegistration.getTtRestoreTimeActual());
            // SQLite replace deletes any existing row that clashes with a unique or primary key of
            // the table and inserts this one; with no clash it simply adds a new row. It returns
            // the new row id, or -1 on failure.
            result = getDb().replace(ttRegistration_TABLE, null, paramsTTRegistraion);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        // True only when replace returned a row id; -1 covers both a failed replace and an
        // exception caught above.
        return (result != -1);
    }

    /**
     * Reads every registration into a new list; the list is returned even when the query fails,
     * holding whatever rows were read before the error.
     */
    public ArrayList<TTRegistration> getTTRegistrationList() {

        ArrayList<TTRegistration> ttRegistrationList = new ArrayList<TTRegistration>();


        try {
            // The handle comes from getWritableDatabase even though this method only reads.
            SQLiteDatabase db = this.getWritableDatabase();
            // No WHERE or ORDER BY: every row is returned, in whatever order SQLite yields them.
            String query = "SELECT * FROM " + ttRegistration_TABLE;
            Cursor res = db.rawQuery(query, null);
            // With zero rows the loop is skipped and an empty list, never null, is returned.
            if (res.getCount() != 0) {
                // The cursor starts before the first row, so the first moveToNext lands on row 0
                // and the loop ends after the last row.
                while (res.moveToNext()) {
                    // A new bean per row; columns are looked up by name, so their order in the
                    // table does not matter.
                    TTRegistration mTTRegistration = new TTRegistration();
                    mTTRegistration.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                    mTTRegistration.setTtCaseCategory(res.getString(res.getColumnIndex(TT_CASE_CATEGORY)));
                    mTTRegistration.setTtTenantId(res.getString(res.getColumnIndex(TT_TENANT_ID)));
                    mTTRegistration.setTtSiteId(res.getString(res.getColumnIndex(TT_SITE_ID)));
                    mTTRegistration.setTtVendorId(res.getString(res.getColumnIndex(TT_VENDOR_ID)));
                    mTTRegistration.setTtTenantSiteId(res.getString(res.getColumnIndex(TT_TENANT_SITE_ID)));
                    mTTRegistration.setTtVendorPic(res.getString(res.getColumnIndex(TT_VENDOR_PIC)));
                    mTTRegistration.setTtVendorPicPhone(res.getString(res.getColumnIndex(TT_VENDOR_PIC_PHONE)));
                    mTTRegistration.setTtStatus(res.getString(res.getColumnIndex(TT_STATUS)));
                    mTTRegistration.setTtSubStatus(res.getString(res.getColumnIndex(TT_SUB_STATUS)));
                    mTTRegistration.setTtDate(res.getString(res.getColumnIndex(TT_DATE)));
                    mTTRegistration.setTtUpdateDate(res.getString(res.getColumnIndex(TT_UPDATE_DATE)));
                    mTTRegistration.setTtNoTenant(res.getString(res.getColumnIndex(TT_NO_TENANT)));
                    mTTRegistration.setTtType(res.getString(res.getColumnIndex(TT_TYPE)));
                    mTTRegistration.setTtIssuer(res.getString(res.getColumnIndex(TT_ISSUER)));
                    mTTRegistration.setTtCaseTenant(res.getString(res.getColumnIndex(TT_CASE_TENANT)));
                    mTTRegistration.setTtSeverity(res.getString(res.getColumnIndex(TT_SEVERITY)));
                    mTTRegistration.setTtPriority(res.getString(res.getColumnIndex(TT_PRIORITY)));
                    mTTRegistration.setTtRemark(res.getString(res.getColumnIndex(TT_REMARK)));
                    mTTRegistration.setTtResponseTime(res.getString(res.getColumnIndex(TT_RESPONSE_TIME)));
                    mTTRegistration.setTtResponseTimeActual(res.getString(res.getColumnIndex(TT_RESPONSE_TIME_ACTUAL)));
                    mTTRegistration.setTtRecoverTime(res.getString(res.getColumnIndex(TT_RECOVER_TIME)));
                    mTTRegistration.setTtRecoverTimeActual(res.getString(res.getColumnIndex(TT_RECOVER_TIME_ACTUAL)));
                    mTTRegistration.setTtRestoreTime(res.getString(res.getColumnIndex(TT_RESTORE_TIME)));
                    mTTRegistration.setTtRestoreTimeActual(res.getString(res.getColumnIndex(TT_RESTORE_TIME_ACTUAL)));
                    ttRegistrationList.add(mTTRegistration);
                }
            }
            // On success the cursor is closed and close() runs here and again in finally; if
            // anything above throws, only the finally close() runs.
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return ttRegistrationList;
    }

    /**
     * Looks up one registration by TT_NO with a bound ? parameter. Never returns null: when no row
     * matches or the query fails, the caller gets a new TTRegistration whose setters were never
     * called, so a missing ticket has to be detected from its fields.
     */
    public TTRegistration getTTRegistrationByTtNo(String ttNo) {

        TTRegistration mTTRegistration = new TTRegistration();


        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM " + ttRegistration_TABLE + " WHERE " + TT_NO + " = ?";
            // String.valueOf on a null ttNo yields the text "null", so a null argument searches
            // for that literal value instead of failing.
            Cursor res = db.rawQuery(query, new String[]{String.valueOf(ttNo)});

            if (res != null) {
                if (res.getCount() != 0) {
                    // Only the first matching row is read; any further rows with the same TT_NO
                    // are ignored.
                    res.moveToFirst();
                    mTTRegistration.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                    mTTRegistration.setTtCaseCategory(res.getString(res.getColumnIndex(TT_CASE_CATEGORY)));
                    mTTRegistration.setTtTenantId(res.getString(res.getColumnIndex(TT_TENANT_ID)));
                    mTTRegistration.setTtSiteId(res.getString(res.getColumnIndex(TT_SITE_ID)));
                    mTTRegistration.setTtVendorId(res.getString(res.getColumnIndex(TT_VENDOR_ID)));
                    mTTRegistration.setTtTenantSiteId(res.getString(res.getColumnIndex(TT_TENANT_SITE_ID)));
                    mTTRegistration.setTtVendorPic(res.getString(res.getColumnIndex(TT_VENDOR_PIC)));
                    mTTRegistration.setTtVendorPicPhone(res.getString(res.getColumnIndex(TT_VENDOR_PIC_PHONE)));
                    mTTRegistration.setTtStatus(res.getString(res.getColumnIndex(TT_STATUS)));
                    mTTRegistration.setTtSubStatus(res.getString(res.getColumnIndex(TT_SUB_STATUS)));
                    mTTRegistration.setTtDate(res.getString(res.getColumnIndex(TT_DATE)));
                    mTTRegistration.setTtUpdateDate(res.getString(res.getColumnIndex(TT_UPDATE_DATE)));
                    mTTRegistration.setTtNoTenant(res.getString(res.getColumnIndex(TT_NO_TENANT)));
                    mTTRegistration.setTtType(res.getString(res.getColumnIndex(TT_TYPE)));
                    mTTRegistration.setTtIssuer(res.getString(res.getColumnIndex(TT_ISSUER)));
                    mTTRegistration.setTtCaseTenant(res.getString(res.getColumnIndex(TT_CASE_TENANT)));
                    mTTRegistration.setTtSeverity(res.getString(res.getColumnIndex(TT_SEVERITY)));
                    mTTRegistration.setTtPriority(res.getString(res.getColumnIndex(TT_PRIORITY)));
                    mTTRegistration.setTtRemark(res.getString(res.getColumnIndex(TT_REMARK)));
                    mTTRegistration.setTtResponseTime(res.getString(res.getColumnIndex(TT_RESPONSE_TIME)));
                    mTTRegistration.setTtResponseTimeActual(res.getString(res.getColumnIndex(TT_RESPONSE_TIME_ACTUAL)));
                    mTTRegistration.setTtRecoverTime(res.getString(res.getColumnIndex(TT_RECOVER_TIME)));
                    mTTRegistration.setTtRecoverTimeActual(res.getString(res.getColumnIndex(TT_RECOVER_TIME_ACTUAL)));
                    mTTRegistration.setTtRestoreTime(res.getString(res.getColumnIndex(TT_RESTORE_TIME)));
                    mTTRegistration.setTtRestoreTimeActual(res.getString(res.getColumnIndex(TT_RESTORE_TIME_ACTUAL)));
                }


            }
            // Cursor and handle are released here on success; the finally close() covers the error
            // path.
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return mTTRegistration;
    }

    /**
     * Removes every row but keeps the table itself. Unlike the other methods it has no try/catch,
     * so a database error reaches the caller, and it closes the handle with db.close() directly
     * instead of close().
     */
    public void deleteTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + ttRegistration_TABLE);
        db.close();
    }
}
