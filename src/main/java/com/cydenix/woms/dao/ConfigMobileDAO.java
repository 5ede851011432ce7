/*
 * Stores and reads mobile app configuration entries in the local SQLite table tconfig_mobile_app,
 * mapping each row to and from a ConfigMobileApp bean. Writes open the database with
 * openWriteDataBase and go through the handle that getDb returns. Reads open their own handle with
 * getWritableDatabase. Every public method ends by calling close() in a finally block, so no
 * connection stays open between calls and callers need no set order. Failures are printed and
 * swallowed, so callers see them only as a false result, a short list or an unfilled bean.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.ConfigMobileApp;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class ConfigMobileDAO extends DBHelper {
    public static final String CONFIG_TABLE = "tconfig_mobile_app";
    public static final String ID = "ID";
    public static final String MODULE_NAME = "MODULE_NAME";
    public static final String CONFIG_NAME = "CONFIG_NAME";
    public static final String CONFIG_VALUE = "CONFIG_VALUE";
    /**
     * Paired with the bean's configValueUnit property in both the write and the read paths.
     */
    public static final String CONFIG_VALUE_INIT = "CONFIG_VALUE_INIT";

    public ConfigMobileDAO(Context context) {
        super(context);
    }

    /**
     * Upserts one entry with replace, which removes any existing row that clashes on a key before
     * inserting the new one. Returns true when replace gave back a row id. Returns false when
     * replace reported -1, or when an exception left i at its starting value of -1.
     */
    public boolean insertOrUpdateConfig(ConfigMobileApp configMobileApp) {
        long i = -1;
        try {
            openWriteDataBase();
            ContentValues cv = new ContentValues();
            cv.put(ID, configMobileApp.getId());
            cv.put(MODULE_NAME, configMobileApp.getModuleName());
            cv.put(CONFIG_NAME, configMobileApp.getConfigName());
            cv.put(CONFIG_VALUE, configMobileApp.getConfigValue());
            cv.put(CONFIG_VALUE_INIT, configMobileApp.getConfigValueUnit());

            i = this.getDb().replace(CONFIG_TABLE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return i != -1;
    }

    /**
     * Returns every row of the table, whatever its id, as one bean per row in cursor order. An
     * empty table gives an empty list, never null.
     */
    public ArrayList<ConfigMobileApp> getConfigById() {
        ArrayList<ConfigMobileApp> arrayList = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String queryConfig = "SELECT * from " + CONFIG_TABLE + " ";
            Cursor cursor = sqLiteDatabase.rawQuery(queryConfig, null);
            int length = cursor.getCount();
            if (length != 0) {
                while (cursor.moveToNext()) {
                    ConfigMobileApp configMobileApp = new ConfigMobileApp();
                    configMobileApp.setId(cursor.getString(cursor.getColumnIndex(ID)));
                    configMobileApp.setModuleName(cursor.getString(cursor.getColumnIndex(MODULE_NAME)));
                    configMobileApp.setConfigName(cursor.getString(cursor.getColumnIndex(CONFIG_NAME)));
                    // CONFIG_VALUE is parsed as an int, so a NULL or non-numeric value throws. The
                    // catch then returns only the beans added before that row.
                    configMobileApp.setConfigValue(Integer.parseInt(cursor.getString(cursor.getColumnIndex(CONFIG_VALUE))));
                    configMobileApp.setConfigValueUnit(cursor.getString(cursor.getColumnIndex(CONFIG_VALUE_INIT)));
                    arrayList.add(configMobileApp);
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

    /**
     * Copies each row whose ID equals strId into the same bean, so with several matches the last
     * row read wins. With no match, the freshly constructed bean comes back unfilled rather than
     * null.
     */
    public ConfigMobileApp getConfigMobileById(String strId) {
        ConfigMobileApp configMobileApp = new ConfigMobileApp();
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String queryConfig = "SELECT * from " + CONFIG_TABLE + " where " + ID + " = ?";
            Cursor cursor = sqLiteDatabase.rawQuery(queryConfig, new String[]{String.valueOf(strId)});
            int length = cursor.getCount();
            if (length != 0) {
                while (cursor.moveToNext()) {

                    configMobileApp.setId(cursor.getString(cursor.getColumnIndex(ID)));
                    configMobileApp.setModuleName(cursor.getString(cursor.getColumnIndex(MODULE_NAME)));
                    configMobileApp.setConfigName(cursor.getString(cursor.getColumnIndex(CONFIG_NAME)));
                    // The same int parse applies here: a bad CONFIG_VALUE stops the copy midway
                    // and leaves a bean holding only the fields set before it.
                    configMobileApp.setConfigValue(Integer.parseInt(cursor.getString(cursor.getColumnIndex(CONFIG_VALUE))));
                    configMobileApp.setConfigValueUnit(cursor.getString(cursor.getColumnIndex(CONFIG_VALUE_INIT)));

                }
            }

            cursor.close();
            close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return configMobileApp;
    }
}
