/*
 * Stores PM order rows in the local table v_pm_list_staff and maps each row to and from a
 * PMOrderStaff bean with twenty columns, all read back with getString. Writes call
 * openWriteDataBase and then use the handle from getDb. Most reads open their own handle with
 * getWritableDatabase, and the count queries use openReadDatabase. Apart from the two delete
 * methods, each method calls close() in a finally block, so no connection is kept between calls.
 * Queries split rows by PM_STATUS into '7' and everything else, then narrow by order period,
 * region, blocked flag or expiry date; except in the delete methods, failures come back as false,
 * 0, an empty list or an empty bean rather than as exceptions.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.PMOrderStaff;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

/**
 * Inherits openWriteDataBase, openReadDatabase, getDb and close from DBHelper. The write methods
 * need openWriteDataBase to run before getDb, because getDb returns the handle it opened, so those
 * two calls must stay in that order.
 */
public class ViewPMOrderStaffDAO extends DBHelper {
    public ViewPMOrderStaffDAO(Context context) {
        super(context);
    }

    /**
     * Every query here targets this table, but the count methods and their SQL spell the table and
     * column names out as literal text instead of using these constants, so a rename must be made
     * in both places.
     */
    public static final String V_PM_ORDER_STAFF_TABLE = "v_pm_list_staff";
    /**
     * These names serve as ContentValues keys, SQL fragments and getColumnIndex lookups. Each must
     * match a column of the table exactly: otherwise getColumnIndex returns -1, getString throws,
     * and the read ends in its catch block.
     */
    public static final String PM_REMARK = "PM_REMARK";
    public static final String PM_SERVICE_DATE = "PM_SERVICE_DATE";
    public static final String PM_DEADLINE_DATE = "PM_DEADLINE_DATE";
    public static final String PM_VENDOR_PIC = "PM_VENDOR_PIC";
    /**
     * This status column drives most queries: '7' selects the Complete lists and counts, any other
     * non-NULL value selects the open ones, 0 selects the new list, and updatePMOrderBlockedLocal
     * writes "9".
     */
    public static final String PM_STATUS = "PM_STATUS";
    public static final String PM_ORDER_PERIOD_DESC = "PM_ORDER_PERIOD_DESC";
    public static final String SITE_ID = "SITE_ID";
    public static final String SITE_NAME = "SITE_NAME";
    public static final String PM_PERIOD_ID = "PM_PERIOD_ID";
    public static final String VENDOR_NAME = "VENDOR_NAME";
    public static final String VENDOR_ID = "VENDOR_ID";
    public static final String PM_CREATED_DATE = "PM_CREATED_DATE";
    public static final String PM_UPDATED_DATE = "PM_UPDATED_DATE";
    public static final String PM_UPDATED_BY = "PM_UPDATED_BY";
    /**
     * Grouping key for getPmOrder and getPmOrderByRegion, and the filter for every per-period
     * list, count and delete below.
     */
    public static final String PM_ORDER_PERIOD_ID = "PM_ORDER_PERIOD_ID";
    /**
     * Key for the single-row lookups, the existence check and every update. Whether two rows may
     * share a value is decided only by the table's schema, not by any code here.
     */
    public static final String PM_ORDER_ID = "PM_ORDER_ID";
    public static final String WF_TRX_ID = "WF_TRX_ID";
    /**
     * Written by updatePMOrderBlockedLocal along with status "9", and matched exactly by
     * countPmListIsBlocked.
     */
    public static final String IS_BLOCKED = "IS_BLOCKED";
    /**
     * Compared against date('now') in countPmListIsExpired, so the stored text format of this
     * column decides which rows count as expired.
     */
    public static final String EXP_DATE = "EXP_DATE";
    public static final String REGION = "REGION";

