/*
 * Stores and reads SpmkDetail rows in tspmk_detail, where each row ties an SPMK_TT_NO to an
 * EVIDENCE value and a DESCRIPTION. Rows are written one at a time with INSERT OR REPLACE. They
 * are read back either for one number or as one row per number across the table. They are removed
 * by number, by evidence value or all at once. Each call opens and closes its own handle, and
 * errors come back as false or empty lists, except in the two void deletes, which let them
 * propagate.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.SpmkDetail;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class SpmkDetailDAO extends DBHelper {


    public static final String SPMK_DETAIL_TABLE = "tspmk_detail";

    public static final String SPMK_TT_NO = "SPMK_TT_NO";
    public static final String EVIDENCE = "EVIDENCE";
    public static final String DESC = "DESCRIPTION";


    public SpmkDetailDAO(Context context) {
        super(context);
    }

    /**
     * Whether a second detail for the same number adds a row or replaces one depends on the
     * table's unique constraints, because replace() deletes an existing row only when the new one
     * conflicts with it.
     */
    public boolean insertOrUpdateSpmkDetail(SpmkDetail spmkDetail) {
        boolean result = false;
        long id = -1;
        try {
            openWriteDataBase();

            ContentValues cv = new ContentValues();

            cv.put(SPMK_TT_NO, spmkDetail.getSpmkTtNo());
            cv.put(EVIDENCE, spmkDetail.getEvidence());
            cv.put(DESC, spmkDetail.getDesc());

            id = getDb().replace(SPMK_DETAIL_TABLE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        result = id != -1;

        return result;
    }

    /**
     * Returns every detail row for the number in cursor order. The list is empty when none match
     * or the query fails.
     */
    public ArrayList<SpmkDetail> getSpmkDetailBySpmkTtNo(String spmkTtNo) {
        ArrayList<SpmkDetail> details = new ArrayList<SpmkDetail>();
        try {
            SQLiteDatabase db = getWritableDatabase();

            String sql = "SELECT * FROM " + SPMK_DETAIL_TABLE + " WHERE " + SPMK_TT_NO + " = ?";
            Cursor res = db.rawQuery(sql, new String[]{String.valueOf(spmkTtNo)});

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    SpmkDetail spmkDetail = new SpmkDetail();
                    spmkDetail.setSpmkTtNo(res.getString(res.getColumnIndex(SPMK_TT_NO)));
                    spmkDetail.setEvidence(res.getString(res.getColumnIndex(EVIDENCE)));
                    spmkDetail.setDesc(res.getString(res.getColumnIndex(DESC)));
                    details.add(spmkDetail);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return details;
    }

    public ArrayList<SpmkDetail> getSpmkDetailAll() {
        ArrayList<SpmkDetail> details = new ArrayList<SpmkDetail>();
        try {
            SQLiteDatabase db = getWritableDatabase();

            // SELECT * with GROUP BY returns one row per distinct SPMK_TT_NO. SQLite takes
            // EVIDENCE and DESCRIPTION from a single row of each group, so the other details of
            // that number are left out.
            String sql = "SELECT * FROM " + SPMK_DETAIL_TABLE + " GROUP BY "+ SPMK_TT_NO;
            Cursor res = db.rawQuery(sql, null);

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    SpmkDetail spmkDetail = new SpmkDetail();
                    spmkDetail.setSpmkTtNo(res.getString(res.getColumnIndex(SPMK_TT_NO)));
                    spmkDetail.setEvidence(res.getString(res.getColumnIndex(EVIDENCE)));
                    spmkDetail.setDesc(res.getString(res.getColumnIndex(DESC)));
                    details.add(spmkDetail);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return details;
    }

    public void deleteTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + SPMK_DETAIL_TABLE );
        db.close();
    }

    public void deleteTableBySpmkTtNo(String spmkTtNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + SPMK_DETAIL_TABLE + " WHERE SPMK_TT_NO = ?", new Object[]{String.valueOf(spmkTtNo)});
        db.close();
    }

    /**
     * delete() returns the number of rows removed, so id is 0 when no row has this evidence and
     * the method still returns true. It returns false only when the delete threw.
     */
    public boolean deleteByEvidence(String evidence) {
        boolean result = false;
        long id = -1;
        String table = SPMK_DETAIL_TABLE;
        String whereClause = EVIDENCE + "= ?";
        String[] whereArgs = new String[]{evidence};
        try {
            openWriteDataBase();
            id = getDb().delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        result = id != -1;
        return result;
    }
}
