/*
 * Reads and writes rows of the tcm_order SQLite table, mapping each row to and from a CMOrder bean
 * through the column-name constants declared at the top. insertOrUpdateCMOrder upserts a whole
 * row. The read methods come in pairs, a list query and a matching count query, filtered by vendor
 * ID or by the CM_VENDOR_PIC column and optionally narrowed by severity, plus one lookup by order
 * ID. Every method opens a connection from the inherited DBHelper, runs one statement and closes
 * the helper in a finally block, so no connection is held between calls. Errors are printed and
 * swallowed: callers see false, an empty or partial list, or 0 instead of an exception.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.CMOrder;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

/**
 * Extends DBHelper to reuse its open, getDb and close calls and its getWritableDatabase; apart
 * from the static constants below, the class declares no fields of its own.
 */
public class CMOrderDAO extends DBHelper {

    /**
     * Table name shared by every query below; the column constants after it must match the table's
     * column names exactly, because both the insert and the getColumnIndex lookups use them as
     * keys.
     */
    public static final String CM_ORDER_TABLE = "tcm_order";

    /**
     * Column names, each written by insertOrUpdateCMOrder and read back by name in every mapping
     * loop, so a renamed column needs changing only here.
     */
    public static final String CM_ORDER_ID = "CM_ORDER_ID";
    public static final String CM_TT_NO = "CM_TT_NO";
    public static final String CM_SITE_ID = "CM_SITE_ID";
    public static final String CM_VENDOR_ID = "CM_VENDOR_ID";
    public static final String CM_VENDOR_PIC = "CM_VENDOR_PIC";
    public static final String CM_STATUS = "CM_STATUS";
    public static final String CM_REMARK = "CM_REMARK";
    public static final String CM_TT_DATETIME = "CM_TT_DATETIME";
    public static final String CM_TT_TARGET_TIME = "CM_TT_TARGET_TIME";
    public static final String CM_CURR_ACTION = "CM_CURR_ACTION";
    public static final String CM_SEVERITY = "CM_SEVERITY";
    public static final String CM_CREATED_DATE = "CM_CREATED_DATE";
    public static final String CM_UPDATED_DATE = "CM_UPDATED_DATE";
    public static final String CM_UPDATED_BY = "CM_UPDATED_BY";
    public static final String CM_DELETE_FLAG = "CM_DELETE_FLAG";
    public static final String WF_TRX_ID = "WF_TRX_ID";

    /**
     * Only forwards the context to DBHelper; each method below opens and closes the database
     * itself.
     */
    public CMOrderDAO(Context context) {
        super(context);
    }

    /**
     * Writes every column of the bean with SQLite's INSERT OR REPLACE and returns true when a row
     * ID came back. If the row collides with an existing one on a unique or primary key, SQLite
     * deletes the old row and inserts this one, so nothing is merged: a null field in the bean
     * ends up as NULL in the stored row.
     */
    public boolean insertOrUpdateCMOrder(CMOrder cmOrder){
        // Stays -1 if opening the database or building the values throws, so the method reports
        // false for those failures as well as for a failed replace.
        long result = -1;
        try {
            openWriteDataBase();

            ContentValues cv = new ContentValues();
            cv.put(CMOrderDAO.CM_ORDER_ID, cmOrder.getCmOrderId());
            cv.put(CMOrderDAO.CM_TT_NO, cmOrder.getCmTtNo());
            cv.put(CMOrderDAO.CM_SITE_ID, cmOrder.getCmSiteId());
            cv.put(CMOrderDAO.CM_VENDOR_ID, cmOrder.getCmVendorId());
            cv.put(CMOrderDAO.CM_VENDOR_PIC, cmOrder.getCmVendorPic());
            cv.put(CMOrderDAO.CM_STATUS, cmOrder.getCmStatus());
            cv.put(CMOrderDAO.CM_REMARK, cmOrder.getCmRemark());
            cv.put(CMOrderDAO.CM_TT_DATETIME, cmOrder.getCmTtDatetime());
            cv.put(CMOrderDAO.CM_TT_TARGET_TIME, cmOrder.getCmTtTargetTime());
            cv.put(CMOrderDAO.CM_CURR_ACTION, cmOrder.getCmCurrAction());
            cv.put(CMOrderDAO.CM_SEVERITY, cmOrder.getCmSeverity());
            cv.put(CMOrderDAO.CM_CREATED_DATE, cmOrder.getCmCreatedDate());
            cv.put(CMOrderDAO.CM_UPDATED_DATE, cmOrder.getCmUpdatedDate());
            cv.put(CMOrderDAO.CM_UPDATED_BY, cmOrder.getCmUpdatedBy());
            cv.put(CMOrderDAO.CM_DELETE_FLAG, cmOrder.getCmDeleteFlag());
            cv.put(CMOrderDAO.WF_TRX_ID, cmOrder.getWfTrxId());

            // replace returns the new row ID, or -1 when the write fails; getDb is used only after
            // openWriteDataBase, the same open-then-use order the count methods keep with
            // openReadDatabase.
            result = getDb().replace(CMOrderDAO.CM_ORDER_TABLE,null,cv);


        } catch (Exception e) {
            // The failure is printed, not rethrown; result keeps -1 and the caller sees only
            // false.
            e.printStackTrace();
        }finally {
            // Runs on both success and failure, so the connection opened above is released before
            // returning.
            close();
        }
        return result != -1;
    }