    /**
     * Writes all twenty bean fields as one row. replace() performs INSERT OR REPLACE: a row that
     * clashes with the table's primary or unique key is deleted and this one inserted in its
     * place, and with no such key every call adds a new row. Returns true when replace gave back a
     * row id.
     */
    public boolean insertOrUpdatePMOrderStaff(PMOrderStaff pmOrder) {
        long result = -1;
        try {
            // Must come before getDb(), which returns the handle opened here; the finally block
            // closes it again whether replace succeeds or throws.
            openWriteDataBase();

            ContentValues cv = new ContentValues();
            cv.put(PM_ORDER_ID, pmOrder.getPmOrderId());
            cv.put(PM_ORDER_PERIOD_ID, pmOrder.getPmOrderPeriodId());
            cv.put(PM_PERIOD_ID, pmOrder.getPmPeriodeID());
            cv.put(PM_ORDER_PERIOD_DESC, pmOrder.getPmOrderPeriodDesc());
            cv.put(SITE_ID, pmOrder.getSiteId());
            cv.put(SITE_NAME, pmOrder.getSiteName());
            cv.put(PM_VENDOR_PIC, pmOrder.getPmVendorPic());
            cv.put(VENDOR_NAME, pmOrder.getVendorName());
            cv.put(VENDOR_ID, pmOrder.getVendorId());
            // ContentValues stores a null status as SQL NULL. Such a row is returned by neither
            // the != '7' lists and counts nor the = '7' Complete ones, because both comparisons
            // with NULL yield NULL.
            cv.put(PM_STATUS, pmOrder.getPmStatus());
            cv.put(PM_REMARK, pmOrder.getPmRemark());
            cv.put(PM_SERVICE_DATE, pmOrder.getPmServiceDate());
            cv.put(PM_DEADLINE_DATE, pmOrder.getPmDeadlineDate());
            cv.put(PM_CREATED_DATE, pmOrder.getPmCreatedDate());
            cv.put(PM_UPDATED_DATE, pmOrder.getPmUpdatedDate());
            cv.put(PM_UPDATED_BY, pmOrder.getPmUpdatedBy());
            cv.put(WF_TRX_ID, pmOrder.getWfTrxID());
            cv.put(IS_BLOCKED, pmOrder.getIsBlocked());
            cv.put(EXP_DATE, pmOrder.getExpDate());
            cv.put(REGION, pmOrder.getRegion());
            result = getDb().replace(V_PM_ORDER_STAFF_TABLE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        // -1 is both the starting value and replace's own error code, so a failed insert and an
        // exception both produce false.
        return result != -1;
    }

    /**
     * Copies every row whose PM_ORDER_ID equals the argument into the same bean, so with duplicate
     * ids the last row the cursor returns wins; getPmOrderbyOrderID keeps the first instead. With
     * no match, or after any exception, the result is a newly constructed PMOrderStaff, never
     * null.
     */
    public PMOrderStaff getPmOrderByPmOrderId(String pmOrderId) {
        PMOrderStaff pmOrderStaff = new PMOrderStaff();
        try {
            SQLiteDatabase sqldb = this.getWritableDatabase();
            String selectQuery = "SELECT * from " + V_PM_ORDER_STAFF_TABLE + " where "
                    + PM_ORDER_ID + " = ?";
            // The id is bound to the ? mark, so any quotes in it are matched as data. Android
            // refuses to bind a null string argument and throws, which lands in the catch and
            // returns the empty bean.
            Cursor res = sqldb.rawQuery(selectQuery, new String[]{pmOrderId});
            if (res.getCount() != 0) {
                // Each pass runs all twenty setters on the one bean created above, overwriting
                // whatever the previous row set.
                while (res.moveToNext()) {
                    pmOrderStaff.setPmOrderId(res.getString(res.getColumnIndex(PM_ORDER_ID)));
                    pmOrderStaff.setPmPeriodeID(res.getString(res.getColumnIndex(PM_PERIOD_ID)));
                    pmOrderStaff.setPmStatus(res.getString(res.getColumnIndex(PM_STATUS)));
                    pmOrderStaff.setPmRemark(res.getString(res.getColumnIndex(PM_REMARK)));
                    pmOrderStaff.setPmCreatedDate(res.getString(res.getColumnIndex(PM_CREATED_DATE)));
                    pmOrderStaff.setPmUpdatedDate(res.getString(res.getColumnIndex(PM_UPDATED_DATE)));
                    pmOrderStaff.setPmUpdatedBy(res.getString(res.getColumnIndex(PM_UPDATED_BY)));
                    pmOrderStaff.setPmDeadlineDate(res.getString(res.getColumnIndex(PM_DEADLINE_DATE)));
                    pmOrderStaff.setPmServiceDate(res.getString(res.getColumnIndex(PM_SERVICE_DATE)));
                    pmOrderStaff.setPmVendorPic(res.getString(res.getColumnIndex(PM_VENDOR_PIC)));
                    pmOrderStaff.setPmOrderPeriodDesc(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_DESC)));
                    pmOrderStaff.setPmOrderPeriodId(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_ID)));
                    pmOrderStaff.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    pmOrderStaff.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    pmOrderStaff.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    pmOrderStaff.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    pmOrderStaff.setWfTrxID(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    pmOrderStaff.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    pmOrderStaff.setExpDate(res.getString(res.getColumnIndex(EXP_DATE)));
                    pmOrderStaff.setRegion(res.getString(res.getColumnIndex(REGION)));
                }

            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This close() runs on every path, including when rawQuery or a getString call throws
            // before the close() inside the try is reached.
            close();
        }
        return pmOrderStaff;
    }

