/*
 * Stores block-access evidence rows in a local SQLite table and reads them back by their PM_CM_ID
 * column. Every method opens the DBHelper database, runs one statement and closes it, so no
 * connection is held between calls. Writes and deletes go through openWriteDataBase and getDb;
 * reads and the full wipe call getWritableDatabase directly. Caught exceptions are printed and
 * turned into false or an empty list rather than thrown.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.BlockAccess;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class BlockAccessDAO extends DBHelper {
    public static final String BLOCK_ACCESS_TABLE = "tblock_access_evidence";
    public static final String PM_CM_ID = "PM_CM_ID";
    public static final String TYPE = "TYPE";
    public static final String EVIDENCE = "EVIDENCE";
    public static final String DATETIME = "DATETIME";
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String REMARK = "REMARK";


    public BlockAccessDAO(Context defcontext) {
        super(defcontext);
    }

    /**
     * Writes one BlockAccess as a row; returns true when the row was stored and false when replace
     * reported -1 or an exception was caught first.
     */
    public boolean insertOrUpdateBlockAccess(BlockAccess blockAccess){
        long i = -1;
        try {
            this.openWriteDataBase();
            SQLiteDatabase db = this.getDb();
            ContentValues rowValues = new ContentValues();
            rowValues.put(TYPE, blockAccess.getType());
            rowValues.put(PM_CM_ID, blockAccess.getPmCmId());
            rowValues.put(EVIDENCE, blockAccess.getEvidence());
            rowValues.put(DATETIME, blockAccess.getDatetime());
            rowValues.put(LATITUDE, blockAccess.getLatitude());
            rowValues.put(LONGITUDE, blockAccess.getLongitude());
            rowValues.put(REMARK, blockAccess.getRemark());

            // replace is SQLite INSERT OR REPLACE: a row that clashes on a unique or primary key
            // is removed first; if the table has no such constraint, each call adds a new row.
            i = db.replace(BLOCK_ACCESS_TABLE, null, rowValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return (i != -1);

    }

    /**
     * Returns every row whose PM_CM_ID equals the argument; an unknown id or any caught error
     * yields an empty list, never null.
     */
    public ArrayList<BlockAccess> getBlockAccessListByPmCmOrderId(String pmCmId){
        ArrayList<BlockAccess> blockAccessList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The id is bound as a query argument, so its text is never spliced into the SQL.
            String sql = "SELECT * FROM " + BLOCK_ACCESS_TABLE + " WHERE " + PM_CM_ID + " = ?";
            String[] args = {pmCmId};
            Cursor res = db.rawQuery(sql, args);
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    BlockAccess blockAccess = new BlockAccess();
                    blockAccess.setType(res.getString(res.getColumnIndex(TYPE)));
                    blockAccess.setPmCmId(res.getString(res.getColumnIndex(PM_CM_ID)));
                    blockAccess.setEvidence(res.getString(res.getColumnIndex(EVIDENCE)));
                    blockAccess.setDatetime(res.getString(res.getColumnIndex(DATETIME)));
                    blockAccess.setLatitude(res.getString(res.getColumnIndex(LATITUDE)));
                    blockAccess.setLongitude(res.getString(res.getColumnIndex(LONGITUDE)));
                    blockAccess.setRemark(res.getString(res.getColumnIndex(REMARK)));


                    blockAccessList.add(blockAccess);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return blockAccessList;
    }
    public boolean deleteBlockAccessByEvidence(String evidence){

        long i = -1;
        String st = EVIDENCE + "= ?";
        String[] args = {evidence};
        try {
            this.openWriteDataBase();
            SQLiteDatabase db = this.getDb();
            // delete returns the number of rows removed, so i stays -1 only when an exception
            // skips this line; matching nothing still returns true.
            i = db.delete(BLOCK_ACCESS_TABLE, st, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return (i != -1);
    }
    /**
     * Removes every row but keeps the table, then closes the database it opened.
     */
    public void deleteTable() {
        SQLiteDatabase dataBase = this.getWritableDatabase();
        String sql = "delete from tblock_access_evidence ";
        dataBase.execSQL(sql);
        dataBase.close();
    }
}
