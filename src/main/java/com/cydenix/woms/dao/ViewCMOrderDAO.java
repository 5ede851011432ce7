/*
 * Reads and writes rows of the local SQLite table v_cm_list, mapping each row to and from a
 * ViewCMOrder whose fields are all carried as strings. The writers go through openWriteDataBase()
 * and getDb(), both inherited from DBHelper. The counters use openReadDatabase() and getDb(), and
 * the list and single-row readers take a handle from getWritableDatabase(). Every method except
 * deleteTable calls close() in a finally block, so each call opens and closes the database itself
 * and callers need no setup order. Errors are caught inside those methods and surface as false, 0,
 * an empty list or an empty ViewCMOrder.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

/**
 * The class has no instance fields, only static column constants, so the constructor just hands
 * the Context to DBHelper. Each method below acquires its own database handle.
 */
public class ViewCMOrderDAO extends DBHelper {
    /**
     * Table name used by every query here except getCountNotSubmittedMetadata, which spells
     * v_cm_list inline. Renaming this constant alone would leave that one query on the old name.
     */
    public static final String CM_ORDER_TABLE = "v_cm_list";

    /**
     * Column names shared by the ContentValues keys in the writers and the getColumnIndex lookups
     * in the readers. A name here must match the table's column exactly; otherwise getColumnIndex
     * gives -1, the following getString fails, and the reader's catch returns what it had built so
     * far. Several WHERE clauses also spell REGION, TT_TYPE, CM_SEVERITY, CM_STATUS, CM_VENDOR_PIC
     * and TT_NO literally.
     */
    public static final String CM_ORDER_ID = "CM_ORDER_ID";
    public static final String CM_VENDOR_PIC = "CM_VENDOR_PIC";
    public static final String CM_STATUS = "CM_STATUS";
    public static final String CM_CURR_ACTION = "CM_CURR_ACTION";
    public static final String CM_SEVERITY = "CM_SEVERITY";
    public static final String CM_CASE_ACTUAL = "CM_CASE_ACTUAL";
    public static final String CM_REMARK = "CM_REMARK";
    public static final String CM_TT_DATETIME = "CM_TT_DATETIME";
    public static final String CM_TT_TARGET_TIME = "CM_TT_TARGET_TIME";
    public static final String CM_CREATED_DATE = "CM_CREATED_DATE";
    public static final String CM_UPDATED_DATE = "CM_UPDATED_DATE";
    public static final String CM_UPDATED_BY = "CM_UPDATED_BY";
    public static final String CM_DELETE_FLAG = "CM_DELETE_FLAG";
    public static final String WF_TRX_ID = "WF_TRX_ID";
    public static final String TT_NO = "TT_NO";
    public static final String TT_CASE_TENANT = "TT_CASE_TENANT";
    public static final String TT_ISSUER = "TT_ISSUER";
    public static final String TT_EMAIL = "TT_EMAIL";
    public static final String TT_STATUS = "TT_STATUS";
    public static final String TT_TYPE = "TT_TYPE";
    public static final String TT_CASE_ACTUAL = "TT_CASE_ACTUAL";
    public static final String TT_RESPONSE_TIME = "TT_RESPONSE_TIME";
    public static final String TT_RECOVER_TIME = "TT_RECOVER_TIME";
    public static final String TT_RESTORE_TIME = "TT_RESTORE_TIME";
    public static final String TENANT_ID = "TENANT_ID";
    public static final String TENANT_NAME = "TENANT_NAME";
    public static final String SITE_ID = "SITE_ID";
    public static final String SITE_NAME = "SITE_NAME";
    public static final String REGION = "REGION";
    public static final String VENDOR_ID = "VENDOR_ID";
    public static final String VENDOR_NAME = "VENDOR_NAME";
    public static final String IS_BLOCKED = "IS_BLOCKED";
    public static final String CASE_CAT_ID = "CASE_CAT_ID";
    public static final String CASE_CAT_NAME = "CASE_CAT_NAME";

    public ViewCMOrderDAO(Context context) {
        super(context);
    }