    /**
     * Returns one entry per order period among rows whose status is not '7', newest
     * PM_CREATED_DATE first. Because SELECT * is combined with GROUP BY, SQLite fills the
     * non-grouped columns from one arbitrary row of each group. PM_ORDER_ID, SITE_ID and the other
     * per-order fields therefore describe just one order of that period. The sort compares stored
     * values, so dates order correctly only in a sortable text form.
     */
    public ArrayList<PMOrderStaff> getPmOrder() {
        ArrayList<PMOrderStaff> pmOrder = new ArrayList<>();

        try {
            SQLiteDatabase sqldb = this.getWritableDatabase();
            // Example: periods A and B with three open orders each give a two-element list, and a
            // period whose rows all have status '7' contributes no entry.
            String selectQuery = "SELECT * from " + V_PM_ORDER_STAFF_TABLE + " where "
                    + PM_STATUS + " != '7'" + " group by " + PM_ORDER_PERIOD_ID + " order by " + PM_CREATED_DATE + " DESC ";
            Cursor res = sqldb.rawQuery(selectQuery, null);
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    // A new bean is made for each row. If a lookup throws partway through, the
                    // catch returns the list holding only the rows added before the failure.
                    PMOrderStaff pmOrderStaff = new PMOrderStaff();
                    pmOrderStaff.setPmOrderId(res.getString(res.getColumnIndex(PM_ORDER_ID)));
                    pmOrderStaff.setPmPeriodeID(res.getString(res.getColumnIndex(PM_PERIOD_ID)));
                    pmOrderStaff.setPmStatus(res.getString(res.getColumnIndex(PM_STATUS)));
                    pmOrderStaff.setPmRemark(res.getString(res.getColumnIndex(PM_REMARK)));
                    pmOrderStaff.setPmCreatedDate(res.getString(res.getColumnIndex(PM_CREATED_DATE)));
                    pmOrderStaff.setPmUpdatedDate(res.getString(res.getColumnIndex(PM_UPDATED_DATE)));
                    pmOrderStaff.setPmUpdatedBy(res.getString(res.getColumnIndex(PM_UPDATED_BY)));
                    pmOrderStaff.setPmDeadlineDate(res.getString(res.getColumnIndex(PM_DEADLINE_DATE)));
                    pmOrderStaff.setPmServiceDate(res.getString(res.getColumnIndex(PM_SERVICE_DATE)));
                    pmOrderStaff.setPmVendorPic(res.getString(res.getColumnIndex(PM_VENDOR_PIC)));
                    pmOrderStaff.setPmOrderPeriodDesc(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_DESC)));
                    pmOrderStaff.setPmOrderPeriodId(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_ID)));
                    pmOrderStaff.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    pmOrderStaff.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    pmOrderStaff.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    pmOrderStaff.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    pmOrderStaff.setWfTrxID(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    pmOrderStaff.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    pmOrderStaff.setExpDate(res.getString(res.getColumnIndex(EXP_DATE)));
                    pmOrderStaff.setRegion(res.getString(res.getColumnIndex(REGION)));
                    pmOrder.add(pmOrderStaff);

                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return pmOrder;
    }

    /**
     * Returns every row of the table regardless of status, period or region, one bean per row and
     * ungrouped. No ORDER BY is given, so the order is whatever SQLite's scan produces. An empty
     * table or a failed query gives an empty list.
     */
    public ArrayList<PMOrderStaff> getPmOrderList() {
        ArrayList<PMOrderStaff> pmOrder = new ArrayList<>();

        try {
            SQLiteDatabase sqldb = this.getWritableDatabase();
            String selectQuery = "SELECT * from " + V_PM_ORDER_STAFF_TABLE + " ";
            Cursor res = sqldb.rawQuery(selectQuery, null);
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    PMOrderStaff pmOrderStaff = new PMOrderStaff();
                    pmOrderStaff.setPmOrderId(res.getString(res.getColumnIndex(PM_ORDER_ID)));
                    pmOrderStaff.setPmPeriodeID(res.getString(res.getColumnIndex(PM_PERIOD_ID)));
                    pmOrderStaff.setPmStatus(res.getString(res.getColumnIndex(PM_STATUS)));
                    pmOrderStaff.setPmRemark(res.getString(res.getColumnIndex(PM_REMARK)));
                    pmOrderStaff.setPmCreatedDate(res.getString(res.getColumnIndex(PM_CREATED_DATE)));
                    pmOrderStaff.setPmUpdatedDate(res.getString(res.getColumnIndex(PM_UPDATED_DATE)));
                    pmOrderStaff.setPmUpdatedBy(res.getString(res.getColumnIndex(PM_UPDATED_BY)));
                    pmOrderStaff.setPmDeadlineDate(res.getString(res.getColumnIndex(PM_DEADLINE_DATE)));
                    pmOrderStaff.setPmServiceDate(res.getString(res.getColumnIndex(PM_SERVICE_DATE)));
                    pmOrderStaff.setPmVendorPic(res.getString(res.getColumnIndex(PM_VENDOR_PIC)));
                    pmOrderStaff.setPmOrderPeriodDesc(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_DESC)));
                    pmOrderStaff.setPmOrderPeriodId(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_ID)));
                    pmOrderStaff.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    pmOrderStaff.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    pmOrderStaff.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    pmOrderStaff.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    pmOrderStaff.setWfTrxID(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    pmOrderStaff.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    pmOrderStaff.setExpDate(res.getString(res.getColumnIndex(EXP_DATE)));
                    pmOrderStaff.setRegion(res.getString(res.getColumnIndex(REGION)));
                    pmOrder.add(pmOrderStaff);

                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return pmOrder;
    }

    /**
     * Lists the rows of one period whose status is not '7', one bean per stored row. Together with
     * getPmOrderListByPmOrderPeriodIdComplete it covers every row of the period except those with
     * NULL status, which neither method returns. The result order is not fixed by the query.
     */
    public ArrayList<PMOrderStaff> getPmOrderListByPmOrderPeriodId(String pmOrderPeriodId) {
        ArrayList<PMOrderStaff> pmOrder = new ArrayList<>();

        try {
            SQLiteDatabase sqldb = this.getWritableDatabase();
            // The period id is bound, but the status test is fixed text. Changing which status
            // counts as done means editing every '7' literal: here, in the Complete variants, the
            // region variants, getPmOrder, countPmList, countPmListComplete and countPmListById.
            String selectQuery = "SELECT * from " + V_PM_ORDER_STAFF_TABLE + " where " + PM_STATUS + " != '7'" + " AND "
                    + PM_ORDER_PERIOD_ID + " = ?";
            Cursor res = sqldb.rawQuery(selectQuery, new String[]{pmOrderPeriodId});
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    PMOrderStaff pmOrderStaff = new PMOrderStaff();
                    pmOrderStaff.setPmOrderId(res.getString(res.getColumnIndex(PM_ORDER_ID)));
                    pmOrderStaff.setPmPeriodeID(res.getString(res.getColumnIndex(PM_PERIOD_ID)));
                    pmOrderStaff.setPmStatus(res.getString(res.getColumnIndex(PM_STATUS)));
                    pmOrderStaff.setPmRemark(res.getString(res.getColumnIndex(PM_REMARK)));
                    pmOrderStaff.setPmCreatedDate(res.getString(res.getColumnIndex(PM_CREATED_DATE)));
                    pmOrderStaff.setPmUpdatedDate(res.getString(res.getColumnIndex(PM_UPDATED_DATE)));
                    pmOrderStaff.setPmUpdatedBy(res.getString(res.getColumnIndex(PM_UPDATED_BY)));
                    pmOrderStaff.setPmDeadlineDate(res.getString(res.getColumnIndex(PM_DEADLINE_DATE)));
                    pmOrderStaff.setPmServiceDate(res.getString(res.getColumnIndex(PM_SERVICE_DATE)));
                    pmOrderStaff.setPmVendorPic(res.getString(res.getColumnIndex(PM_VENDOR_PIC)));
                    pmOrderStaff.setPmOrderPeriodDesc(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_DESC)));
                    pmOrderStaff.setPmOrderPeriodId(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_ID)));
                    pmOrderStaff.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    pmOrderStaff.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    pmOrderStaff.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    pmOrderStaff.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    pmOrderStaff.setWfTrxID(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    pmOrderStaff.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    pmOrderStaff.setExpDate(res.getString(res.getColumnIndex(EXP_DATE)));
                    pmOrderStaff.setRegion(res.getString(res.getColumnIndex(REGION)));
                    pmOrder.add(pmOrderStaff);

                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return pmOrder;
    }

    /**
     * Mirror of getPmOrderListByPmOrderPeriodId that keeps only the period's rows with status '7'.
     * Example: a period whose five rows have statuses 0, 3, 7, 7 and 9 yields two beans here and
     * three from the other method.
     */
    public ArrayList<PMOrderStaff> getPmOrderListByPmOrderPeriodIdComplete(String pmOrderPeriodId) {
        ArrayList<PMOrderStaff> pmOrder = new ArrayList<>();

        try {
            SQLiteDatabase sqldb = this.getWritableDatabase();
            String selectQuery = "SELECT * from " + V_PM_ORDER_STAFF_TABLE + " where " + PM_STATUS + " = '7'" + " AND "
                    + PM_ORDER_PERIOD_ID + " = ?";
            Cursor res = sqldb.rawQuery(selectQuery, new String[]{pmOrderPeriodId});
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    PMOrderStaff pmOrderStaff = new PMOrderStaff();
                    pmOrderStaff.setPmOrderId(res.getString(res.getColumnIndex(PM_ORDER_ID)));
                    pmOrderStaff.setPmPeriodeID(res.getString(res.getColumnIndex(PM_PERIOD_ID)));
                    pmOrderStaff.setPmStatus(res.getString(res.getColumnIndex(PM_STATUS)));
                    pmOrderStaff.setPmRemark(res.getString(res.getColumnIndex(PM_REMARK)));
                    pmOrderStaff.setPmCreatedDate(res.getString(res.getColumnIndex(PM_CREATED_DATE)));
                    pmOrderStaff.setPmUpdatedDate(res.getString(res.getColumnIndex(PM_UPDATED_DATE)));
                    pmOrderStaff.setPmUpdatedBy(res.getString(res.getColumnIndex(PM_UPDATED_BY)));
                    pmOrderStaff.setPmDeadlineDate(res.getString(res.getColumnIndex(PM_DEADLINE_DATE)));
                    pmOrderStaff.setPmServiceDate(res.getString(res.getColumnIndex(PM_SERVICE_DATE)));
                    pmOrderStaff.setPmVendorPic(res.getString(res.getColumnIndex(PM_VENDOR_PIC)));
                    pmOrderStaff.setPmOrderPeriodDesc(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_DESC)));
                    pmOrderStaff.setPmOrderPeriodId(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_ID)));
                    pmOrderStaff.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    pmOrderStaff.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    pmOrderStaff.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    pmOrderStaff.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    pmOrderStaff.setWfTrxID(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    pmOrderStaff.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    pmOrderStaff.setExpDate(res.getString(res.getColumnIndex(EXP_DATE)));
                    pmOrderStaff.setRegion(res.getString(res.getColumnIndex(REGION)));
                    pmOrder.add(pmOrderStaff);

                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return pmOrder;
    }

    /**
     * Applies the same open-status split per period with a second filter on REGION. Unlike the
     * methods above, the try block does not call close() itself and relies on the finally block
     * alone.
     */
    public ArrayList<PMOrderStaff> getPmOrderListByPmOrderPeriodIdAndRegion(String pmOrderPeriodId, String region) {
        ArrayList<PMOrderStaff> pmOrder = new ArrayList<>();

        try {
            SQLiteDatabase sqldb = this.getWritableDatabase();
            String selectQuery = "SELECT * from " + V_PM_ORDER_STAFF_TABLE + " where " + PM_STATUS + " != '7'" + " AND "
                    + PM_ORDER_PERIOD_ID + " = ?" + " and " + REGION + " = ? ";
            // Arguments bind in the order of the ? marks, so the array must list the period first
            // and the region second; swapping them silently matches nothing.
            Cursor res = sqldb.rawQuery(selectQuery, new String[]{pmOrderPeriodId, region});
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    PMOrderStaff pmOrderStaff = new PMOrderStaff();
                    pmOrderStaff.setPmOrderId(res.getString(res.getColumnIndex(PM_ORDER_ID)));
                    pmOrderStaff.setPmPeriodeID(res.getString(res.getColumnIndex(PM_PERIOD_ID)));
                    pmOrderStaff.setPmStatus(res.getString(res.getColumnIndex(PM_STATUS)));
                    pmOrderStaff.setPmRemark(res.getString(res.getColumnIndex(PM_REMARK)));
                    pmOrderStaff.setPmCreatedDate(res.getString(res.getColumnIndex(PM_CREATED_DATE)));
                    pmOrderStaff.setPmUpdatedDate(res.getString(res.getColumnIndex(PM_UPDATED_DATE)));
                    pmOrderStaff.setPmUpdatedBy(res.getString(res.getColumnIndex(PM_UPDATED_BY)));
                    pmOrderStaff.setPmDeadlineDate(res.getString(res.getColumnIndex(PM_DEADLINE_DATE)));
                    pmOrderStaff.setPmServiceDate(res.getString(res.getColumnIndex(PM_SERVICE_DATE)));
                    pmOrderStaff.setPmVendorPic(res.getString(res.getColumnIndex(PM_VENDOR_PIC)));
                    pmOrderStaff.setPmOrderPeriodDesc(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_DESC)));
                    pmOrderStaff.setPmOrderPeriodId(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_ID)));
                    pmOrderStaff.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    pmOrderStaff.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    pmOrderStaff.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    pmOrderStaff.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    pmOrderStaff.setWfTrxID(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    pmOrderStaff.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    pmOrderStaff.setExpDate(res.getString(res.getColumnIndex(EXP_DATE)));
                    pmOrderStaff.setRegion(res.getString(res.getColumnIndex(REGION)));
                    pmOrder.add(pmOrderStaff);

                }
            }
            res.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return pmOrder;
    }

    /**
     * Counterpart of getPmOrderListByPmOrderPeriodIdAndRegion for status '7'. For any period and
     * region, the two lists together hold every row whose status is not NULL.
     */
    public ArrayList<PMOrderStaff> getPmOrderListByPmOrderPeriodIdAndRegionComplete(String pmOrderPeriodId, String region) {
        ArrayList<PMOrderStaff> pmOrder = new ArrayList<>();

        try {
            SQLiteDatabase sqldb = this.getWritableDatabase();
            String selectQuery = "SELECT * from " + V_PM_ORDER_STAFF_TABLE + " where " + PM_STATUS + " = '7'" + " AND "
                    + PM_ORDER_PERIOD_ID + " = ?" + " and " + REGION + " = ? ";
            Cursor res = sqldb.rawQuery(selectQuery, new String[]{pmOrderPeriodId, region});
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    PMOrderStaff pmOrderStaff = new PMOrderStaff();
                    pmOrderStaff.setPmOrderId(res.getString(res.getColumnIndex(PM_ORDER_ID)));
                    pmOrderStaff.setPmPeriodeID(res.getString(res.getColumnIndex(PM_PERIOD_ID)));
                    pmOrderStaff.setPmStatus(res.getString(res.getColumnIndex(PM_STATUS)));
                    pmOrderStaff.setPmRemark(res.getString(res.getColumnIndex(PM_REMARK)));
                    pmOrderStaff.setPmCreatedDate(res.getString(res.getColumnIndex(PM_CREATED_DATE)));
                    pmOrderStaff.setPmUpdatedDate(res.getString(res.getColumnIndex(PM_UPDATED_DATE)));
                    pmOrderStaff.setPmUpdatedBy(res.getString(res.getColumnIndex(PM_UPDATED_BY)));
                    pmOrderStaff.setPmDeadlineDate(res.getString(res.getColumnIndex(PM_DEADLINE_DATE)));
                    pmOrderStaff.setPmServiceDate(res.getString(res.getColumnIndex(PM_SERVICE_DATE)));
                    pmOrderStaff.setPmVendorPic(res.getString(res.getColumnIndex(PM_VENDOR_PIC)));
                    pmOrderStaff.setPmOrderPeriodDesc(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_DESC)));
                    pmOrderStaff.setPmOrderPeriodId(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_ID)));
                    pmOrderStaff.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    pmOrderStaff.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    pmOrderStaff.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    pmOrderStaff.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    pmOrderStaff.setWfTrxID(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    pmOrderStaff.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    pmOrderStaff.setExpDate(res.getString(res.getColumnIndex(EXP_DATE)));
                    pmOrderStaff.setRegion(res.getString(res.getColumnIndex(REGION)));
                    pmOrder.add(pmOrderStaff);

                }
            }
            res.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return pmOrder;
    }

    /**
     * Lists one period's rows in one region whose PM_STATUS equals 0, with no grouping and no
     * ordering.
     */
    public ArrayList<PMOrderStaff> getNewPmOrderListByPmOrderPeriodIdAndRegion(String pmOrderPeriodId, String region) {
        ArrayList<PMOrderStaff> pmOrder = new ArrayList<>();

        try {
            SQLiteDatabase sqldb = this.getWritableDatabase();
            // The 0 here is an unquoted number. Whether it equals a stored '0' depends on the
            // column's declared type, because SQLite converts the literal to text only when the
            // column has text affinity.
            String selectQuery = "SELECT * from " + V_PM_ORDER_STAFF_TABLE + " where " + PM_ORDER_PERIOD_ID + " = ?" + " and " + REGION + " = ?" + " and " + PM_STATUS + " = 0";
            Cursor res = sqldb.rawQuery(selectQuery, new String[]{pmOrderPeriodId, region});
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    PMOrderStaff pmOrderStaff = new PMOrderStaff();
                    pmOrderStaff.setPmOrderId(res.getString(res.getColumnIndex(PM_ORDER_ID)));
                    pmOrderStaff.setPmPeriodeID(res.getString(res.getColumnIndex(PM_PERIOD_ID)));
                    pmOrderStaff.setPmStatus(res.getString(res.getColumnIndex(PM_STATUS)));
                    pmOrderStaff.setPmRemark(res.getString(res.getColumnIndex(PM_REMARK)));
                    pmOrderStaff.setPmCreatedDate(res.getString(res.getColumnIndex(PM_CREATED_DATE)));
                    pmOrderStaff.setPmUpdatedDate(res.getString(res.getColumnIndex(PM_UPDATED_DATE)));
                    pmOrderStaff.setPmUpdatedBy(res.getString(res.getColumnIndex(PM_UPDATED_BY)));
                    pmOrderStaff.setPmDeadlineDate(res.getString(res.getColumnIndex(PM_DEADLINE_DATE)));
                    pmOrderStaff.setPmServiceDate(res.getString(res.getColumnIndex(PM_SERVICE_DATE)));
                    pmOrderStaff.setPmVendorPic(res.getString(res.getColumnIndex(PM_VENDOR_PIC)));
                    pmOrderStaff.setPmOrderPeriodDesc(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_DESC)));
                    pmOrderStaff.setPmOrderPeriodId(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_ID)));
                    pmOrderStaff.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    pmOrderStaff.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    pmOrderStaff.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    pmOrderStaff.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    pmOrderStaff.setWfTrxID(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    pmOrderStaff.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    pmOrderStaff.setExpDate(res.getString(res.getColumnIndex(EXP_DATE)));
                    pmOrderStaff.setRegion(res.getString(res.getColumnIndex(REGION)));
                    pmOrder.add(pmOrderStaff);

                }
            }
            res.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return pmOrder;
    }

    /**
     * Returns one entry per order period within a region, newest created date first. Unlike
     * getPmOrder there is no status filter, so periods whose orders all have status '7' are
     * included. The same GROUP BY rule applies: each entry's per-order fields come from one
     * arbitrary row of its group.
     */
    public ArrayList<PMOrderStaff> getPmOrderByRegion(String region) {
        ArrayList<PMOrderStaff> pmOrder = new ArrayList<>();

        try {
            SQLiteDatabase sqldb = this.getWritableDatabase();
            String selectQuery = "SELECT * from " + V_PM_ORDER_STAFF_TABLE + " where "
                    + REGION + " = ?" + " GROUP BY " + PM_ORDER_PERIOD_ID + " order by " + PM_CREATED_DATE + " DESC ";
            Cursor res = sqldb.rawQuery(selectQuery, new String[]{region});
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    PMOrderStaff pmOrderStaff = new PMOrderStaff();
                    pmOrderStaff.setPmOrderId(res.getString(res.getColumnIndex(PM_ORDER_ID)));
                    pmOrderStaff.setPmPeriodeID(res.getString(res.getColumnIndex(PM_PERIOD_ID)));
                    pmOrderStaff.setPmStatus(res.getString(res.getColumnIndex(PM_STATUS)));
                    pmOrderStaff.setPmRemark(res.getString(res.getColumnIndex(PM_REMARK)));
                    pmOrderStaff.setPmCreatedDate(res.getString(res.getColumnIndex(PM_CREATED_DATE)));
                    pmOrderStaff.setPmUpdatedDate(res.getString(res.getColumnIndex(PM_UPDATED_DATE)));
                    pmOrderStaff.setPmUpdatedBy(res.getString(res.getColumnIndex(PM_UPDATED_BY)));
                    pmOrderStaff.setPmDeadlineDate(res.getString(res.getColumnIndex(PM_DEADLINE_DATE)));
                    pmOrderStaff.setPmServiceDate(res.getString(res.getColumnIndex(PM_SERVICE_DATE)));
                    pmOrderStaff.setPmVendorPic(res.getString(res.getColumnIndex(PM_VENDOR_PIC)));
                    pmOrderStaff.setPmOrderPeriodDesc(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_DESC)));
                    pmOrderStaff.setPmOrderPeriodId(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_ID)));
                    pmOrderStaff.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                    pmOrderStaff.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                    pmOrderStaff.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                    pmOrderStaff.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                    pmOrderStaff.setWfTrxID(res.getString(res.getColumnIndex(WF_TRX_ID)));
                    pmOrderStaff.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                    pmOrderStaff.setExpDate(res.getString(res.getColumnIndex(EXP_DATE)));
                    pmOrderStaff.setRegion(res.getString(res.getColumnIndex(REGION)));
                    pmOrder.add(pmOrderStaff);

                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return pmOrder;
    }

    /*Count Pmlist*/
    public int countPmList() {
        // count(1) returns exactly one row even on an empty table, so the value read is the total
        // and 0 means no matching rows. count also stays 0 when anything throws, because the empty
        // catch discards the exception.
        int count = 0;
        try {
            // Must run before getDb(), which hands back the handle this call opened for reading.
            openReadDatabase();
            Cursor cursor = getDb().rawQuery("select count(1)\n" +
                    "from v_pm_list_staff where PM_STATUS != '7'", null);
            // moveToFirst followed by the isAfterLast loop reads column 0 of each row. With
            // count(1) that is one row, so the loop runs once.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            close();

        } catch (Exception e) {
        } finally {
            close();
        }
        return count;
    }
    /**
     * Counts rows with status '7' across all periods and regions. With countPmList it covers every
     * row except those with NULL status: for example, 12 rows of which 4 are '7' give 8 there and
     * 4 here.
     */
    public int countPmListComplete() {
        int count = 0;
        try {
            openReadDatabase();
            Cursor cursor = getDb().rawQuery("select count(1)\n" +
                    "from v_pm_list_staff where PM_STATUS = '7'", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            close();

        } catch (Exception e) {
        } finally {
            close();
        }
        return count;
    }

    /*Count Pmlist SPV*/
    public int countPmListSpv(String pmOrderPeriodId, String region) {
        // Counts every row for one period and region with no status filter, so it equals the two
        // region lists' sizes added together, plus any NULL-status rows. countPmListByRegion runs
        // the same query. A null argument cannot be bound, and the empty catch turns that into 0.
        int count = 0;
        try {
            openReadDatabase();
            Cursor cursor = getDb().rawQuery("select count(1)\n" +
                    "from v_pm_list_staff where PM_ORDER_PERIOD_ID = ? and REGION = ? ", new String[]{pmOrderPeriodId, region});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            close();

        } catch (Exception e) {
        } finally {
            close();
        }
        return count;
    }
    /**
     * Counts every row in one region across all periods and statuses, with the region passed as a
     * bound argument.
     */
    public int countPmListSpvAll(String region) {
        int count = 0;
        try {
            openReadDatabase();
            Cursor cursor = getDb().rawQuery("select count(1)\n" +
                    "from v_pm_list_staff where REGION = ? ", new String[]{region});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            close();

        } catch (Exception e) {
        } finally {
            close();
        }
        return count;
    }

    /**
     * Counts one period's rows whose status is not '7', matching the size of
     * getPmOrderListByPmOrderPeriodId for the same id.
     */
    public int countPmListById(String periodId) {
        int count = 0;
        try {
            openReadDatabase();
            Cursor cursor = getDb().rawQuery("select count(1)\n" +
                    "from v_pm_list_staff\n" +
                    "where PM_STATUS != '7' AND PM_ORDER_PERIOD_ID = ?", new String[]{periodId});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            close();

        } catch (Exception e) {
            // This returns whatever count held, which is 0 unless the failure came after the value
            // was read, for example in cursor.close(). The finally block still runs close() before
            // the return completes.
            return count;
        } finally {
            close();
        }
        return count;
    }
    /**
     * Same query and result as countPmListSpv, with differently named arguments: every row of the
     * period in the region, any status.
     */
    public int countPmListByRegion(String periodId, String region) {
        int count = 0;
        try {
            openReadDatabase();

            Cursor cursor = getDb().rawQuery("select count(1)\n" +
                    "from v_pm_list_staff\n" +
                    "where PM_ORDER_PERIOD_ID = ? AND REGION = ?", new String[]{periodId, region});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            close();

        } catch (Exception e) {
            return count;
        } finally {
            close();
        }
        return count;
    }


    /**
     * Counts one period's rows whose PM_STATUS equals statusId. For example, passing "9" includes
     * rows that updatePMOrderBlockedLocal has marked, since that method writes that status.
     */
    public int countPmListByStatusId(String statusId, String pmOrderPeriodId) {
        int count = 0;
        try {
            openReadDatabase();
            Cursor cursor = getDb().rawQuery("select count(1)\n" +
                    "from v_pm_list_staff\n" +
                    "where PM_STATUS = ? and PM_ORDER_PERIOD_ID = ?", new String[]{statusId, pmOrderPeriodId});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            close();

        } catch (Exception e) {
            return count;
        } finally {
            close();
        }
        return count;
    }

    /**
     * Counts one period's rows whose IS_BLOCKED equals the given value exactly, with no status
     * filter, so blocked rows are counted whether their status is '7' or not.
     */
    public int countPmListIsBlocked(String isBlocked, String pmOrderPeriodId) {
        int count = 0;
        try {
            openReadDatabase();
            Cursor cursor = getDb().rawQuery("select count(1)\n" +
                    "from v_pm_list_staff\n" +
                    "where IS_BLOCKED = ? and PM_ORDER_PERIOD_ID = ?", new String[]{isBlocked, pmOrderPeriodId});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            close();

        } catch (Exception e) {
            return count;
        } finally {
            close();
        }
        return count;
    }

    public int countPmListIsExpired(String pmOrderPeriodId) {
        int count = 0;
        try {
            openReadDatabase();
            // date('now') yields today's UTC date as 'YYYY-MM-DD' text. When EXP_DATE is stored as
            // text, the comparison runs character by character. A value in the same format works
            // as a date test, but one carrying a time on today's date sorts after the bare date
            // and is not counted. NULL EXP_DATE rows are never counted.
            Cursor cursor = getDb().rawQuery("select count(1) from v_pm_list_staff " +
                    "where EXP_DATE < date('now') and PM_ORDER_PERIOD_ID = ?", new String[]{pmOrderPeriodId});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
            close();

        } catch (Exception e) {
            // Unlike the other count methods, this one prints the failure before returning count.
            e.printStackTrace();
            return count;
        } finally {
            close();
        }
        return count;
    }


    /**
     * Removes every row but keeps the table. The handle is opened and closed directly rather than
     * through close(), and there is no try block, so an SQL error propagates to the caller.
     */
    public void deleteTable() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("delete from " + V_PM_ORDER_STAFF_TABLE + " ");
        sqLiteDatabase.close();
    }

    /**
     * Removes the rows of one order period. execSQL's Object[] form binds a null id as SQL NULL,
     * and PM_ORDER_PERIOD_ID = NULL is never true, so a null argument deletes nothing.
     */
    public void deleteTableByPmOrderPeriodId(String pmOrderPeriodId) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.execSQL("delete from " + V_PM_ORDER_STAFF_TABLE + " WHERE " + PM_ORDER_PERIOD_ID + "=?", new Object[]{pmOrderPeriodId});
        sqLiteDatabase.close();
    }

    /**
     * Reports whether at least one row has this PM_ORDER_ID by checking the cursor's row count; no
     * column is read. It also returns false when the query throws, for example on a null id, so
     * false does not by itself prove the order is absent.
     */
    public boolean isPmOrderExist(String pmOrderId) {
        boolean result = false;
        try {
            SQLiteDatabase sqlDb = this.getWritableDatabase();
            String selectQuery = "SELECT * FROM " + V_PM_ORDER_STAFF_TABLE
                    + " WHERE " + PM_ORDER_ID + " =?";
            Cursor res = sqlDb.rawQuery(selectQuery, new String[]{pmOrderId});
            if (res.getCount() != 0) {
                result = true;
            } else {
                result = false;
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace(); // Log the exception for debugging purposes.
        } finally {
            close(); // Ensure that the database is closed in all cases to release resources.
        }
        return result;
    }

    /**
     * Runs the same lookup as getPmOrderByPmOrderId but copies only the first matching row via
     * moveToFirst, so with duplicate ids the two methods can return different rows. No match or an
     * exception gives a newly constructed bean, not null.
     */
    public PMOrderStaff getPmOrderbyOrderID(String pmorderID) {
        PMOrderStaff pmOrderStaff = new PMOrderStaff();
        try {
            SQLiteDatabase sqldb = this.getWritableDatabase();
            String selectQuery = "SELECT * from " + V_PM_ORDER_STAFF_TABLE + " where "
                    + PM_ORDER_ID + " = ?";
            Cursor res = sqldb.rawQuery(selectQuery, new String[]{pmorderID});
            // With no rows nothing is copied, and the bean is returned exactly as its constructor
            // left it.
            if (res != null && res.getCount() != 0) {
                res.moveToFirst();
                pmOrderStaff.setPmOrderId(res.getString(res.getColumnIndex(PM_ORDER_ID)));
                pmOrderStaff.setPmPeriodeID(res.getString(res.getColumnIndex(PM_PERIOD_ID)));
                pmOrderStaff.setPmStatus(res.getString(res.getColumnIndex(PM_STATUS)));
                pmOrderStaff.setPmRemark(res.getString(res.getColumnIndex(PM_REMARK)));
                pmOrderStaff.setPmCreatedDate(res.getString(res.getColumnIndex(PM_CREATED_DATE)));
                pmOrderStaff.setPmUpdatedDate(res.getString(res.getColumnIndex(PM_UPDATED_DATE)));
                pmOrderStaff.setPmUpdatedBy(res.getString(res.getColumnIndex(PM_UPDATED_BY)));
                pmOrderStaff.setPmDeadlineDate(res.getString(res.getColumnIndex(PM_DEADLINE_DATE)));
                pmOrderStaff.setPmServiceDate(res.getString(res.getColumnIndex(PM_SERVICE_DATE)));
                pmOrderStaff.setPmVendorPic(res.getString(res.getColumnIndex(PM_VENDOR_PIC)));
                pmOrderStaff.setPmOrderPeriodDesc(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_DESC)));
                pmOrderStaff.setPmOrderPeriodId(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_ID)));
                pmOrderStaff.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
                pmOrderStaff.setSiteName(res.getString(res.getColumnIndex(SITE_NAME)));
                pmOrderStaff.setVendorName(res.getString(res.getColumnIndex(VENDOR_NAME)));
                pmOrderStaff.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
                pmOrderStaff.setWfTrxID(res.getString(res.getColumnIndex(WF_TRX_ID)));
                pmOrderStaff.setIsBlocked(res.getString(res.getColumnIndex(IS_BLOCKED)));
                pmOrderStaff.setExpDate(res.getString(res.getColumnIndex(EXP_DATE)));
                pmOrderStaff.setRegion(res.getString(res.getColumnIndex(REGION)));
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return pmOrderStaff;
    }


    //update local
    public boolean updateViewPMOrder(String pmOrderId, String status, String serviceDate,
                                     String deadlineDate, String updateDate, String updateBy,
                                     String vendorPic, String remark) {
        // Overwrites seven columns of every row with this PM_ORDER_ID and keeps the other
        // thirteen, such as SITE_ID and EXP_DATE, as stored. update() returns the number of rows
        // changed, which is 0 when the id is absent, so that case still returns true; only an
        // exception keeps result at -1. Null arguments are written as SQL NULL.
        long result = -1;
        try {
            openWriteDataBase();
            // The id is passed through whereArgs, so it is matched as data, and if several rows
            // share it, all of them are updated.
            String whereStatus = PM_ORDER_ID + " = ?";
            String[] whereStatusArgs = {pmOrderId};
            ContentValues cvs = new ContentValues();
            cvs.put(PM_SERVICE_DATE, serviceDate);
            cvs.put(PM_DEADLINE_DATE, deadlineDate);
            cvs.put(PM_REMARK, remark);
            cvs.put(PM_STATUS, status);
            cvs.put(PM_UPDATED_DATE, updateDate);
            cvs.put(PM_UPDATED_BY, updateBy);
            cvs.put(PM_VENDOR_PIC, vendorPic);
            result = getDb().update(V_PM_ORDER_STAFF_TABLE, cvs, whereStatus, whereStatusArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return result != -1;
    }


    /**
     * Performs the same seven-column update as updateViewPMOrder, but takes both the values and
     * the target id from a bean. As there, true only means no exception occurred, not that a row
     * matched.
     */
    public boolean updatePMOrder(PMOrderStaff pmOrder) {
        long result = -1;
        try {
            openWriteDataBase();
            String whereStatus = PM_ORDER_ID + " = ?";
            String[] whereStatusArgs = {pmOrder.getPmOrderId()};
            ContentValues cvs = new ContentValues();
            cvs.put(PM_SERVICE_DATE, pmOrder.getPmServiceDate());
            cvs.put(PM_DEADLINE_DATE, pmOrder.getPmDeadlineDate());
            cvs.put(PM_REMARK, pmOrder.getPmRemark());
            cvs.put(PM_STATUS, pmOrder.getPmStatus());
            cvs.put(PM_UPDATED_DATE, pmOrder.getPmUpdatedDate());
            cvs.put(PM_UPDATED_BY, pmOrder.getPmUpdatedBy());
            cvs.put(PM_VENDOR_PIC, pmOrder.getPmVendorPic());
            result = getDb().update(V_PM_ORDER_STAFF_TABLE, cvs, whereStatus, whereStatusArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return result != -1;
    }
    /**
     * Changes only PM_STATUS for this id. Writing "7" moves the order out of the open lists and
     * counts into the Complete ones, and any other non-null value moves it back.
     */
    public boolean updateViewPMOrderStatus(String pmOrderId, String status) {
        long result = -1;
        try {
            openWriteDataBase();
            String whereStatus = PM_ORDER_ID + " = ?";
            String[] whereStatusArgs = {pmOrderId};
            ContentValues cvs = new ContentValues();
            cvs.put(PM_STATUS, status);

            result = getDb().update(V_PM_ORDER_STAFF_TABLE, cvs, whereStatus, whereStatusArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return result != -1;
    }

    /**
     * Sets IS_BLOCKED, the update date, updater and remark for the row with this PM_ORDER_ID, and
     * always forces PM_STATUS to "9" regardless of the caller. A blocked order therefore counts
     * among the non-'7' rows and drops out of getNewPmOrderListByPmOrderPeriodIdAndRegion's
     * status-0 list. True means no exception, not that a row changed.
     */
    public boolean updatePMOrderBlockedLocal(String cmOrderId, String isBlocked, String cmUpdateDate, String cmUpdateBy, String cmRemark) {
        long result = -1;
        try {
            openWriteDataBase();
            String whereStatus = PM_ORDER_ID + " = ?";
            String[] whereStatusArgs = {cmOrderId};

            ContentValues cvs = new ContentValues();
            cvs.put(IS_BLOCKED, isBlocked);
            cvs.put(PM_UPDATED_DATE, cmUpdateDate);
            cvs.put(PM_UPDATED_BY, cmUpdateBy);
            cvs.put(PM_REMARK, cmRemark);
            cvs.put(PM_STATUS, "9");
            result = getDb().update(V_PM_ORDER_STAFF_TABLE, cvs, whereStatus, whereStatusArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return result != -1;
    }
}
