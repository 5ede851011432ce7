/*
 * Persists TTHistory entries in ttrouble_ticket_history and reads them back as beans.
 * insertOrUpdateTTHistory writes all nine columns, including TT_H_ID, with INSERT OR REPLACE. The
 * two list readers map every column back with the same constants: one reads the whole table and
 * one filters on TT_H_USER. Each method opens a handle through the DBHelper base class and closes
 * it before returning. Errors are printed and show only as false or as an empty or cut-short list,
 * while deleteTable lets them reach the caller.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.TTHistory;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class TTHistoryDAO extends DBHelper {


    public static final String TT_HISTORY_TABLE = "ttrouble_ticket_history";

    /**
     * Column names used for both writing and reading. Each must match the table schema, since a
     * missing one makes getColumnIndex return -1 and the read throws.
     */
    public static final String TT_H_ID = "TT_H_ID";
    public static final String TT_NO = "TT_NO";
    public static final String TT_H_SOURCE = "TT_H_SOURCE";
    public static final String TT_H_USER = "TT_H_USER";
    public static final String TT_H_DATE = "TT_H_DATE";
    public static final String TT_H_STATUS = "TT_H_STATUS";
    public static final String TT_H_REMARK = "TT_H_REMARK";
    public static final String TT_H_ATTACHMENT = "TT_H_ATTACHMENT";
    public static final String TT_H_TYPE = "TT_H_TYPE";

    public TTHistoryDAO(Context context) {
        super(context);
    }

    /**
     * If the row conflicts with a stored one on a unique constraint, replace() deletes the stored
     * row and inserts this one in full. The result is false when replace reports -1 or when an
     * exception leaves id at its initial -1.
     */
    public boolean insertOrUpdateTTHistory(TTHistory ttHistory) {
        boolean result = false;
        long id = -1;
        try {
            openWriteDataBase();

            ContentValues cv = new ContentValues();

            cv.put(TT_H_ID, ttHistory.getTtHId());
            cv.put(TT_NO, ttHistory.getTtNo());
            cv.put(TT_H_SOURCE, ttHistory.getTtHSource());
            cv.put(TT_H_USER, ttHistory.getTtHUser());
            cv.put(TT_H_DATE, ttHistory.getTtHDate());
            cv.put(TT_H_STATUS, ttHistory.getTtHStatus());
            cv.put(TT_H_REMARK, ttHistory.getTtHRemark());
            cv.put(TT_H_ATTACHMENT, ttHistory.getTtHAttachment());
            cv.put(TT_H_TYPE, ttHistory.getTtHType());

            id = getDb().replace(TT_HISTORY_TABLE, null, cv);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        result = id != -1;
        return result;
    }

    /**
     * Returns all history rows in whatever order SQLite yields them, since the query has no ORDER
     * BY. A failure while mapping leaves only the rows added so far.
     */
    public ArrayList<TTHistory> getTTHistoryList() {
        ArrayList<TTHistory> ttHistoryList = new ArrayList<TTHistory>();
        try {
            SQLiteDatabase db = getWritableDatabase();

            String sql = "SELECT * FROM " + TT_HISTORY_TABLE;
            Cursor res = db.rawQuery(sql, null);

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    TTHistory ttHistory = new TTHistory();

                    ttHistory.setTtHId(res.getString(res.getColumnIndex(TT_H_ID)));
                    ttHistory.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                    ttHistory.setTtHSource(res.getString(res.getColumnIndex(TT_H_SOURCE)));
                    ttHistory.setTtHUser(res.getString(res.getColumnIndex(TT_H_USER)));
                    ttHistory.setTtHDate(res.getString(res.getColumnIndex(TT_H_DATE)));
                    ttHistory.setTtHStatus(res.getString(res.getColumnIndex(TT_H_STATUS)));
                    ttHistory.setTtHRemark(res.getString(res.getColumnIndex(TT_H_REMARK)));
                    ttHistory.setTtHAttachment(res.getString(res.getColumnIndex(TT_H_ATTACHMENT)));
                    ttHistory.setTtHType(res.getString(res.getColumnIndex(TT_H_TYPE)));
                    ttHistoryList.add(ttHistory);
                }
            }

            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the handle again so it is released even when an exception skipped the close
            // inside the try.
            close();
        }
        return ttHistoryList;
    }

    /**
     * Matches TT_H_USER exactly against userId. A null userId becomes the text "null" through
     * String.valueOf and matches only that literal.
     */
    public ArrayList<TTHistory> getTTHistoryListByUserId(String userId) {
        ArrayList<TTHistory> ttHistoryList = new ArrayList<TTHistory>();
        try {
            SQLiteDatabase db = getWritableDatabase();

            String sql = "SELECT * FROM " + TT_HISTORY_TABLE+ " WHERE "+ TT_H_USER +" = ?";
            Cursor res = db.rawQuery(sql, new String[]{String.valueOf(userId)});

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    TTHistory ttHistory = new TTHistory();
                    ttHistory.setTtHId(res.getString(res.getColumnIndex(TT_H_ID)));
                    ttHistory.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                    ttHistory.setTtHSource(res.getString(res.getColumnIndex(TT_H_SOURCE)));
                    ttHistory.setTtHUser(res.getString(res.getColumnIndex(TT_H_USER)));
                    ttHistory.setTtHDate(res.getString(res.getColumnIndex(TT_H_DATE)));
                    ttHistory.setTtHStatus(res.getString(res.getColumnIndex(TT_H_STATUS)));
                    ttHistory.setTtHRemark(res.getString(res.getColumnIndex(TT_H_REMARK)));
                    ttHistory.setTtHAttachment(res.getString(res.getColumnIndex(TT_H_ATTACHMENT)));
                    ttHistory.setTtHType(res.getString(res.getColumnIndex(TT_H_TYPE)));
                    ttHistoryList.add(ttHistory);
                }
            }

            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return ttHistoryList;
    }

    /**
     * Removes every history row with no condition. There is no try block, so database errors
     * propagate to the caller.
     */
    public void deleteTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TT_HISTORY_TABLE);
        db.close();
    }

}
