/*
 * Saves and loads period records of table tpm_master_period through the MasterPeriod bean. The
 * write path opens with openWriteDataBase and upserts through getDb(). The read path queries
 * through getWritableDatabase. Both paths call close() in finally, so each call stands alone.
 * Exceptions are printed and turned into a false result or an unfilled bean.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.MasterPeriod;
import com.cydenix.woms.utility.DBHelper;

public class MasterPeriodDAO extends DBHelper{
    public static final String PERIOD_TABLE = "tpm_master_period";
    public static final String PERIOD_ID = "PERIOD_ID";
    public static final String PERIOD_DESC = "PERIOD_DESC";
    public static final String PERIOD_FREQUENCY = "PERIOD_FREQUENCY";
    public static final String PERIOD_MAINT_RANGE_DAYS = "PERIOD_MAINT_RANGE_DAYS";
    public static final String PERIOD_NOTIF_DAYS = "PERIOD_NOTIF_DAYS";
    public static final String PERIOD_STATUS = "PERIOD_STATUS";

    public MasterPeriodDAO(Context context){
        super(context);
    }

    /**
     * Upserts one period with replace, which deletes a row clashing on the table's key and then
     * inserts. Columns left out would fall back to their defaults, so all six are put from the
     * bean. Returns true only when replace returned a row id rather than -1.
     */
    public boolean insertOrUpdateMaterial(MasterPeriod masterPeriod){
        long i = -1;
        try {
            openWriteDataBase();
            ContentValues cv = new ContentValues();
            cv.put(PERIOD_ID, masterPeriod.getPeriodId());
            cv.put(PERIOD_DESC, masterPeriod.getPeriodDesc());
            cv.put(PERIOD_FREQUENCY, masterPeriod.getPeriodFrequency());
            cv.put(PERIOD_MAINT_RANGE_DAYS, masterPeriod.getPeriodMaintRangeDays());
            cv.put(PERIOD_NOTIF_DAYS, masterPeriod.getPeriodNotifDay());
            cv.put(PERIOD_STATUS, masterPeriod.getPeriodStatus());

            i = this.getDb().replace(PERIOD_TABLE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return i != -1;
    }

    /**
     * Reads only the first row matching periodID. All six fields, including the frequency and day
     * counts, come back as strings. With no match, the new, empty MasterPeriod is returned, never
     * null.
     */
    public MasterPeriod getMasterPeriodById(String periodID){
        MasterPeriod masterPeriod = new MasterPeriod();
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String queryString = "SELECT * from " + PERIOD_TABLE + " where " + PERIOD_ID + " = ?";
            Cursor cursor = sqLiteDatabase.rawQuery(queryString, new String[]{String.valueOf(periodID)});
            int length = cursor.getCount();
            if (length != 0) {
                // The count check above guarantees that moveToFirst lands on a real row.
                cursor.moveToFirst();
                masterPeriod.setPeriodId(cursor.getString(cursor.getColumnIndex(PERIOD_ID)));
                masterPeriod.setPeriodDesc(cursor.getString(cursor.getColumnIndex(PERIOD_DESC)));
                masterPeriod.setPeriodFrequency(cursor.getString(cursor.getColumnIndex(PERIOD_FREQUENCY)));
                masterPeriod.setPeriodMaintRangeDays(cursor.getString(cursor.getColumnIndex(PERIOD_MAINT_RANGE_DAYS)));
                masterPeriod.setPeriodNotifDay(cursor.getString(cursor.getColumnIndex(PERIOD_NOTIF_DAYS)));
                masterPeriod.setPeriodStatus(cursor.getString(cursor.getColumnIndex(PERIOD_STATUS)));
            }
            cursor.close();
            close();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            close();
        }
        return masterPeriod;
    }
}
