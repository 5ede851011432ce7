/*
 * Saves and lists case categories in the tmaster_case_category SQLite table. Each row maps to a
 * CaseCategory bean holding an id, a name and an integer sequence. The save opens with
 * openWriteDataBase and writes through getDb; the list reads through getWritableDatabase. Both
 * catch and print exceptions instead of throwing.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.CaseCategory;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class CaseCategoryDAO extends DBHelper {

    public static final String CASE_CATEGORY_TABLE = "tmaster_case_category";
    public static final String CASE_CAT_ID = "CASE_CAT_ID";
    public static final String CASE_CAT_NAME = "CASE_CAT_NAME";
    public static final String SEQUENCE = "SEQUENCE";

    public CaseCategoryDAO(Context context) {
        super(context);
    }

    /**
     * DAO of table
     * @param caseCategory
     * @return
     */
    public boolean insertOrUpdateCaseCategory(CaseCategory caseCategory){
        // Stays -1 when an exception occurs, so the caller sees false.
        long new_row=-1;

        try {
            openWriteDataBase();

            ContentValues values =new ContentValues();
            // All three columns are written every time. When replace hits an existing row on a
            // key, it swaps the whole row instead of merging, so a null name in the bean
            // overwrites the stored name.
            values.put(CASE_CAT_ID,caseCategory.getCaseCatId());
            values.put(CASE_CAT_NAME,caseCategory.getCaseCatName());
            values.put(SEQUENCE,caseCategory.getSequence());
            // replace returns the new row id, or -1 on failure.
            new_row=getDb().replace(CASE_CATEGORY_TABLE,null,values);

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            close();
        }
        return new_row!=-1;
    }

    /**
     * select all case categories ordered by sequence
     * @return
     */
    public ArrayList<CaseCategory> getAllCaseCategory(){
        ArrayList<CaseCategory> caseCategoryList = new ArrayList<CaseCategory>();
        try{

            SQLiteDatabase db = this.getWritableDatabase();
            // Rows come out by SEQUENCE ascending; rows with equal sequences have no fixed order
            // among themselves.
            String sql = "SELECT * FROM "+CASE_CATEGORY_TABLE+" ORDER BY "+SEQUENCE+" ASC";
            Cursor res = db.rawQuery(sql,null);
            // An empty table, or an exception before the first row, gives an empty list.
            if(res.getCount() != 0)
                while(res.moveToNext()){
                    CaseCategory caseCategories = new CaseCategory();
                    caseCategories.setCaseCatId(res.getString(res.getColumnIndex(CASE_CAT_ID)));
                    caseCategories.setCaseCatName(res.getString(res.getColumnIndex(CASE_CAT_NAME)));
                    caseCategories.setSequence(res.getInt(res.getColumnIndex(SEQUENCE)));
                    caseCategoryList.add(caseCategories);
                }
            res.close();
            close();
        }catch(Exception err){
            err.printStackTrace();
        }finally {
            close();
        }
        return caseCategoryList;
    }

}
