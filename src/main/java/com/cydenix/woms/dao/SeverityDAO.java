/*
 * Stores and loads severity rows in tmaster_severity, mapping its three columns to and from
 * Severity beans. insertOrUpdateSeverity replaces a row built from a bean and reports success as a
 * boolean. getSeverity lists every row, and getSeverityBySeverityId looks up a single row by its
 * ID.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.Severity;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

/*
 * SEVERITY DATA ACCESS OBJECT (DAO)
 */
public class SeverityDAO extends DBHelper {
    /**
     * DB FIELDS
     */
    public static final String SEVERITY_TABLE = "tmaster_severity";
    public static final String SEVERITY_ID = "SEVERITY_ID";
    public static final String SEVERITY_DESC = "SEVERITY_DESC";
    public static final String PRIORITY = "PRIORITY";

    public SeverityDAO(Context context) {
        super(context);
    }

    /**
     * INSERT OR UPDATE SEVERITY TABLE
     */
    public boolean insertOrUpdateSeverity(Severity severity) {
        // Stays -1 if anything throws, which makes the method return false.
        long res = -1;
        try {
            openWriteDataBase();
            ContentValues cv = new ContentValues();
            cv.put(SEVERITY_ID, severity.getSeverityId());
            cv.put(SEVERITY_DESC, severity.getSeverityDesc());
            cv.put(PRIORITY, severity.getPriority());
            // replace stores the row in place of any row that conflicts with it on a unique key,
            // so saving the same severity again updates it.
            res = getDb().replace(SEVERITY_TABLE, null, cv);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return res != -1;
    }

    /**
     * GET SEVERITY LIST
     */
    public ArrayList<Severity> getSeverity() {
        ArrayList<Severity> severityList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Has no WHERE or ORDER BY, so every row is returned in whatever order SQLite yields
            // them.
            String selectQuery = "SELECT * FROM tmaster_severity";
            Cursor res = db.rawQuery(selectQuery, null);
            if (res.getCount() != 0) {
                while (res.moveToNext()) {
                    Severity severity = new Severity();
                    severity.setSeverityId(res.getString(res.getColumnIndex(SEVERITY_ID)));
                    severity.setSeverityDesc(res.getString(res.getColumnIndex(SEVERITY_DESC)));
                    severity.setPriority(res.getString(res.getColumnIndex(PRIORITY)));
                    severityList.add(severity);
                }
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return severityList;
    }

    /**
     * GET SEVERITY BY ID
     */
    public Severity getSeverityBySeverityId(String severityId) {
        // Created before the query, so a missing ID or a swallowed exception returns a Severity
        // with unset fields, never null; callers must inspect its fields to detect a miss.
        Severity severity = new Severity();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT * FROM tmaster_severity WHERE SEVERITY_ID = ?";
            // String.valueOf turns a null ID into the text "null", which is then matched as a
            // literal value.
            Cursor res = db.rawQuery(selectQuery, new String[]{String.valueOf(severityId)});
            if (res.getCount() != 0) {
                // Only the first matching row is read; any further rows with the same ID are
                // ignored.
                res.moveToFirst();
                severity.setSeverityId(res.getString(res.getColumnIndex(SEVERITY_ID)));
                severity.setSeverityDesc(res.getString(res.getColumnIndex(SEVERITY_DESC)));
                severity.setPriority(res.getString(res.getColumnIndex(PRIORITY)));
            }
            res.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return severity;
    }
}