    // Replace
    public boolean insertOrUpdateCMOrder(ViewCMOrder cmOrder) {
        // Starts at -1, the value replace also returns on failure. A failed replace and an
        // exception thrown while building the values both end as a false result.
        long recInserted = -1;
        try {
            openWriteDataBase();

            // Every column constant is put into the values. Because replace removes a row that
            // clashes on a unique or primary key before inserting, no column of the old row
            // survives. A field left unset on the bean is written as whatever its getter returns
            // rather than kept from the stored row.
            ContentValues values = new ContentValues();
            values.put(CM_ORDER_ID, cmOrder.getCmOrderId());
            values.put(CM_VENDOR_PIC, cmOrder.getCmVendorPic());
            values.put(CM_STATUS, cmOrder.getCmStatus());
            values.put(CM_CURR_ACTION, cmOrder.getCmCurrAction());
            values.put(CM_SEVERITY, cmOrder.getCmSeverity());
            values.put(CM_CASE_ACTUAL, cmOrder.getCmCaseActual());
            values.put(CM_REMARK, cmOrder.getCmRemark());
            values.put(CM_TT_DATETIME, cmOrder.getCmTtDatetime());
            values.put(CM_TT_TARGET_TIME, cmOrder.getCmTtTargetTime());
            values.put(CM_CREATED_DATE, cmOrder.getCmCreatedDate());
            values.put(CM_UPDATED_DATE, cmOrder.getCmUpdatedDate());
            values.put(CM_UPDATED_BY, cmOrder.getCmUpdatedBy());
            values.put(CM_DELETE_FLAG, cmOrder.getCmDeleteFlag());
            values.put(WF_TRX_ID, cmOrder.getWfTrxId());
            values.put(TT_NO, cmOrder.getTtNo());
            values.put(TT_CASE_TENANT, cmOrder.getTtCaseTenant());
            values.put(TT_ISSUER, cmOrder.getTtIssuer());
            values.put(TT_EMAIL, cmOrder.getTtEmail());
            values.put(TT_STATUS, cmOrder.getTtStatus());
            values.put(TT_TYPE, cmOrder.getTtType());
            values.put(TT_CASE_ACTUAL, cmOrder.getTtCaseActual());
            values.put(TT_RESPONSE_TIME, cmOrder.getTtResponseTime());
            values.put(TT_RECOVER_TIME, cmOrder.getTtRecoverTime());
            values.put(TT_RESTORE_TIME, cmOrder.getTtRestoreTime());
            values.put(TENANT_ID, cmOrder.getTenantId());
            values.put(TENANT_NAME, cmOrder.getTenantName());
            values.put(SITE_ID, cmOrder.getSiteId());
            values.put(SITE_NAME, cmOrder.getSiteName());
            values.put(REGION, cmOrder.getRegion());
            values.put(VENDOR_ID, cmOrder.getVendorId());
            values.put(VENDOR_NAME, cmOrder.getVendorName());
            values.put(CASE_CAT_ID, cmOrder.getCaseCatId());
            values.put(CASE_CAT_NAME, cmOrder.getCaseCatName());
            values.put(IS_BLOCKED, cmOrder.getIsBlocked());

            // replace returns the new row ID, or -1 on error, which is all the boolean result is
            // derived from.
            recInserted = getDb().replace(CM_ORDER_TABLE, null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the exception path, so the database is closed even when
            // a getter or replace throws.
            close();
        }
        return recInserted != -1;
    }

    // Get All CM Order List
    public ArrayList<ViewCMOrder> getAllCMOrderList() {
        // The returned list is never null. An empty table yields it empty, and an exception part
        // way through yields it holding only the rows mapped before the failure.
        ArrayList<ViewCMOrder> cmOrderList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM " + CM_ORDER_TABLE;
            // No selection arguments are bound because the query has no filter; every row of the
            // table is returned in whatever order SQLite produces.
            Cursor res = db.rawQuery(query, null);

            if (res.getCount() != 0) {
                // The cursor starts before the first row, so the first moveToNext lands on row 0
                // and the loop visits each row once.
                while (res.moveToNext()) {
                    ViewCMOrder cmOrder = new ViewCMOrder();
                    // Every column is read with getString, so numeric columns such as CM_STATUS or
                    // TT_TYPE arrive as their text form and a NULL column arrives as null. The
                    // same mapping block is repeated in each reader below and has to be kept in
                    // step with the column constants.
                    cmOrder.setCmOrderId(res.getString(res.getColumnIndex(CM_ORDER_ID)));
                    cmOrder.setCmVendorPic(res.getString(res.getColumnIndex(CM_VENDOR_PIC)));
                    cmOrder.setCmStatus(res.getString(res.getColumnIndex(CM_STATUS)));
                    cmOrder.setCmCurrAction(res.getString(res.getColumnIndex(CM_CURR_ACTION)));
                    cmOrder.setCmSeverity(res.getString(res.getColumnIndex(CM_SEVERITY)));
                    cmOrder.setCmCaseActual(res.getString(res.getColumnIndex(CM_CASE_ACTUAL)));
                    cmOrder.setCmRemark(res.getString(res.getColumnIndex(CM_REMARK)));
                    cmOrder.setCmTtDatetime(res.getString(res.getColumnIndex(CM_TT_DATETIME)));
                    cmOrder.setCmTtTargetTime(res.getString(res.getColumnIndex(CM_TT_TARGET_TIME)));
                    cmOrder.setCmCreatedDate(res.getString(res.getColumnIndex(CM_CREATED_DATE)));
                    cmOrder.setCmUpdatedDate(res.getString(res.getColumnIndex(CM_UPDATED_DATE)));
                    cmOrder.setCmUpdatedBy(res.getString(res.getColumnIndex(CM_UPDATED_BY)));
                    cmOrder.setCmDeleteFlag(res.getString(res.getColumnIndex(CM_DELETE_FLAG)));
                    cmOrder.setWfTrxId(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    cmOrder.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                    cmOrder.setTtCaseTenant(res.getString(res.getColumnIndex(TT_CASE_TENANT)));
                    cmOrder.setTtIssuer(res.getString(res.getColumnIndex(TT_ISSUER)));
                    cmOrder.setTtEmail(res.getString(res.getColumnIndex(TT_EMAIL)));
                    cmOrder.setTtStatus(res.getString(res.getColumnIndex(TT_STATUS)));
                    cmOrder.setTtType(res.getString(res.getColumnIndex(TT_TYPE)));
                    cmOrder.setTtCaseActual(res.getString(res.getColumnIndex(TT_CASE_ACTUAL)));
                    cmOrder.setTtResponseTime(res.getString(res.getColumnIndex(TT_RESPONSE_TIME)));
                    cmOrder.setTtRecoverTime(res.getString(res.getColumnIndex(TT_RECOVER_TIME)));
                    cmOrder.setTtRestoreTime(res.getString(res.getColumnIndex(TT_RESTORE_TIME)));
                    cmOrder.setTenantId(res.getString(res.getColumnIndex(TENANT_ID)));
                    cmOrder.setTenantName(res.getString(res.getColumnIndex(TENANT_NAME)));
                    cmOrder.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    cmOrder.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    cmOrder.setRegion(res.getString(res.getColumnIndex(REGION)));
                    cmOrder.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    cmOrder.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    cmOrder.setCaseCatId(res.getString(res.getColumnIndex(CASE_CAT_ID)));
                    cmOrder.setCaseCatName(res.getString(res.getColumnIndex(CASE_CAT_NAME)));
                    cmOrder.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    cmOrderList.add(cmOrder);
                }
            }
            // Closing here and again in finally means close() runs twice when no exception occurs
            // and once when one does.
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return cmOrderList;
    }

    // Get CM Order List by Region
    public ArrayList<ViewCMOrder> getCmOrderByRegion(String region) {
        ArrayList<ViewCMOrder> cmOrderList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // GROUP BY CM_SEVERITY with SELECT * makes SQLite return one row per distinct
            // severity, its other columns taken from one arbitrary row of that group. For example,
            // five TT_TYPE 0 rows in the region with severities 1, 1, 2, 2 and 3 give three
            // ViewCMOrder objects, and which order IDs they carry is not predictable. The == is
            // SQLite's alternative spelling of =.
            String query = "SELECT * FROM " + CM_ORDER_TABLE
                    + " WHERE REGION = ? AND TT_TYPE == 0 GROUP BY CM_SEVERITY";
            // region fills the single placeholder. A null region makes rawQuery throw, which the
            // catch turns into an empty list, and rows whose REGION is NULL never match.
            Cursor res = db.rawQuery(query, new String[] {region});

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    ViewCMOrder cmOrder = new ViewCMOrder();
                    cmOrder.setCmOrderId(res.getString(res.getColumnIndex(CM_ORDER_ID)));
                    cmOrder.setCmVendorPic(res.getString(res.getColumnIndex(CM_VENDOR_PIC)));
                    cmOrder.setCmStatus(res.getString(res.getColumnIndex(CM_STATUS)));
                    cmOrder.setCmCurrAction(res.getString(res.getColumnIndex(CM_CURR_ACTION)));
                    cmOrder.setCmSeverity(res.getString(res.getColumnIndex(CM_SEVERITY)));
                    cmOrder.setCmCaseActual(res.getString(res.getColumnIndex(CM_CASE_ACTUAL)));
                    cmOrder.setCmRemark(res.getString(res.getColumnIndex(CM_REMARK)));
                    cmOrder.setCmTtDatetime(res.getString(res.getColumnIndex(CM_TT_DATETIME)));
                    cmOrder.setCmTtTargetTime(res.getString(res.getColumnIndex(CM_TT_TARGET_TIME)));
                    cmOrder.setCmCreatedDate(res.getString(res.getColumnIndex(CM_CREATED_DATE)));
                    cmOrder.setCmUpdatedDate(res.getString(res.getColumnIndex(CM_UPDATED_DATE)));
                    cmOrder.setCmUpdatedBy(res.getString(res.getColumnIndex(CM_UPDATED_BY)));
                    cmOrder.setCmDeleteFlag(res.getString(res.getColumnIndex(CM_DELETE_FLAG)));
                    cmOrder.setWfTrxId(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    cmOrder.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                    cmOrder.setTtCaseTenant(res.getString(res.getColumnIndex(TT_CASE_TENANT)));
                    cmOrder.setTtIssuer(res.getString(res.getColumnIndex(TT_ISSUER)));
                    cmOrder.setTtEmail(res.getString(res.getColumnIndex(TT_EMAIL)));
                    cmOrder.setTtStatus(res.getString(res.getColumnIndex(TT_STATUS)));
                    cmOrder.setTtType(res.getString(res.getColumnIndex(TT_TYPE)));
                    cmOrder.setTtCaseActual(res.getString(res.getColumnIndex(TT_CASE_ACTUAL)));
                    cmOrder.setTtResponseTime(res.getString(res.getColumnIndex(TT_RESPONSE_TIME)));
                    cmOrder.setTtRecoverTime(res.getString(res.getColumnIndex(TT_RECOVER_TIME)));
                    cmOrder.setTtRestoreTime(res.getString(res.getColumnIndex(TT_RESTORE_TIME)));
                    cmOrder.setTenantId(res.getString(res.getColumnIndex(TENANT_ID)));
                    cmOrder.setTenantName(res.getString(res.getColumnIndex(TENANT_NAME)));
                    cmOrder.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    cmOrder.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    cmOrder.setRegion(res.getString(res.getColumnIndex(REGION)));
                    cmOrder.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    cmOrder.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    cmOrder.setCaseCatId(res.getString(res.getColumnIndex(CASE_CAT_ID)));
                    cmOrder.setCaseCatName(res.getString(res.getColumnIndex(CASE_CAT_NAME)));
                    cmOrder.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    cmOrderList.add(cmOrder);
                }
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return cmOrderList;
    }

    // Get PW Order List by Region
    public ArrayList<ViewCMOrder> getPwOrderByRegion(String region) {
        ArrayList<ViewCMOrder> cmOrderList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Identical to getCmOrderByRegion except that it keeps TT_TYPE 1 rows. It also
            // collapses the result to one arbitrary row per CM_SEVERITY.
            String query = "SELECT * FROM " + CM_ORDER_TABLE
                    + " WHERE REGION = ? AND TT_TYPE == 1 GROUP BY CM_SEVERITY";
            Cursor res = db.rawQuery(query, new String[] {region});

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    ViewCMOrder cmOrder = new ViewCMOrder();
                    cmOrder.setCmOrderId(res.getString(res.getColumnIndex(CM_ORDER_ID)));
                    cmOrder.setCmVendorPic(res.getString(res.getColumnIndex(CM_VENDOR_PIC)));
                    cmOrder.setCmStatus(res.getString(res.getColumnIndex(CM_STATUS)));
                    cmOrder.setCmCurrAction(res.getString(res.getColumnIndex(CM_CURR_ACTION)));
                    cmOrder.setCmSeverity(res.getString(res.getColumnIndex(CM_SEVERITY)));
                    cmOrder.setCmCaseActual(res.getString(res.getColumnIndex(CM_CASE_ACTUAL)));
                    cmOrder.setCmRemark(res.getString(res.getColumnIndex(CM_REMARK)));
                    cmOrder.setCmTtDatetime(res.getString(res.getColumnIndex(CM_TT_DATETIME)));
                    cmOrder.setCmTtTargetTime(res.getString(res.getColumnIndex(CM_TT_TARGET_TIME)));
                    cmOrder.setCmCreatedDate(res.getString(res.getColumnIndex(CM_CREATED_DATE)));
                    cmOrder.setCmUpdatedDate(res.getString(res.getColumnIndex(CM_UPDATED_DATE)));
                    cmOrder.setCmUpdatedBy(res.getString(res.getColumnIndex(CM_UPDATED_BY)));
                    cmOrder.setCmDeleteFlag(res.getString(res.getColumnIndex(CM_DELETE_FLAG)));
                    cmOrder.setWfTrxId(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    cmOrder.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                    cmOrder.setTtCaseTenant(res.getString(res.getColumnIndex(TT_CASE_TENANT)));
                    cmOrder.setTtIssuer(res.getString(res.getColumnIndex(TT_ISSUER)));
                    cmOrder.setTtEmail(res.getString(res.getColumnIndex(TT_EMAIL)));
                    cmOrder.setTtStatus(res.getString(res.getColumnIndex(TT_STATUS)));
                    cmOrder.setTtType(res.getString(res.getColumnIndex(TT_TYPE)));
                    cmOrder.setTtCaseActual(res.getString(res.getColumnIndex(TT_CASE_ACTUAL)));
                    cmOrder.setTtResponseTime(res.getString(res.getColumnIndex(TT_RESPONSE_TIME)));
                    cmOrder.setTtRecoverTime(res.getString(res.getColumnIndex(TT_RECOVER_TIME)));
                    cmOrder.setTtRestoreTime(res.getString(res.getColumnIndex(TT_RESTORE_TIME)));
                    cmOrder.setTenantId(res.getString(res.getColumnIndex(TENANT_ID)));
                    cmOrder.setTenantName(res.getString(res.getColumnIndex(TENANT_NAME)));
                    cmOrder.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    cmOrder.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    cmOrder.setRegion(res.getString(res.getColumnIndex(REGION)));
                    cmOrder.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    cmOrder.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    cmOrder.setCaseCatId(res.getString(res.getColumnIndex(CASE_CAT_ID)));
                    cmOrder.setCaseCatName(res.getString(res.getColumnIndex(CASE_CAT_NAME)));
                    cmOrder.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    cmOrderList.add(cmOrder);
                }
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return cmOrderList;
    }

    /**
     * Counts rows rather than severities: every TT_TYPE 0 row in the region whose CM_STATUS is not
     * 6, with no GROUP BY. For rows with severities 1, 1, 2, 2 and 3, none at status 6, it returns
     * 5 while getCmOrderByRegion returns 3 objects. A row whose CM_STATUS is NULL fails the !=
     * test and is not counted.
     */
    public int countWOCMListByRegion(String region) {
        String countQuery = "select count(1) from " + CM_ORDER_TABLE + " WHERE REGION = ? "
                + "AND CM_STATUS != 6 AND TT_TYPE == 0";
        int count = 0;
        try {
            // Unlike the list readers, the counters open through openReadDatabase() and run their
            // query on getDb().
            openReadDatabase();

            Cursor cursor = getDb().rawQuery(countQuery, new String[] {region});
            cursor.moveToFirst();
            // count(1) without GROUP BY yields exactly one row, so this loop runs once and count
            // ends as that row's value. If anything throws, the empty catch leaves count at 0
            // without logging, so a failed query and a region with no matching rows look the same
            // to the caller.
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            this.close();
        } catch (Exception e) {
        } finally {
            this.close();
        }
        return count;
    }

    /**
     * Same as countWOCMListByRegion but for TT_TYPE 1 rows, with the same status 6 exclusion and
     * the same treatment of NULL status.
     */
    public int countWOPWListByRegion(String region) {
        String countQuery = "select count(1) from " + CM_ORDER_TABLE + " WHERE REGION = ? "
                + "AND CM_STATUS != 6 AND TT_TYPE == 1";
        int count = 0;
        try {
            openReadDatabase();

            Cursor cursor = getDb().rawQuery(countQuery, new String[] {region});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            this.close();
        } catch (Exception e) {
        } finally {
            this.close();
        }

        return count;
    }

    // Get CM Order List by UserId
    public ArrayList<ViewCMOrder> getCmOrderByUserId(String userId) {
        ArrayList<ViewCMOrder> cmOrderList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // A row matches when its CM_VENDOR_PIC equals userId or is the empty string. Rows with
            // an empty PIC therefore appear for every userId, while rows whose PIC is NULL appear
            // for none. As in the region readers, GROUP BY CM_SEVERITY leaves one arbitrary row
            // per severity.
            String query = "SELECT * FROM " + CM_ORDER_TABLE
                    + " WHERE (CM_VENDOR_PIC = '' OR CM_VENDOR_PIC = ?) AND TT_TYPE == 0 GROUP BY CM_SEVERITY";
            // userId binds to the one placeholder; the '' in the OR branch is part of the SQL
            // text, not a parameter.
            Cursor res = db.rawQuery(query, new String[] {userId});

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    ViewCMOrder cmOrder = new ViewCMOrder();
                    cmOrder.setCmOrderId(res.getString(res.getColumnIndex(CM_ORDER_ID)));
                    cmOrder.setCmVendorPic(res.getString(res.getColumnIndex(CM_VENDOR_PIC)));
                    cmOrder.setCmStatus(res.getString(res.getColumnIndex(CM_STATUS)));
                    cmOrder.setCmCurrAction(res.getString(res.getColumnIndex(CM_CURR_ACTION)));
                    cmOrder.setCmSeverity(res.getString(res.getColumnIndex(CM_SEVERITY)));
                    cmOrder.setCmCaseActual(res.getString(res.getColumnIndex(CM_CASE_ACTUAL)));
                    cmOrder.setCmRemark(res.getString(res.getColumnIndex(CM_REMARK)));
                    cmOrder.setCmTtDatetime(res.getString(res.getColumnIndex(CM_TT_DATETIME)));
                    cmOrder.setCmTtTargetTime(res.getString(res.getColumnIndex(CM_TT_TARGET_TIME)));
                    cmOrder.setCmCreatedDate(res.getString(res.getColumnIndex(CM_CREATED_DATE)));
                    cmOrder.setCmUpdatedDate(res.getString(res.getColumnIndex(CM_UPDATED_DATE)));
                    cmOrder.setCmUpdatedBy(res.getString(res.getColumnIndex(CM_UPDATED_BY)));
                    cmOrder.setCmDeleteFlag(res.getString(res.getColumnIndex(CM_DELETE_FLAG)));
                    cmOrder.setWfTrxId(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    cmOrder.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                    cmOrder.setTtCaseTenant(res.getString(res.getColumnIndex(TT_CASE_TENANT)));
                    cmOrder.setTtIssuer(res.getString(res.getColumnIndex(TT_ISSUER)));
                    cmOrder.setTtEmail(res.getString(res.getColumnIndex(TT_EMAIL)));
                    cmOrder.setTtStatus(res.getString(res.getColumnIndex(TT_STATUS)));
                    cmOrder.setTtType(res.getString(res.getColumnIndex(TT_TYPE)));
                    cmOrder.setTtCaseActual(res.getString(res.getColumnIndex(TT_CASE_ACTUAL)));
                    cmOrder.setTtResponseTime(res.getString(res.getColumnIndex(TT_RESPONSE_TIME)));
                    cmOrder.setTtRecoverTime(res.getString(res.getColumnIndex(TT_RECOVER_TIME)));
                    cmOrder.setTtRestoreTime(res.getString(res.getColumnIndex(TT_RESTORE_TIME)));
                    cmOrder.setTenantId(res.getString(res.getColumnIndex(TENANT_ID)));
                    cmOrder.setTenantName(res.getString(res.getColumnIndex(TENANT_NAME)));
                    cmOrder.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    cmOrder.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    cmOrder.setRegion(res.getString(res.getColumnIndex(REGION)));
                    cmOrder.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    cmOrder.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    cmOrder.setCaseCatId(res.getString(res.getColumnIndex(CASE_CAT_ID)));
                    cmOrder.setCaseCatName(res.getString(res.getColumnIndex(CASE_CAT_NAME)));
                    cmOrder.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    cmOrderList.add(cmOrder);
                }
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return cmOrderList;
    }

    // Get PW Order List by UserId
    public ArrayList<ViewCMOrder> getPwOrderByUserId(String userId) {
        ArrayList<ViewCMOrder> cmOrderList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // TT_TYPE 1 counterpart of getCmOrderByUserId, with the same empty-PIC rule and the
            // same one-row-per-severity collapse.
            String query = "SELECT * FROM " + CM_ORDER_TABLE
                    + " WHERE (CM_VENDOR_PIC = '' OR CM_VENDOR_PIC = ?) AND TT_TYPE == 1 GROUP BY CM_SEVERITY";
            Cursor res = db.rawQuery(query, new String[] {userId});

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    ViewCMOrder cmOrder = new ViewCMOrder();
                    cmOrder.setCmOrderId(res.getString(res.getColumnIndex(CM_ORDER_ID)));
                    cmOrder.setCmVendorPic(res.getString(res.getColumnIndex(CM_VENDOR_PIC)));
                    cmOrder.setCmStatus(res.getString(res.getColumnIndex(CM_STATUS)));
                    cmOrder.setCmCurrAction(res.getString(res.getColumnIndex(CM_CURR_ACTION)));
                    cmOrder.setCmSeverity(res.getString(res.getColumnIndex(CM_SEVERITY)));
                    cmOrder.setCmCaseActual(res.getString(res.getColumnIndex(CM_CASE_ACTUAL)));
                    cmOrder.setCmRemark(res.getString(res.getColumnIndex(CM_REMARK)));
                    cmOrder.setCmTtDatetime(res.getString(res.getColumnIndex(CM_TT_DATETIME)));
                    cmOrder.setCmTtTargetTime(res.getString(res.getColumnIndex(CM_TT_TARGET_TIME)));
                    cmOrder.setCmCreatedDate(res.getString(res.getColumnIndex(CM_CREATED_DATE)));
                    cmOrder.setCmUpdatedDate(res.getString(res.getColumnIndex(CM_UPDATED_DATE)));
                    cmOrder.setCmUpdatedBy(res.getString(res.getColumnIndex(CM_UPDATED_BY)));
                    cmOrder.setCmDeleteFlag(res.getString(res.getColumnIndex(CM_DELETE_FLAG)));
                    cmOrder.setWfTrxId(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    cmOrder.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                    cmOrder.setTtCaseTenant(res.getString(res.getColumnIndex(TT_CASE_TENANT)));
                    cmOrder.setTtIssuer(res.getString(res.getColumnIndex(TT_ISSUER)));
                    cmOrder.setTtEmail(res.getString(res.getColumnIndex(TT_EMAIL)));
                    cmOrder.setTtStatus(res.getString(res.getColumnIndex(TT_STATUS)));
                    cmOrder.setTtType(res.getString(res.getColumnIndex(TT_TYPE)));
                    cmOrder.setTtCaseActual(res.getString(res.getColumnIndex(TT_CASE_ACTUAL)));
                    cmOrder.setTtResponseTime(res.getString(res.getColumnIndex(TT_RESPONSE_TIME)));
                    cmOrder.setTtRecoverTime(res.getString(res.getColumnIndex(TT_RECOVER_TIME)));
                    cmOrder.setTtRestoreTime(res.getString(res.getColumnIndex(TT_RESTORE_TIME)));
                    cmOrder.setTenantId(res.getString(res.getColumnIndex(TENANT_ID)));
                    cmOrder.setTenantName(res.getString(res.getColumnIndex(TENANT_NAME)));
                    cmOrder.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    cmOrder.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    cmOrder.setRegion(res.getString(res.getColumnIndex(REGION)));
                    cmOrder.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    cmOrder.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    cmOrder.setCaseCatId(res.getString(res.getColumnIndex(CASE_CAT_ID)));
                    cmOrder.setCaseCatName(res.getString(res.getColumnIndex(CASE_CAT_NAME)));
                    cmOrder.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    cmOrderList.add(cmOrder);
                }
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return cmOrderList;
    }

    /**
     * Counts TT_TYPE 0 rows matched by userId or by an empty PIC, leaving out CM_STATUS 6.
     * Example: rows whose PIC is u1, u1, empty and u2, none at status 6, give 3 when called with
     * u1 and 2 when called with u2.
     */
    public int countWOCMListByUserId(String userId) {
        String countQuery = "select count(1) from " + CM_ORDER_TABLE + " WHERE "
                + "(CM_VENDOR_PIC = '' OR CM_VENDOR_PIC = ?) AND CM_STATUS != 6 AND TT_TYPE == 0";
        int count = 0;
        try {
            openReadDatabase();

            Cursor cursor = getDb().rawQuery(countQuery, new String[] {userId});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            this.close();
        } catch (Exception e) {
        } finally {
            this.close();
        }

        return count;
    }

    /**
     * TT_TYPE 1 counterpart of countWOCMListByUserId, with the same PIC rule and status 6
     * exclusion.
     */
    public int countWOPWListByUserId(String userId) {
        String countQuery = "select count(1) from " + CM_ORDER_TABLE + " WHERE "
                + "(CM_VENDOR_PIC = '' OR CM_VENDOR_PIC = ?) AND CM_STATUS != 6 AND TT_TYPE == 1";
        int count = 0;
        try {
            openReadDatabase();

            Cursor cursor = getDb().rawQuery(countQuery, new String[] {userId});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            this.close();
        } catch (Exception e) {
        } finally {
            this.close();
        }

        return count;
    }

    // Get CM Order List by Severity
    public ArrayList<ViewCMOrder> getCmOrderManagerBySeverityId(String region, String severity, String ttType) {
        ArrayList<ViewCMOrder> cmOrderList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // No GROUP BY and no CM_STATUS filter here, so every row of the region, severity and
            // type is returned, including rows at status 6 that countCmListManagerBySeverityId
            // leaves out. The type is a bound parameter here instead of the fixed 0 or 1 of the
            // methods above.
            String query = "SELECT * FROM " + CM_ORDER_TABLE + " WHERE "
                    + "REGION = ? AND CM_SEVERITY = ? AND TT_TYPE = ?";
            // The arguments fill the placeholders in order: region, severity, ttType. Passing them
            // swapped does not fail; it just returns whatever rows happen to match, usually none.
            Cursor res = db.rawQuery(query, new String[] {region, severity, ttType});

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    ViewCMOrder cmOrder = new ViewCMOrder();
                    cmOrder.setCmOrderId(res.getString(res.getColumnIndex(CM_ORDER_ID)));
                    cmOrder.setCmVendorPic(res.getString(res.getColumnIndex(CM_VENDOR_PIC)));
                    cmOrder.setCmStatus(res.getString(res.getColumnIndex(CM_STATUS)));
                    cmOrder.setCmCurrAction(res.getString(res.getColumnIndex(CM_CURR_ACTION)));
                    cmOrder.setCmSeverity(res.getString(res.getColumnIndex(CM_SEVERITY)));
                    cmOrder.setCmCaseActual(res.getString(res.getColumnIndex(CM_CASE_ACTUAL)));
                    cmOrder.setCmRemark(res.getString(res.getColumnIndex(CM_REMARK)));
                    cmOrder.setCmTtDatetime(res.getString(res.getColumnIndex(CM_TT_DATETIME)));
                    cmOrder.setCmTtTargetTime(res.getString(res.getColumnIndex(CM_TT_TARGET_TIME)));
                    cmOrder.setCmCreatedDate(res.getString(res.getColumnIndex(CM_CREATED_DATE)));
                    cmOrder.setCmUpdatedDate(res.getString(res.getColumnIndex(CM_UPDATED_DATE)));
                    cmOrder.setCmUpdatedBy(res.getString(res.getColumnIndex(CM_UPDATED_BY)));
                    cmOrder.setCmDeleteFlag(res.getString(res.getColumnIndex(CM_DELETE_FLAG)));
                    cmOrder.setWfTrxId(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    cmOrder.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                    cmOrder.setTtCaseTenant(res.getString(res.getColumnIndex(TT_CASE_TENANT)));
                    cmOrder.setTtIssuer(res.getString(res.getColumnIndex(TT_ISSUER)));
                    cmOrder.setTtEmail(res.getString(res.getColumnIndex(TT_EMAIL)));
                    cmOrder.setTtStatus(res.getString(res.getColumnIndex(TT_STATUS)));
                    cmOrder.setTtType(res.getString(res.getColumnIndex(TT_TYPE)));
                    cmOrder.setTtCaseActual(res.getString(res.getColumnIndex(TT_CASE_ACTUAL)));
                    cmOrder.setTtResponseTime(res.getString(res.getColumnIndex(TT_RESPONSE_TIME)));
                    cmOrder.setTtRecoverTime(res.getString(res.getColumnIndex(TT_RECOVER_TIME)));
                    cmOrder.setTtRestoreTime(res.getString(res.getColumnIndex(TT_RESTORE_TIME)));
                    cmOrder.setTenantId(res.getString(res.getColumnIndex(TENANT_ID)));
                    cmOrder.setTenantName(res.getString(res.getColumnIndex(TENANT_NAME)));
                    cmOrder.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    cmOrder.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    cmOrder.setRegion(res.getString(res.getColumnIndex(REGION)));
                    cmOrder.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    cmOrder.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    cmOrder.setCaseCatId(res.getString(res.getColumnIndex(CASE_CAT_ID)));
                    cmOrder.setCaseCatName(res.getString(res.getColumnIndex(CASE_CAT_NAME)));
                    cmOrder.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    cmOrderList.add(cmOrder);
                }
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return cmOrderList;
    }

    /**
     * Counts TT_TYPE 0 rows with the given region and severity, skipping CM_STATUS 6. A list from
     * getCmOrderManagerBySeverityId for the same region, severity and ttType 0 can therefore hold
     * more rows than this returns, one extra for each order at status 6.
     */
    public int countCmListManagerBySeverityId(String region, String severityItemId) {
        String countQuery = "select count(1) from " + CM_ORDER_TABLE
                + " WHERE REGION = ? and CM_SEVERITY = ? AND CM_STATUS != 6 AND TT_TYPE == 0";
        int count = 0;
        try {
            openReadDatabase();

            Cursor cursor = getDb().rawQuery(countQuery, new String[] {region, severityItemId});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            this.close();
        } catch (Exception e) {
        } finally {
            this.close();
        }
        return count;
    }

    /**
     * TT_TYPE 1 counterpart of countCmListManagerBySeverityId, with the same status 6 exclusion.
     */
    public int countPwListManagerBySeverityId(String region, String severityItemId) {
        String countQuery = "select count(1) from " + CM_ORDER_TABLE
                + " WHERE REGION = ? and CM_SEVERITY = ? AND CM_STATUS != 6 AND TT_TYPE == 1";
        int count = 0;
        try {
            openReadDatabase();

            Cursor cursor = getDb().rawQuery(countQuery, new String[] {region, severityItemId});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            this.close();
        } catch (Exception e) {
        } finally {
            this.close();
        }

        return count;
    }

    // Get CM Order List by Severity
    public ArrayList<ViewCMOrder> getCmOrderStaffBySeverityId(String userId, String severity, String ttType) {
        ArrayList<ViewCMOrder> cmOrderList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Combines the userId-or-empty-PIC rule with a severity and a caller-supplied type.
            // Like the manager variant, it returns all matching rows, status 6 included, with no
            // GROUP BY.
            String query = "SELECT * FROM " + CM_ORDER_TABLE + " WHERE "
                    + "(CM_VENDOR_PIC = '' OR CM_VENDOR_PIC = ?) AND CM_SEVERITY = ? AND TT_TYPE = ?";
            // The arguments bind in order userId, severity, ttType; userId feeds only the
            // CM_VENDOR_PIC = ? branch.
            Cursor res = db.rawQuery(query, new String[] {userId, severity, ttType});

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    ViewCMOrder cmOrder = new ViewCMOrder();
                    cmOrder.setCmOrderId(res.getString(res.getColumnIndex(CM_ORDER_ID)));
                    cmOrder.setCmVendorPic(res.getString(res.getColumnIndex(CM_VENDOR_PIC)));
                    cmOrder.setCmStatus(res.getString(res.getColumnIndex(CM_STATUS)));
                    cmOrder.setCmCurrAction(res.getString(res.getColumnIndex(CM_CURR_ACTION)));
                    cmOrder.setCmSeverity(res.getString(res.getColumnIndex(CM_SEVERITY)));
                    cmOrder.setCmCaseActual(res.getString(res.getColumnIndex(CM_CASE_ACTUAL)));
                    cmOrder.setCmRemark(res.getString(res.getColumnIndex(CM_REMARK)));
                    cmOrder.setCmTtDatetime(res.getString(res.getColumnIndex(CM_TT_DATETIME)));
                    cmOrder.setCmTtTargetTime(res.getString(res.getColumnIndex(CM_TT_TARGET_TIME)));
                    cmOrder.setCmCreatedDate(res.getString(res.getColumnIndex(CM_CREATED_DATE)));
                    cmOrder.setCmUpdatedDate(res.getString(res.getColumnIndex(CM_UPDATED_DATE)));
                    cmOrder.setCmUpdatedBy(res.getString(res.getColumnIndex(CM_UPDATED_BY)));
                    cmOrder.setCmDeleteFlag(res.getString(res.getColumnIndex(CM_DELETE_FLAG)));
                    cmOrder.setWfTrxId(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    cmOrder.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                    cmOrder.setTtCaseTenant(res.getString(res.getColumnIndex(TT_CASE_TENANT)));
                    cmOrder.setTtIssuer(res.getString(res.getColumnIndex(TT_ISSUER)));
                    cmOrder.setTtEmail(res.getString(res.getColumnIndex(TT_EMAIL)));
                    cmOrder.setTtStatus(res.getString(res.getColumnIndex(TT_STATUS)));
                    cmOrder.setTtType(res.getString(res.getColumnIndex(TT_TYPE)));
                    cmOrder.setTtCaseActual(res.getString(res.getColumnIndex(TT_CASE_ACTUAL)));
                    cmOrder.setTtResponseTime(res.getString(res.getColumnIndex(TT_RESPONSE_TIME)));
                    cmOrder.setTtRecoverTime(res.getString(res.getColumnIndex(TT_RECOVER_TIME)));
                    cmOrder.setTtRestoreTime(res.getString(res.getColumnIndex(TT_RESTORE_TIME)));
                    cmOrder.setTenantId(res.getString(res.getColumnIndex(TENANT_ID)));
                    cmOrder.setTenantName(res.getString(res.getColumnIndex(TENANT_NAME)));
                    cmOrder.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    cmOrder.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    cmOrder.setRegion(res.getString(res.getColumnIndex(REGION)));
                    cmOrder.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    cmOrder.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    cmOrder.setCaseCatId(res.getString(res.getColumnIndex(CASE_CAT_ID)));
                    cmOrder.setCaseCatName(res.getString(res.getColumnIndex(CASE_CAT_NAME)));
                    cmOrder.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    cmOrderList.add(cmOrder);
                }
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return cmOrderList;
    }

    /**
     * Counts rows matched by userId or an empty PIC with the given severity and TT_TYPE 0, leaving
     * out CM_STATUS 6. The arguments bind in order userId, then severityItemId.
     */
    public int countCmListStaffBySeverityId(String userId, String severityItemId) {
        String countQuery = "select count(1) from " + CM_ORDER_TABLE + " WHERE "
                + "(CM_VENDOR_PIC = '' OR CM_VENDOR_PIC = ?) and CM_SEVERITY = ? AND CM_STATUS != 6 AND TT_TYPE == 0";
        int count = 0;
        try {
            openReadDatabase();

            Cursor cursor = getDb().rawQuery(countQuery, new String[] {userId, severityItemId});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            this.close();
        } catch (Exception e) {
        } finally {
            this.close();
        }
        return count;
    }

    /**
     * TT_TYPE 1 counterpart of countCmListStaffBySeverityId.
     */
    public int countPwListStaffBySeverityId(String userId, String severityItemId) {
        String countQuery = "select count(1) from " + CM_ORDER_TABLE + " WHERE "
                + "(CM_VENDOR_PIC = '' OR CM_VENDOR_PIC = ?) and CM_SEVERITY = ? AND CM_STATUS != 6 AND TT_TYPE == 1";
        int count = 0;
        try {
            openReadDatabase();

            Cursor cursor = getDb().rawQuery(countQuery, new String[] {userId, severityItemId});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            this.close();
        } catch (Exception e) {
        } finally {
            this.close();
        }

        return count;
    }

    // Get CM Order by CM Order ID
    public ViewCMOrder getCmOrderByCmOrderId(String cmOrderId) {
        // Never returns null. When no row has this ID, or the query throws, the caller gets this
        // freshly built ViewCMOrder with none of its setters called, so absence has to be detected
        // from its fields or checked first with isVCMOrderExist.
        ViewCMOrder cmOrder = new ViewCMOrder();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM " + CM_ORDER_TABLE + " WHERE CM_ORDER_ID = ?";
            Cursor res = db.rawQuery(query, new String[] {cmOrderId});
            if (res.getCount() != 0) {
                // Only the first row is mapped; if several rows shared the ID, the rest would be
                // ignored and which comes first is up to SQLite.
                res.moveToFirst();
                cmOrder.setCmOrderId(res.getString(res.getColumnIndex(CM_ORDER_ID)));
                cmOrder.setCmVendorPic(res.getString(res.getColumnIndex(CM_VENDOR_PIC)));
                cmOrder.setCmStatus(res.getString(res.getColumnIndex(CM_STATUS)));
                cmOrder.setCmCurrAction(res.getString(res.getColumnIndex(CM_CURR_ACTION)));
                cmOrder.setCmSeverity(res.getString(res.getColumnIndex(CM_SEVERITY)));
                cmOrder.setCmCaseActual(res.getString(res.getColumnIndex(CM_CASE_ACTUAL)));
                cmOrder.setCmRemark(res.getString(res.getColumnIndex(CM_REMARK)));
                cmOrder.setCmTtDatetime(res.getString(res.getColumnIndex(CM_TT_DATETIME)));
                cmOrder.setCmTtTargetTime(res.getString(res.getColumnIndex(CM_TT_TARGET_TIME)));
                cmOrder.setCmCreatedDate(res.getString(res.getColumnIndex(CM_CREATED_DATE)));
                cmOrder.setCmUpdatedDate(res.getString(res.getColumnIndex(CM_UPDATED_DATE)));
                cmOrder.setCmUpdatedBy(res.getString(res.getColumnIndex(CM_UPDATED_BY)));
                cmOrder.setCmDeleteFlag(res.getString(res.getColumnIndex(CM_DELETE_FLAG)));
                cmOrder.setWfTrxId(res.getString(res.getColumnIndex(WF_TRX_ID)));
                cmOrder.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                cmOrder.setTtCaseTenant(res.getString(res.getColumnIndex(TT_CASE_TENANT)));
                cmOrder.setTtIssuer(res.getString(res.getColumnIndex(TT_ISSUER)));
                cmOrder.setTtEmail(res.getString(res.getColumnIndex(TT_EMAIL)));
                cmOrder.setTtStatus(res.getString(res.getColumnIndex(TT_STATUS)));
                cmOrder.setTtType(res.getString(res.getColumnIndex(TT_TYPE)));
                cmOrder.setTtCaseActual(res.getString(res.getColumnIndex(TT_CASE_ACTUAL)));
                cmOrder.setTtResponseTime(res.getString(res.getColumnIndex(TT_RESPONSE_TIME)));
                cmOrder.setTtRecoverTime(res.getString(res.getColumnIndex(TT_RECOVER_TIME)));
                cmOrder.setTtRestoreTime(res.getString(res.getColumnIndex(TT_RESTORE_TIME)));
                cmOrder.setTenantId(res.getString(res.getColumnIndex(TENANT_ID)));
                cmOrder.setTenantName(res.getString(res.getColumnIndex(TENANT_NAME)));
                cmOrder.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                cmOrder.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                cmOrder.setRegion(res.getString(res.getColumnIndex(REGION)));
                cmOrder.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                cmOrder.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                cmOrder.setCaseCatId(res.getString(res.getColumnIndex(CASE_CAT_ID)));
                cmOrder.setCaseCatName(res.getString(res.getColumnIndex(CASE_CAT_NAME)));
                cmOrder.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return cmOrder;
    }

    /**
     * Same lookup as getCmOrderByCmOrderId but keyed on TT_NO, with the same empty-bean result
     * when nothing matches. When several orders share a TT_NO, which updateTTCaseCategory updates
     * together, only the first row the cursor returns is mapped.
     */
    public ViewCMOrder getCmOrderByTtNo(String ttNo) {
        ViewCMOrder cmOrder = new ViewCMOrder();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // TT_NO is written literally in this query but through the TT_NO constant in
            // updateTTCaseCategory; both have to name the same column.
            String query = "SELECT * FROM " + CM_ORDER_TABLE + " WHERE TT_NO = ?";
            Cursor res = db.rawQuery(query, new String[] {ttNo});
            if (res.getCount() != 0) {
                res.moveToFirst();
                cmOrder.setCmOrderId(res.getString(res.getColumnIndex(CM_ORDER_ID)));
                cmOrder.setCmVendorPic(res.getString(res.getColumnIndex(CM_VENDOR_PIC)));
                cmOrder.setCmStatus(res.getString(res.getColumnIndex(CM_STATUS)));
                cmOrder.setCmCurrAction(res.getString(res.getColumnIndex(CM_CURR_ACTION)));
                cmOrder.setCmSeverity(res.getString(res.getColumnIndex(CM_SEVERITY)));
                cmOrder.setCmCaseActual(res.getString(res.getColumnIndex(CM_CASE_ACTUAL)));
                cmOrder.setCmRemark(res.getString(res.getColumnIndex(CM_REMARK)));
                cmOrder.setCmTtDatetime(res.getString(res.getColumnIndex(CM_TT_DATETIME)));
                cmOrder.setCmTtTargetTime(res.getString(res.getColumnIndex(CM_TT_TARGET_TIME)));
                cmOrder.setCmCreatedDate(res.getString(res.getColumnIndex(CM_CREATED_DATE)));
                cmOrder.setCmUpdatedDate(res.getString(res.getColumnIndex(CM_UPDATED_DATE)));
                cmOrder.setCmUpdatedBy(res.getString(res.getColumnIndex(CM_UPDATED_BY)));
                cmOrder.setCmDeleteFlag(res.getString(res.getColumnIndex(CM_DELETE_FLAG)));
                cmOrder.setWfTrxId(res.getString(res.getColumnIndex(WF_TRX_ID)));
                cmOrder.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                cmOrder.setTtCaseTenant(res.getString(res.getColumnIndex(TT_CASE_TENANT)));
                cmOrder.setTtIssuer(res.getString(res.getColumnIndex(TT_ISSUER)));
                cmOrder.setTtEmail(res.getString(res.getColumnIndex(TT_EMAIL)));
                cmOrder.setTtStatus(res.getString(res.getColumnIndex(TT_STATUS)));
                cmOrder.setTtType(res.getString(res.getColumnIndex(TT_TYPE)));
                cmOrder.setTtCaseActual(res.getString(res.getColumnIndex(TT_CASE_ACTUAL)));
                cmOrder.setTtResponseTime(res.getString(res.getColumnIndex(TT_RESPONSE_TIME)));
                cmOrder.setTtRecoverTime(res.getString(res.getColumnIndex(TT_RECOVER_TIME)));
                cmOrder.setTtRestoreTime(res.getString(res.getColumnIndex(TT_RESTORE_TIME)));
                cmOrder.setTenantId(res.getString(res.getColumnIndex(TENANT_ID)));
                cmOrder.setTenantName(res.getString(res.getColumnIndex(TENANT_NAME)));
                cmOrder.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                cmOrder.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                cmOrder.setRegion(res.getString(res.getColumnIndex(REGION)));
                cmOrder.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                cmOrder.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                cmOrder.setCaseCatId(res.getString(res.getColumnIndex(CASE_CAT_ID)));
                cmOrder.setCaseCatName(res.getString(res.getColumnIndex(CASE_CAT_NAME)));
                cmOrder.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return cmOrder;
    }

    // Delete Table CM Order
    public void deleteTable() {
        // Removes every row while keeping the table itself. Unlike the other methods it has no
        // try/catch, so an SQLiteException reaches the caller, and it closes the SQLiteDatabase
        // handle directly instead of calling this.close().
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + CM_ORDER_TABLE + " ");
        db.close();
    }

    // Update VCM status, remark and case actual
    public boolean updateCMOrderLocal(String vcmOrderId, String vcmStatus, String vcmUpdateDate,
            String vcmUpdateBy, String vcmRemarks, String vcmCaseActual) {
        // update returns the number of rows changed: 0 when no row has vcmOrderId, and the -1
        // start survives only when an exception skips the call. The result is therefore true only
        // if at least one row was written. Only the five columns put below change; every other
        // column keeps its stored value.
        long recUpdated = -1;
        try {
            openWriteDataBase();

            // Matching is on CM_ORDER_ID through a placeholder, so at most the rows carrying that
            // exact ID are touched.
            String strWhere = CM_ORDER_ID + " = ?";
            final String[] whereArgs = {vcmOrderId};
            ContentValues updateValues = new ContentValues();

            updateValues.put(CM_STATUS, vcmStatus);
            updateValues.put(CM_UPDATED_DATE, vcmUpdateDate);
            updateValues.put(CM_UPDATED_BY, vcmUpdateBy);
            updateValues.put(CM_REMARK, vcmRemarks);
            updateValues.put(CM_CASE_ACTUAL, vcmCaseActual);
            recUpdated = getDb().update(CM_ORDER_TABLE, updateValues, strWhere, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return recUpdated > 0;
    }

    // Update VCM on Response
    public boolean updateCMOrderResponseLocal(String vcmOrderId, String vcmVendorPic,
            String vcmCurrAction, String vcmUpdateDate, String vcmUpdateBy, String vcmRemarks) {
        // Sets the vendor PIC, current action, remark and update stamps of one order and leaves
        // CM_STATUS as it is, which is what separates it from updateCMOrderLocal. Afterwards the
        // order shows in the userId-based readers for the new PIC and no longer for the old one,
        // unless the new PIC is empty, in which case every userId sees it.
        long recUpdated = -1;
        try {
            openWriteDataBase();

            String strWhere = CM_ORDER_ID + " = ?";
            final String[] whereArgs = {vcmOrderId};
            ContentValues updateValues = new ContentValues();

            updateValues.put(CM_VENDOR_PIC, vcmVendorPic);
            updateValues.put(CM_CURR_ACTION, vcmCurrAction);
            updateValues.put(CM_UPDATED_DATE, vcmUpdateDate);
            updateValues.put(CM_UPDATED_BY, vcmUpdateBy);
            updateValues.put(CM_REMARK, vcmRemarks);
            recUpdated = getDb().update(CM_ORDER_TABLE, updateValues, strWhere, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return recUpdated > 0;
    }

    /**
     * Returns true only when at least one row with cmOrderId was changed. isUpdate stays false
     * both when no row matches and when an exception is caught before the assignment.
     */
    public boolean updateCMOrderBlockedLocal(String cmOrderId, String isBlocked, String vcmUpdateDate,
            String vcmUpdateBy, String vcmRemarks) {
        long recUpdated = -1;
        boolean isUpdate = false;
        try {
            openWriteDataBase();

            String strWhere = CM_ORDER_ID + " = ?";
            final String[] whereArgs = {cmOrderId};
            ContentValues updateValues = new ContentValues();

            updateValues.put(IS_BLOCKED, isBlocked);
            updateValues.put(CM_UPDATED_DATE, vcmUpdateDate);
            updateValues.put(CM_UPDATED_BY, vcmUpdateBy);
            updateValues.put(CM_REMARK, vcmRemarks);
            // CM_STATUS is set to "8" whatever isBlocked holds, so clearing a block through this
            // method also leaves the order at status 8. Because 8 is not 6, the order stays
            // included in the count methods.
            updateValues.put(CM_STATUS, "8");
            recUpdated = getDb().update(CM_ORDER_TABLE, updateValues, strWhere, whereArgs);
            isUpdate = recUpdated > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return isUpdate;
    }

    // Get Count Not Submitted Metadata
    public int getCountNotSubmittedMetadata() {
        // Counts distinct order IDs that have at least one row in tcm_order_metadata and whose
        // v_cm_list row has cm_status 3. Example: order A with three metadata rows and order B
        // with one, both at status 3, plus order C at status 4 with metadata, gives 2. SQLite
        // matches identifiers without regard to case, so cm.cm_order_id and cm.cm_status reach the
        // upper-case columns named above.
        int countNotSubmitted = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT DISTINCT(tcm_order_id) FROM tcm_order_metadata metadata \n"
                    + "INNER join v_cm_list cm on metadata.tcm_order_id = cm.cm_order_id\n"
                    + "WHERE cm.cm_status = 3 ";
            Cursor res = db.rawQuery(query, null);
            // The result is the cursor's row count, not a COUNT() value; DISTINCT is what keeps an
            // order with several metadata rows from being counted more than once.
            countNotSubmitted = res.getCount();
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return countNotSubmitted;
    }

    // Is VCM Order Exist
    public boolean isVCMOrderExist(String vcmOrderId) {
        // Returns true when any row has this CM_ORDER_ID, and false when none does or the query
        // throws. It reads no columns, so it is the direct existence test that
        // getCmOrderByCmOrderId does not provide.
        boolean isExist = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM " + CM_ORDER_TABLE + " WHERE " + CM_ORDER_ID + " = ?";
            // String.valueOf on a null String picks the Object overload and yields the text
            // "null", so a null vcmOrderId searches for that literal instead of making rawQuery
            // throw.
            Cursor res = db.rawQuery(query, new String[] {String.valueOf(vcmOrderId)});
            if (res.getCount() != 0) {
                isExist = true;
            }
            res.close();
            this.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return isExist;
    }

    /**
     * Matches on TT_NO rather than CM_ORDER_ID, so every row sharing that ticket number gets the
     * new category ID, category name and TT_CASE_ACTUAL in a single update. The result is true
     * when at least one row changed, and false when none matched or an exception was caught.
     * CM_CASE_ACTUAL is a separate column and is not touched here.
     */
    public boolean updateTTCaseCategory(String ttNo, String ttCaseCatId, String ttCaseCatName, String ttCaseActual){
        long recUpdated = -1;
        boolean result = false;
        try {
            openWriteDataBase();
            String strWhere = TT_NO + " = ?";
            final String[] whereArgs = {ttNo};
            ContentValues updateValues = new ContentValues();
            updateValues.put(CASE_CAT_ID, ttCaseCatId);
            updateValues.put(CASE_CAT_NAME, ttCaseCatName);
            updateValues.put(TT_CASE_ACTUAL, ttCaseActual);
            recUpdated = getDb().update(CM_ORDER_TABLE, updateValues, strWhere, whereArgs);

            result = (recUpdated > 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.close();
        }
        return result;
    }
}
