/*
 * Stores and reads PM order period rows in tpm_order_period. insertOrUpdatePmOrderPeriod writes
 * one bean as a row by replace, and getAllMasterPeriod turns every row back into a bean. Both open
 * the database themselves and close it in finally, so no connection is held between calls.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.PMOrderPeriod;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class PMOrderPeriodDAO extends DBHelper {

    public static final String PERIOD_TABLE = "tpm_order_period";
    public static final String PM_ORDER_PERIOD_ID = "PM_ORDER_PERIOD_ID";
    public static final String PM_ORDER_PERIOD_DESC = "PM_ORDER_PERIOD_DESC";

    public PMOrderPeriodDAO(Context context) {
        super(context);
    }

    /**
     * Returns true when replace gives a row id such as 12. It returns false when replace gives -1
     * or an exception is caught, since rowInserted keeps its -1 start value.
     */
    public boolean insertOrUpdatePmOrderPeriod(PMOrderPeriod pmOrderPeriod) {
        long rowInserted = -1L;
        try {
            openWriteDataBase();

            ContentValues values = new ContentValues();
            values.put(PM_ORDER_PERIOD_ID, pmOrderPeriod.getPmOrderPeriodId());
            values.put(PM_ORDER_PERIOD_DESC, pmOrderPeriod.getPmOrderPeriodDesc());

            // INSERT OR REPLACE: a row that clashes with an existing one on a unique or primary
            // key replaces it instead of failing.
            rowInserted = getDb().replace(PERIOD_TABLE, null, values);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return rowInserted != -1;
    }

    /**
     * An empty table or a caught failure gives an empty list; a failure part way through leaves
     * the beans read so far.
     */
    public ArrayList<PMOrderPeriod> getAllMasterPeriod() {
        ArrayList<PMOrderPeriod> masterPeriodList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase(); //Open your database
            String query = "SELECT * from " + PERIOD_TABLE;
            Cursor res = db.rawQuery(query, null);

            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    PMOrderPeriod pmOrderPeriod = new PMOrderPeriod();
                    pmOrderPeriod.setPmOrderPeriodId(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_ID)));
                    pmOrderPeriod.setPmOrderPeriodDesc(res.getString(res.getColumnIndex(PM_ORDER_PERIOD_DESC)));

                    masterPeriodList.add(pmOrderPeriod);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return masterPeriodList;
    }
}
