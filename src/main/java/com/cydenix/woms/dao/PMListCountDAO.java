/*
 * Keeps named counters in v_pm_list_count, each a name with an integer value, and reads one
 * counter's value back by name. Writes open with openWriteDataBase and go through getDb(). Reads
 * use getWritableDatabase. Both paths call close() in finally.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.PMListCount;
import com.cydenix.woms.utility.DBHelper;

public class PMListCountDAO extends DBHelper {

    public static final String PM_LIST_COUNT_TABLE = "v_pm_list_count";
    public static final String PM_COUNT_ID = "PM_COUNT_ID";
    public static final String PM_COUNT_NAME = "PM_COUNT_NAME";
    public static final String PM_COUNT_VALUE = "PM_COUNT_VALUE";

    public PMListCountDAO(Context context) {
        super(context);
    }

    /**
     * Writes only the name and the value; PM_COUNT_ID is not put, so its value is left to the
     * table's own rules. Returns true unless replace reported -1 or an exception kept i at -1.
     */
    public boolean insertOrUpdatePmListCount(PMListCount pmListCount){
        long i = -1;
        try {
            openWriteDataBase();
            ContentValues cv = new ContentValues();
            cv.put(PM_COUNT_NAME, pmListCount.getPmCountName());
            cv.put(PM_COUNT_VALUE, pmListCount.getPmCountValue());

            i = this.getDb().replace(PM_LIST_COUNT_TABLE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return i != -1;
    }

    /**
     * Copies the first row whose PM_COUNT_NAME matches into a bean and returns that bean's value.
     * With no match or an error, the result is whatever a freshly built PMListCount reports.
     * Callers therefore cannot tell a missing counter from one stored with that same value.
     */
    public int getCountValueByName (String strCountName) {
        PMListCount pmListCount = new PMListCount();
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String query = "SELECT * FROM " + PM_LIST_COUNT_TABLE + " WHERE "+ PM_COUNT_NAME +"=?";
            Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(strCountName)});
            int length = cursor.getCount();
            if (length != 0) {
                cursor.moveToFirst();

                pmListCount.setPmCountId(cursor.getInt(cursor.getColumnIndex(PM_COUNT_ID)));
                pmListCount.setPmCountName(cursor.getString(cursor.getColumnIndex(PM_COUNT_NAME)));
                pmListCount.setPmCountValue(cursor.getInt(cursor.getColumnIndex(PM_COUNT_VALUE)));
            }

            cursor.close();
            close();

        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            close();
        }

        return pmListCount.getPmCountValue();
    }
}
