/*
 * Keeps the material master list in table tmaster_material and converts rows to and from Material
 * beans. One upsert writes a material, one read returns every material, and another returns the
 * materials matching an id. Each call opens the database, does its work and calls close() in a
 * finally block, so calls can come in any order. Quantity and price are read back as strings,
 * whatever type the column stores. Any exception is printed and leaves the caller with false or a
 * shorter list.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.Material;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class MaterialDAO extends DBHelper {
    public static final String MATERIAL_TABLE = "tmaster_material";
    public static final String MATERIAL_ID = "MATERIAL_ID";
    public static final String MATERIAL_NAME = "MATERIAL_NAME";
    public static final String MATERIAL_UNIT = "MATERIAL_UNIT";
    public static final String MATERIAL_QTY = "MATERIAL_QTY";
    public static final String MATERIAL_PRICE = "MATERIAL_PRICE";
    public static final String AX_CODE = "AX_CODE";

    public MaterialDAO(Context context) {
        super(context);
    }

    /**
     * Upserts one material with replace, which deletes any row clashing on the table's key before
     * inserting, so all six columns are written together from the bean. Returns true unless
     * replace reported -1 or an exception kept i at -1.
     */
    public boolean insertOrUpdateMaterial(Material material) {
        long i = -1;
        try {
            openWriteDataBase();
            ContentValues cv = new ContentValues();
            cv.put(MATERIAL_ID, material.getMaterialId());
            cv.put(MATERIAL_NAME, material.getMaterialName());
            cv.put(MATERIAL_UNIT, material.getMaterialUnit());
            cv.put(MATERIAL_QTY, material.getMaterialQty());
            cv.put(MATERIAL_PRICE, material.getMaterialPrice());
            cv.put(AX_CODE, material.getAxCode());

            i = this.getDb().replace(MATERIAL_TABLE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return i != -1;
    }

    /**
     * Loads all materials in cursor order. An empty table or a failed query gives an empty list,
     * never null.
     */
    public ArrayList<Material> getMaterialAll() {
        ArrayList<Material> arrayList = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            final String query = "SELECT * FROM " + MATERIAL_TABLE;
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            int length = cursor.getCount();
            if (length != 0) {
                // The cursor starts before the first row, so moveToNext makes this loop visit
                // every row exactly once. The count check only skips the loop when there are zero
                // rows.
                while (cursor.moveToNext()) {
                    Material material = new Material();
                    material.setMaterialId(cursor.getString(cursor.getColumnIndex(MATERIAL_ID)));
                    material.setMaterialName(cursor.getString(cursor.getColumnIndex(MATERIAL_NAME)));
                    material.setMaterialUnit(cursor.getString(cursor.getColumnIndex(MATERIAL_UNIT)));
                    material.setMaterialQty(cursor.getString(cursor.getColumnIndex(MATERIAL_QTY)));
                    material.setMaterialPrice(cursor.getString(cursor.getColumnIndex(MATERIAL_PRICE)));
                    material.setAxCode(cursor.getString(cursor.getColumnIndex(AX_CODE)));
                    arrayList.add(material);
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
     * Returns a list, not a single bean, holding every row whose MATERIAL_ID equals strMaterialId.
     * The list has zero entries when nothing matches, and more than one if the column holds
     * duplicates.
     */
    public ArrayList<Material> getMaterialById(String strMaterialId) {
        ArrayList<Material> arrayList = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String querySiteDetail = "SELECT * FROM " + MATERIAL_TABLE + " WHERE " + MATERIAL_ID + " = ?";
            // strMaterialId is bound as a parameter rather than spliced into the SQL text, so any
            // quotes in it are matched literally.
            Cursor cursor = sqLiteDatabase.rawQuery(querySiteDetail, new String[]{strMaterialId});

            int length = cursor.getCount();
            if (length != 0) {
                while (cursor.moveToNext()) {
                    Material material = new Material();
                    material.setMaterialId(cursor.getString(cursor.getColumnIndex(MATERIAL_ID)));
                    material.setMaterialName(cursor.getString(cursor.getColumnIndex(MATERIAL_NAME)));
                    material.setMaterialUnit(cursor.getString(cursor.getColumnIndex(MATERIAL_UNIT)));
                    material.setMaterialQty(cursor.getString(cursor.getColumnIndex(MATERIAL_QTY)));
                    material.setMaterialPrice(cursor.getString(cursor.getColumnIndex(MATERIAL_PRICE)));
                    material.setAxCode(cursor.getString(cursor.getColumnIndex(AX_CODE)));
                    arrayList.add(material);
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
}
