/*
 * Stores orders in the local table tpm_order and maps them to and from PMOrder beans. A full
 * upsert writes every column of an order, a narrower update changes only its remark, and a read
 * returns all orders. Each method opens the database, does its work and calls close() in a finally
 * block, so calls need no set order. Tenant count and delete flag are parsed back to ints on read.
 * Exceptions are printed and show up only as false or a shorter list.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.PMOrder;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class PMOrderDAO extends DBHelper {
    public static final String PM_ORDER_TABLE = "tpm_order";
    public static final String PM_ORDER_ID = "PM_ORDER_ID";
    public static final String PM_ORDER_PERIOD_ID = "PM_ORDER_PERIOD_ID";
    public static final String PM_PERIOD_ID = "PM_PERIOD_ID";
    public static final String PM_SITE_ID = "PM_SITE_ID";
    public static final String PM_VENDOR_ID = "PM_VENDOR_ID";
    public static final String PM_VENDOR_PIC = "PM_VENDOR_PIC";
    public static final String PM_STATUS = "PM_STATUS";
    public static final String PM_REMARK = "PM_REMARK";
    public static final String PM_TENANT_COUNT = "PM_TENANT_COUNT";
    public static final String PM_SERVICE_DATE = "PM_SERVICE_DATE";
    public static final String PM_DEADLINE_DATE = "PM_DEADLINE_DATE";
    public static final String PM_CREATED_DATE = "PM_CREATED_DATE";
    public static final String PM_UPDATED_DATE = "PM_UPDATED_DATE";
    public static final String PM_UPDATED_BY = "PM_UPDATED_BY";
    public static final String PM_DELETE_FLAG = "PM_DELETE_FLAG";
    public static final String PM_RESULT = "PM_RESULT";
    public static final String WF_TRX_ID = "WF_TRX_ID";

    public PMOrderDAO(Context context) {
        super(context);
    }

    /**
     * Upserts a whole order with replace: a row clashing on the table's key is deleted and the new
     * one inserted. Every column, including the dates and the delete flag, is therefore taken from
     * the bean. Returns true when replace returned a row id, and false when it returned -1 or an
     * exception kept i at -1.
     */
    public boolean insertOrUpdatePMOrder(PMOrder pmOrder) {
        long i = -1;
        try {
            openWriteDataBase();
            ContentValues cv = new ContentValues();
            cv.put(PM_ORDER_ID, pmOrder.getPmOrderID());
            cv.put(PM_ORDER_PERIOD_ID, pmOrder.getPmOrderPeriodeID());
            cv.put(PM_PERIOD_ID, pmOrder.getPmPeriodeID());
            cv.put(PM_SITE_ID, pmOrder.getPmSiteID());
            cv.put(PM_VENDOR_ID, pmOrder.getPmVendorID());
            cv.put(PM_VENDOR_PIC, pmOrder.getPmVendorPic());
            cv.put(PM_STATUS, pmOrder.getPmStatus());
            cv.put(PM_REMARK, pmOrder.getPmRemark());
            cv.put(PM_TENANT_COUNT, pmOrder.getPmTenantCount());
            cv.put(PM_SERVICE_DATE, pmOrder.getPmServiceDate());
            cv.put(PM_DEADLINE_DATE, pmOrder.getPmDeadlineDate());
            cv.put(PM_CREATED_DATE, pmOrder.getPmCreatedDate());
            cv.put(PM_UPDATED_DATE, pmOrder.getPmUpdateDate());
            cv.put(PM_UPDATED_BY, pmOrder.getPmUpdatedBy());
            cv.put(PM_DELETE_FLAG, pmOrder.getPmDeleteFlag());
            cv.put(PM_RESULT, pmOrder.getPmResult());
            cv.put(WF_TRX_ID, pmOrder.getWfTrxID());

            i = this.getDb().replace(PM_ORDER_TABLE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return i != -1;
    }

    /**
     * Changes only PM_REMARK, in the rows whose PM_ORDER_ID matches the bean's id, and leaves
     * every other column as it was. update returns the number of rows changed, so an id with no
     * row gives 0 and therefore false.
     */
    public boolean updateRemarkByPMOrderId(PMOrder pmOrder){
        long i = -1;
        try {
            openWriteDataBase();
            ContentValues cv = new ContentValues();
            cv.put(PM_REMARK, pmOrder.getPmRemark());
            // String.valueOf turns a null id into the text "null", which is then matched literally
            // against PM_ORDER_ID.
            i = this.getDb().update(PM_ORDER_TABLE, cv, PM_ORDER_ID+"=?", new String[]{String.valueOf(pmOrder.getPmOrderID())});

        } catch (Exception e){
            e.printStackTrace();
        } finally {
            close();
        }

        return i > 0;
    }

    /**
     * Returns all orders in cursor order, one bean per row. An empty table gives an empty list.
     */
    public ArrayList<PMOrder> getPMOrderAll() {
        ArrayList<PMOrder> arrayList = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String queryPMOrder = "SELECT * FROM " + PM_ORDER_TABLE + "";
            Cursor cursor = sqLiteDatabase.rawQuery(queryPMOrder, null);

            int length = cursor.getCount();
            if (length != 0) {
                while (cursor.moveToNext()) {
                    PMOrder pmOrder = new PMOrder();
                    pmOrder.setPmOrderID(cursor.getString(cursor.getColumnIndex(PM_ORDER_ID)));
                    pmOrder.setPmOrderPeriodeID(cursor.getString(cursor.getColumnIndex(PM_ORDER_PERIOD_ID)));
                    pmOrder.setPmPeriodeID(cursor.getString(cursor.getColumnIndex(PM_PERIOD_ID)));
                    pmOrder.setPmSiteID(cursor.getString(cursor.getColumnIndex(PM_SITE_ID)));
                    pmOrder.setPmVendorID(cursor.getString(cursor.getColumnIndex(PM_VENDOR_ID)));
                    pmOrder.setPmVendorPic(cursor.getString(cursor.getColumnIndex(PM_VENDOR_PIC)));
                    pmOrder.setPmStatus(cursor.getString(cursor.getColumnIndex(PM_STATUS)));
                    pmOrder.setPmRemark(cursor.getString(cursor.getColumnIndex(PM_REMARK)));
                    // Tenant count, and the delete flag below, go through Integer.parseInt on the
                    // column text, so a NULL or non-numeric value throws. The catch then returns
                    // only the orders added before that row. For example, rows with tenant counts
                    // "3", NULL and "5" yield a one-element list.
                    pmOrder.setPmTenantCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex(PM_TENANT_COUNT))));
                    pmOrder.setPmServiceDate(cursor.getString(cursor.getColumnIndex(PM_SERVICE_DATE)));
                    pmOrder.setPmDeadlineDate(cursor.getString(cursor.getColumnIndex(PM_DEADLINE_DATE)));
                    pmOrder.setPmCreatedDate(cursor.getString(cursor.getColumnIndex(PM_CREATED_DATE)));
                    pmOrder.setPmUpdateDate(cursor.getString(cursor.getColumnIndex(PM_UPDATED_DATE)));
                    pmOrder.setPmUpdatedBy(cursor.getString(cursor.getColumnIndex(PM_UPDATED_BY)));
                    pmOrder.setPmDeleteFlag(Integer.parseInt(cursor.getString(cursor.getColumnIndex(PM_DELETE_FLAG))));
                    pmOrder.setPmResult(cursor.getString(cursor.getColumnIndex(PM_RESULT)));
                    pmOrder.setWfTrxID(cursor.getString(cursor.getColumnIndex(WF_TRX_ID)));
                    arrayList.add(pmOrder);
                }
            }
            cursor.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return arrayList;
    }
}
