/*
 * Stores and reads root-cause records in ttrouble_ticket_root_cause, four columns per trouble
 * ticket number. insertOrUpdateTTRootCause writes a TTRootCause bean with an SQLite replace and
 * reports success as a boolean, and getRootCauseByTtNo copies the first row with a matching TT_NO
 * into a new bean. Both get and close their own database handle per call and print exceptions
 * instead of throwing them.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.TTRootCause;
import com.cydenix.woms.utility.DBHelper;

/**
 * Class Name 	: {@link TTRootCauseDAO}<Br/>
 * Description	: DAO class for table {@link TTRootCause} <br/>
 */
public class TTRootCauseDAO extends DBHelper {

    public static final String TT_ROOT_CAUSE_TABLE = "ttrouble_ticket_root_cause";

    /**
     * Column names shared by the write and the read, so both sides address the same columns.
     */
    public static final String TT_NO = "TT_NO";
    public static final String TT_CASE_CATEGORY_ID = "TT_CASE_CATEGORY_ID";
    public static final String TT_CASE_CATEGORY_NAME = "TT_CASE_CATEGORY_NAME";
    public static final String TT_CASE_ACTUAL = "TT_CASE_ACTUAL";

    /**
     * Constructor for {@link TTRootCauseDAO}
     *
     * @param context android.content.Context : context of the calling activity
     */
    public TTRootCauseDAO(Context context) {
        super(context);

    }

    /**
     * Writes all four columns; a row is replaced when the values clash with a unique or primary
     * key of the table, otherwise a new row is added. Returns false if replace returned -1 or an
     * exception was caught.
     */
    public boolean insertOrUpdateTTRootCause(TTRootCause RootCause) {
        long result = -1;
        try {
            openWriteDataBase();
            ContentValues params = new ContentValues();
            params.put(TT_NO, RootCause.getTtNo());
            params.put(TT_CASE_CATEGORY_ID, RootCause.getTtCaseCategoryId());
            params.put(TT_CASE_CATEGORY_NAME, RootCause.getTtCaseCategoryName());
            params.put(TT_CASE_ACTUAL, RootCause.getTtCaseActual());
            result = getDb().replace(TT_ROOT_CAUSE_TABLE, null, params);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return (result != -1);
    }

    /**
     * Returns a new TTRootCause even when nothing matches or the query throws, so callers must
     * check its fields instead of testing for null; with several matching rows only the first is
     * copied.
     */
    public TTRootCause getRootCauseByTtNo(String ttNo) {
        TTRootCause mRootCause = new TTRootCause();

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM " + TT_ROOT_CAUSE_TABLE + " WHERE " + TT_NO + "=?";
            // A null ttNo becomes the text "null" through String.valueOf and is searched for
            // literally.
            Cursor res = db.rawQuery(query, new String[]{String.valueOf(ttNo)});
            if (res.getCount() != 0) {
                res.moveToFirst();
                mRootCause.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                mRootCause.setTtCaseCategoryId(res.getString(res.getColumnIndex(TT_CASE_CATEGORY_ID)));
                mRootCause.setTtCaseCategoryName(res.getString(res.getColumnIndex(TT_CASE_CATEGORY_NAME)));
                mRootCause.setTtCaseActual(res.getString(res.getColumnIndex(TT_CASE_ACTUAL)));
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return mRootCause;
    }

}