    /**
     * Lists orders for one vendor ID, but with GROUP BY severity the query returns one row per
     * distinct severity value, not every order. SQLite fills the other columns of each grouped row
     * from one of that group's rows, so each entry stands for its severity;
     * getCmOrderManagerBySeverityId returns all orders of one severity.
     */
    public ArrayList<CMOrder> getCmOrderByVendorId(String vendorId) {
        ArrayList<CMOrder> arrCmOrderByVendor = new ArrayList<>();
        try {
            // Takes the handle from getWritableDatabase, unlike the count methods, which use
            // openReadDatabase and getDb.
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM " + CMOrderDAO.CM_ORDER_TABLE + " WHERE " + CMOrderDAO.CM_VENDOR_ID
                    + " = ? GROUP BY " + CMOrderDAO.CM_SEVERITY;

            // The vendor ID is bound as a parameter rather than concatenated into the SQL; a null
            // vendorId makes Android's argument binding throw, which the catch turns into an empty
            // list.
            Cursor res = db.rawQuery(query, new String[]{vendorId});
            // Skips the loop for an empty result; moveToNext would also return false on its first
            // call in that case.
            if(res.getCount() != 0) {
                while(res.moveToNext()) {
                    CMOrder cmOrder = new CMOrder();

                    // Each column is found by name, so the column order in the table does not
                    // matter; a missing column gives index -1, getString then throws, and the
                    // method returns the rows mapped before that point.
                    cmOrder.setCmOrderId(res.getString(res.getColumnIndex(CMOrderDAO.CM_ORDER_ID)));
                    cmOrder.setCmTtNo(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_NO)));
                    cmOrder.setCmSiteId(res.getString(res.getColumnIndex(CMOrderDAO.CM_SITE_ID)));
                    cmOrder.setCmVendorId(res.getString(res.getColumnIndex(CMOrderDAO.CM_VENDOR_ID)));
                    cmOrder.setCmVendorPic(res.getString(res.getColumnIndex(CMOrderDAO.CM_VENDOR_PIC)));
                    cmOrder.setCmStatus(res.getString(res.getColumnIndex(CMOrderDAO.CM_STATUS)));
                    cmOrder.setCmRemark(res.getString(res.getColumnIndex(CMOrderDAO.CM_REMARK)));
                    cmOrder.setCmTtDatetime(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_DATETIME)));
                    cmOrder.setCmTtTargetTime(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_TARGET_TIME)));
                    cmOrder.setCmCurrAction(res.getString(res.getColumnIndex(CMOrderDAO.CM_CURR_ACTION)));
                    cmOrder.setCmSeverity(res.getString(res.getColumnIndex(CMOrderDAO.CM_SEVERITY)));
                    cmOrder.setCmCreatedDate(res.getString(res.getColumnIndex(CMOrderDAO.CM_CREATED_DATE)));
                    cmOrder.setCmUpdatedDate(res.getString(res.getColumnIndex(CMOrderDAO.CM_UPDATED_DATE)));
                    cmOrder.setCmUpdatedBy(res.getString(res.getColumnIndex(CMOrderDAO.CM_UPDATED_BY)));
                    cmOrder.setCmDeleteFlag(res.getString(res.getColumnIndex(CMOrderDAO.CM_DELETE_FLAG)));
                    cmOrder.setWfTrxId(res.getString(res.getColumnIndex(CMOrderDAO.WF_TRX_ID)));

                    // One new bean per row, appended in cursor order; the query has no ORDER BY,
                    // so that order is whatever SQLite produces.
                    arrCmOrderByVendor.add(cmOrder);
                }
            }
            // The cursor is closed only when the loop finishes without throwing.
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            close();
        }
        // Never null: no match and an error before the first row both give an empty list, so
        // callers cannot tell them apart.
        return arrCmOrderByVendor;
    }

    /**
     * Counts all of one vendor's orders regardless of severity, so it can exceed the size of
     * getCmOrderByVendorId's grouped list: five orders across two severities give 5 here but two
     * entries there.
     */
    public int countCmListByVendorId(String vendorId) {
        int countCmListByVendorId = 0;
        try {
            this.openReadDatabase();
            // An aggregate with no GROUP BY always yields exactly one row, holding 0 when nothing
            // matches.
            String sql = "select count(1) from " + CM_ORDER_TABLE + " WHERE " + CM_VENDOR_ID + " = ?";
            Cursor cursor = getDb().rawQuery(sql, new String[] { vendorId });
            // With exactly one row the loop body runs once and stores that row's count; for 3
            // matching orders getInt(0) returns 3.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                countCmListByVendorId = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            this.close();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs even when rawQuery throws, so the helper is closed on every path; the method
            // then returns 0, the same value as no matches.
            this.close();
        }
        return countCmListByVendorId;
    }

    /**
     * Same mapping and grouping as getCmOrderByVendorId, but matches the user ID against
     * CM_VENDOR_PIC, so it returns one row per severity among the orders whose CM_VENDOR_PIC holds
     * that ID.
     */
    public ArrayList<CMOrder> getCmOrderByUserId(String userId) {
        ArrayList<CMOrder> arrCmOrderByUserId = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM " + CMOrderDAO.CM_ORDER_TABLE + " WHERE " + CMOrderDAO.CM_VENDOR_PIC
                    + " = ? GROUP BY " + CMOrderDAO.CM_SEVERITY;

            Cursor res = db.rawQuery(query, new String[]{userId});
            if(res.getCount() != 0) {
                while(res.moveToNext()) {
                    CMOrder cmOrder = new CMOrder();

                    cmOrder.setCmOrderId(res.getString(res.getColumnIndex(CMOrderDAO.CM_ORDER_ID)));
                    cmOrder.setCmTtNo(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_NO)));
                    cmOrder.setCmSiteId(res.getString(res.getColumnIndex(CMOrderDAO.CM_SITE_ID)));
                    cmOrder.setCmVendorId(res.getString(res.getColumnIndex(CMOrderDAO.CM_VENDOR_ID)));
                    cmOrder.setCmVendorPic(res.getString(res.getColumnIndex(CMOrderDAO.CM_VENDOR_PIC)));
                    cmOrder.setCmStatus(res.getString(res.getColumnIndex(CMOrderDAO.CM_STATUS)));
                    cmOrder.setCmRemark(res.getString(res.getColumnIndex(CMOrderDAO.CM_REMARK)));
                    cmOrder.setCmTtDatetime(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_DATETIME)));
                    cmOrder.setCmTtTargetTime(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_TARGET_TIME)));
                    cmOrder.setCmCurrAction(res.getString(res.getColumnIndex(CMOrderDAO.CM_CURR_ACTION)));
                    cmOrder.setCmSeverity(res.getString(res.getColumnIndex(CMOrderDAO.CM_SEVERITY)));
                    cmOrder.setCmCreatedDate(res.getString(res.getColumnIndex(CMOrderDAO.CM_CREATED_DATE)));
                    cmOrder.setCmUpdatedDate(res.getString(res.getColumnIndex(CMOrderDAO.CM_UPDATED_DATE)));
                    cmOrder.setCmUpdatedBy(res.getString(res.getColumnIndex(CMOrderDAO.CM_UPDATED_BY)));
                    cmOrder.setCmDeleteFlag(res.getString(res.getColumnIndex(CMOrderDAO.CM_DELETE_FLAG)));
                    cmOrder.setWfTrxId(res.getString(res.getColumnIndex(CMOrderDAO.WF_TRX_ID)));

                    arrCmOrderByUserId.add(cmOrder);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            close();
        }
        return arrCmOrderByUserId;
    }

    /**
     * Counts every order whose CM_VENDOR_PIC equals the user ID, across all severities; it pairs
     * with getCmOrderByUserId as countCmListByVendorId pairs with the vendor list, and likewise
     * can exceed that grouped list's size.
     */
    public int countCmListByUserId(String userId) {
        int countCmListByUserId = 0;
        try {
            this.openReadDatabase();
            String sql = "select count(1) from " + CM_ORDER_TABLE + " WHERE " + CM_VENDOR_PIC + " = ?";
            Cursor cursor = getDb().rawQuery(sql, new String[] { userId });
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                countCmListByUserId = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            this.close();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            this.close();
        }
        return countCmListByUserId;
    }

    /**
     * Returns every order of one vendor at one severity, without grouping; the arguments bind in
     * order, vendor ID to the first placeholder and severity to the second.
     */
    public ArrayList<CMOrder> getCmOrderManagerBySeverityId(String vendorId, String severityId) {
        ArrayList<CMOrder> arrCmOrderManagerBySeverityId = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM " + CMOrderDAO.CM_ORDER_TABLE + " WHERE " + CMOrderDAO.CM_VENDOR_ID
                    + " = ? AND " + CMOrderDAO.CM_SEVERITY + " = ?";

            Cursor res = db.rawQuery(query, new String[]{vendorId, severityId});
            if(res.getCount() != 0) {
                while(res.moveToNext()) {
                    CMOrder cmOrder = new CMOrder();

                    cmOrder.setCmOrderId(res.getString(res.getColumnIndex(CMOrderDAO.CM_ORDER_ID)));
                    cmOrder.setCmTtNo(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_NO)));
                    cmOrder.setCmSiteId(res.getString(res.getColumnIndex(CMOrderDAO.CM_SITE_ID)));
                    cmOrder.setCmVendorId(res.getString(res.getColumnIndex(CMOrderDAO.CM_VENDOR_ID)));
                    cmOrder.setCmVendorPic(res.getString(res.getColumnIndex(CMOrderDAO.CM_VENDOR_PIC)));
                    cmOrder.setCmStatus(res.getString(res.getColumnIndex(CMOrderDAO.CM_STATUS)));
                    cmOrder.setCmRemark(res.getString(res.getColumnIndex(CMOrderDAO.CM_REMARK)));
                    cmOrder.setCmTtDatetime(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_DATETIME)));
                    cmOrder.setCmTtTargetTime(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_TARGET_TIME)));
                    cmOrder.setCmCurrAction(res.getString(res.getColumnIndex(CMOrderDAO.CM_CURR_ACTION)));
                    cmOrder.setCmSeverity(res.getString(res.getColumnIndex(CMOrderDAO.CM_SEVERITY)));
                    cmOrder.setCmCreatedDate(res.getString(res.getColumnIndex(CMOrderDAO.CM_CREATED_DATE)));
                    cmOrder.setCmUpdatedDate(res.getString(res.getColumnIndex(CMOrderDAO.CM_UPDATED_DATE)));
                    cmOrder.setCmUpdatedBy(res.getString(res.getColumnIndex(CMOrderDAO.CM_UPDATED_BY)));
                    cmOrder.setCmDeleteFlag(res.getString(res.getColumnIndex(CMOrderDAO.CM_DELETE_FLAG)));
                    cmOrder.setWfTrxId(res.getString(res.getColumnIndex(CMOrderDAO.WF_TRX_ID)));

                    arrCmOrderManagerBySeverityId.add(cmOrder);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            close();
        }
        return arrCmOrderManagerBySeverityId;
    }

    /**
     * Uses the same WHERE clause as getCmOrderManagerBySeverityId, so when neither call fails its
     * result equals that list's size for the same arguments.
     */
    public int countCmListManagerBySeverityId(String vendorId, String severityId) {
        int countCmListManagerBySeverityId = 0;
        try {
            this.openReadDatabase();
            // Both values are bound, not concatenated; swapping the two array elements would
            // compare the vendor column against the severity value and count nothing useful.
            String sql = "select count(1) from " + CM_ORDER_TABLE + " WHERE " + CM_VENDOR_ID + " = ? and " + CM_SEVERITY + " = ?";
            Cursor cursor = getDb().rawQuery(sql, new String[] { vendorId, severityId });
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                countCmListManagerBySeverityId = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            this.close();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            this.close();
        }
        return countCmListManagerBySeverityId;
    }

    /**
     * Like getCmOrderManagerBySeverityId, but filtered by CM_VENDOR_PIC instead of the vendor ID,
     * giving every order of one severity whose CM_VENDOR_PIC holds the user ID.
     */
    public ArrayList<CMOrder> getCmOrderStaffBySeverityId(String userId, String severityId) {
        ArrayList<CMOrder> arrCmOrderStaffBySeverityId = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM " + CMOrderDAO.CM_ORDER_TABLE + " WHERE " + CMOrderDAO.CM_VENDOR_PIC
                    + " = ? AND " + CMOrderDAO.CM_SEVERITY + " = ?";

            Cursor res = db.rawQuery(query, new String[]{userId, severityId});
            if(res.getCount() != 0) {
                while(res.moveToNext()) {
                    CMOrder cmOrder = new CMOrder();

                    cmOrder.setCmOrderId(res.getString(res.getColumnIndex(CMOrderDAO.CM_ORDER_ID)));
                    cmOrder.setCmTtNo(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_NO)));
                    cmOrder.setCmSiteId(res.getString(res.getColumnIndex(CMOrderDAO.CM_SITE_ID)));
                    cmOrder.setCmVendorId(res.getString(res.getColumnIndex(CMOrderDAO.CM_VENDOR_ID)));
                    cmOrder.setCmVendorPic(res.getString(res.getColumnIndex(CMOrderDAO.CM_VENDOR_PIC)));
                    cmOrder.setCmStatus(res.getString(res.getColumnIndex(CMOrderDAO.CM_STATUS)));
                    cmOrder.setCmRemark(res.getString(res.getColumnIndex(CMOrderDAO.CM_REMARK)));
                    cmOrder.setCmTtDatetime(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_DATETIME)));
                    cmOrder.setCmTtTargetTime(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_TARGET_TIME)));
                    cmOrder.setCmCurrAction(res.getString(res.getColumnIndex(CMOrderDAO.CM_CURR_ACTION)));
                    cmOrder.setCmSeverity(res.getString(res.getColumnIndex(CMOrderDAO.CM_SEVERITY)));
                    cmOrder.setCmCreatedDate(res.getString(res.getColumnIndex(CMOrderDAO.CM_CREATED_DATE)));
                    cmOrder.setCmUpdatedDate(res.getString(res.getColumnIndex(CMOrderDAO.CM_UPDATED_DATE)));
                    cmOrder.setCmUpdatedBy(res.getString(res.getColumnIndex(CMOrderDAO.CM_UPDATED_BY)));
                    cmOrder.setCmDeleteFlag(res.getString(res.getColumnIndex(CMOrderDAO.CM_DELETE_FLAG)));
                    cmOrder.setWfTrxId(res.getString(res.getColumnIndex(CMOrderDAO.WF_TRX_ID)));

                    arrCmOrderStaffBySeverityId.add(cmOrder);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            close();
        }
        return arrCmOrderStaffBySeverityId;
    }

    /**
     * Uses the same two filters as getCmOrderStaffBySeverityId, so when neither call fails its
     * result equals that list's size for the same arguments.
     */
    public int countCmListStaffBySeverityId(String userId, String severityId) {
        int countCmListStaffBySeverityId = 0;
        try {
            this.openReadDatabase();
            String sql = "select count(1) from " + CM_ORDER_TABLE + " WHERE " + CM_VENDOR_PIC + " = ? and " + CM_SEVERITY + " = ?";
            Cursor cursor = getDb().rawQuery(sql, new String[] { userId, severityId });
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                countCmListStaffBySeverityId = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            this.close();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            this.close();
        }
        return countCmListStaffBySeverityId;
    }

    /**
     * Looks up rows by CM_ORDER_ID without grouping and returns them as a list; how many entries
     * it can hold depends on the table's constraints on that column, and an empty list means
     * either no match or a failed query.
     */
    public ArrayList<CMOrder> getCmOrderByCmOrderId(String cmOrderId) {
        ArrayList<CMOrder> arrCmOrderByCmOrderId = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM " + CMOrderDAO.CM_ORDER_TABLE + " WHERE " + CMOrderDAO.CM_ORDER_ID
                    + " = ?";

            Cursor res = db.rawQuery(query, new String[]{cmOrderId});
            if(res.getCount() != 0) {
                while(res.moveToNext()) {
                    CMOrder cmOrder = new CMOrder();

                    cmOrder.setCmOrderId(res.getString(res.getColumnIndex(CMOrderDAO.CM_ORDER_ID)));
                    cmOrder.setCmTtNo(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_NO)));
                    cmOrder.setCmSiteId(res.getString(res.getColumnIndex(CMOrderDAO.CM_SITE_ID)));
                    cmOrder.setCmVendorId(res.getString(res.getColumnIndex(CMOrderDAO.CM_VENDOR_ID)));
                    cmOrder.setCmVendorPic(res.getString(res.getColumnIndex(CMOrderDAO.CM_VENDOR_PIC)));
                    cmOrder.setCmStatus(res.getString(res.getColumnIndex(CMOrderDAO.CM_STATUS)));
                    cmOrder.setCmRemark(res.getString(res.getColumnIndex(CMOrderDAO.CM_REMARK)));
                    cmOrder.setCmTtDatetime(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_DATETIME)));
                    cmOrder.setCmTtTargetTime(res.getString(res.getColumnIndex(CMOrderDAO.CM_TT_TARGET_TIME)));
                    cmOrder.setCmCurrAction(res.getString(res.getColumnIndex(CMOrderDAO.CM_CURR_ACTION)));
                    cmOrder.setCmSeverity(res.getString(res.getColumnIndex(CMOrderDAO.CM_SEVERITY)));
                    cmOrder.setCmCreatedDate(res.getString(res.getColumnIndex(CMOrderDAO.CM_CREATED_DATE)));
                    cmOrder.setCmUpdatedDate(res.getString(res.getColumnIndex(CMOrderDAO.CM_UPDATED_DATE)));
                    cmOrder.setCmUpdatedBy(res.getString(res.getColumnIndex(CMOrderDAO.CM_UPDATED_BY)));
                    cmOrder.setCmDeleteFlag(res.getString(res.getColumnIndex(CMOrderDAO.CM_DELETE_FLAG)));
                    cmOrder.setWfTrxId(res.getString(res.getColumnIndex(CMOrderDAO.WF_TRX_ID)));

                    arrCmOrderByCmOrderId.add(cmOrder);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            close();
        }
        return arrCmOrderByCmOrderId;
    }
}
