/*
 * Maps Spmk beans to and from rows of the tspmk table, using one column constant per bean field.
 * insertOrUpdateSpmk writes with SQLite INSERT OR REPLACE, and the query methods rebuild Spmk
 * objects from the same columns. Each method opens a handle through the DBHelper base class and
 * closes it before returning. Errors are printed and surface only as false, 0, a blank bean or a
 * short list, except in deleteTable, which lets them reach the caller.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.Spmk;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class SpmkDAO extends DBHelper {


    public static final String SPMK_TABLE = "tspmk";


    /**
     * Column names shared by the writer and the readers, so each must match the table schema.
     */
    public static final String SPMK_TT_NO = "SPMK_TT_NO";
    public static final String SPMK_RESULT = "SPMK_RESULT";
    public static final String SPMK_TOTAL = "SPMK_TOTAL";
    public static final String SPMK_REMARK = "SPMK_REMARK";

    public static final String CREATED_DATE = "CREATED_DATE";
    public static final String CREATED_BY = "CREATED_BY";
    public static final String UPDATE_DATE = "UPDATE_DATE";
    public static final String UPDATE_BY = "UPDATE_BY";
    public static final String STATUS = "STATUS";
    public static final String WF_TRX_ID = "WF_TRX_ID";

    public SpmkDAO(Context context) {
        super(context);
    }

    /**
     * Returns true when the row was written. If the row conflicts with a stored one on a unique
     * constraint, replace() deletes the stored row and inserts this one, so all ten columns are
     * overwritten rather than merged.
     */
    public boolean insertOrUpdateSpmk(Spmk spmk) {
        boolean result = false;
        long id = -1;
        try {
            openWriteDataBase();

            ContentValues cv = new ContentValues();

            cv.put(SPMK_TT_NO, spmk.getSpmkTtNo());
            cv.put(SPMK_RESULT, spmk.getSpmkResult());
            cv.put(SPMK_TOTAL, spmk.getSpmkTotal());
            cv.put(SPMK_REMARK, spmk.getSpmkRemark());

            cv.put(CREATED_DATE, spmk.getCreatedDate());
            cv.put(CREATED_BY, spmk.getCreatedBy());
            cv.put(UPDATE_DATE, spmk.getUpdateDate());
            cv.put(UPDATE_BY, spmk.getUpdateBy());

            cv.put(STATUS, spmk.getStatus());
            cv.put(WF_TRX_ID, spmk.getWfTrxId());

            // id stays -1 if anything before this throws, and replace reports its own failure as
            // -1, so both cases give false.
            id = getDb().replace(SPMK_TABLE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        result = id != -1;

        return result;
    }

    /**
     * Builds one Spmk per row, in descending UPDATE_DATE order. A missing column makes
     * getColumnIndex return -1 and getString throw; the caught exception leaves the list holding
     * only the rows read so far, and the list is never null.
     */
    public ArrayList<Spmk> getAllSpmk() {
        ArrayList<Spmk> data = new ArrayList<Spmk>();
        try {
            SQLiteDatabase db = getWritableDatabase();

            String sql = "SELECT * FROM " + SPMK_TABLE +" ORDER BY UPDATE_DATE DESC";

            Cursor res = db.rawQuery(sql, null);

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    Spmk spmk = new Spmk();

                    spmk.setSpmkRemark(res.getString(res.getColumnIndex(SPMK_REMARK)));
                    spmk.setSpmkResult(res.getString(res.getColumnIndex(SPMK_RESULT)));
                    spmk.setSpmkTotal(res.getString(res.getColumnIndex(SPMK_TOTAL)));
                    spmk.setSpmkTtNo(res.getString(res.getColumnIndex(SPMK_TT_NO)));

                    spmk.setCreatedDate(res.getString(res.getColumnIndex(CREATED_DATE)));
                    spmk.setCreatedBy(res.getString(res.getColumnIndex(CREATED_BY)));
                    spmk.setUpdateDate(res.getString(res.getColumnIndex(UPDATE_DATE)));
                    spmk.setUpdateBy(res.getString(res.getColumnIndex(UPDATE_BY)));
                    spmk.setStatus(res.getString(res.getColumnIndex(STATUS)));
                    spmk.setWfTrxId(res.getString(res.getColumnIndex(WF_TRX_ID)));

                    data.add(spmk);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return data;
    }

    /**
     * count(1) yields exactly one row, so the loop runs once and count takes that value. Any
     * exception is swallowed and 0 is returned, the same as for an empty table.
     */
    public int getSpmkCount() {
        int count = 0; // default as 0.
        try {
            /*open db to read data */
            openReadDatabase();

            String sql = "select count(1) from " + SPMK_TABLE;
            Cursor cursor = getDb().rawQuery(sql, null);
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
     * Never returns null. With no match the result is a fresh Spmk with unset fields, and if
     * several rows share the number only the first is read. A null ttNo becomes the text "null"
     * through String.valueOf, so only that literal value matches.
     */
    public Spmk getSpmkByTtNo(String ttNo) {
        Spmk spmk = new Spmk();
        try {
            SQLiteDatabase db = getWritableDatabase();

            String sql = "SELECT * FROM " + SPMK_TABLE + " WHERE " + SPMK_TT_NO + " = ?";
            Cursor res = db.rawQuery(sql, new String[]{String.valueOf(ttNo)});

            if (res.getCount() != 0) {
                res.moveToFirst();

                spmk.setSpmkRemark(res.getString(res.getColumnIndex(SPMK_REMARK)));
                spmk.setSpmkResult(res.getString(res.getColumnIndex(SPMK_RESULT)));
                spmk.setSpmkTotal(res.getString(res.getColumnIndex(SPMK_TOTAL)));
                spmk.setSpmkTtNo(res.getString(res.getColumnIndex(SPMK_TT_NO)));

                spmk.setCreatedDate(res.getString(res.getColumnIndex(CREATED_DATE)));
                spmk.setCreatedBy(res.getString(res.getColumnIndex(CREATED_BY)));
                spmk.setUpdateDate(res.getString(res.getColumnIndex(UPDATE_DATE)));
                spmk.setUpdateBy(res.getString(res.getColumnIndex(UPDATE_BY)));
                spmk.setStatus(res.getString(res.getColumnIndex(STATUS)));
                spmk.setWfTrxId(res.getString(res.getColumnIndex(WF_TRX_ID)));
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return spmk;
    }

    /**
     * Runs the same query as getSpmkByTtNo but only tests whether any row came back. An error is
     * printed and reported as false.
     */
    public boolean isSpmkExist(String ttNo) {
        boolean result = false;
        try {
            SQLiteDatabase db = getWritableDatabase();

            String sql = "SELECT * FROM " + SPMK_TABLE + " WHERE " + SPMK_TT_NO + " = ?";
            Cursor res = db.rawQuery(sql, new String[]{String.valueOf(ttNo)});

            if (res.getCount() != 0) {
                result = true;
            }

            res.close();

            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return result;
    }

    /**
     * Despite the name, this removes only rows whose STATUS is the string '1'. It has no try
     * block, so database errors reach the caller.
     */
    public void deleteTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + SPMK_TABLE + " where STATUS =" + "'1'");
        db.close();
    }

}
