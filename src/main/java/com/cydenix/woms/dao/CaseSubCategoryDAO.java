/*
 * Saves case sub categories in tmaster_case_sub_category and lists those under one case category.
 * Each row maps to a CaseSubCategory bean holding its id, name, integer sequence and parent
 * category id. Writes open with openWriteDataBase and go through getDb; the query uses
 * getWritableDatabase. Both print and swallow exceptions.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.CaseSubCategory;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class CaseSubCategoryDAO extends DBHelper {

    public static final String CASE_SUB_CATEGORY_TABLE = "tmaster_case_sub_category";
    public static final String CASE_ID = "CASE_ID";
    public static final String CASE_NAME = "CASE_NAME";
    public static final String SEQUENCE = "SEQUENCE";
    public static final String CASE_CAT_ID = "CASE_CAT_ID";

    public CaseSubCategoryDAO(Context context) {
        super(context);
    }

    /**
     * DAO of table
     * @param caseSubCategory
     * @return
     */
    public boolean insertOrUpdateCaseSubCategory(CaseSubCategory caseSubCategory){
        // Stays -1 if anything throws, so the method returns false.
        long new_row=-1;

        try {
            openWriteDataBase();

            ContentValues values =new ContentValues();
            // All four columns are written every time. When replace meets an existing row on a
            // key, it swaps the whole row, including CASE_CAT_ID, so a save can move a sub
            // category under another parent.
            values.put(CASE_ID,caseSubCategory.getCaseId());
            values.put(CASE_NAME,caseSubCategory.getCaseName());
            values.put(SEQUENCE,caseSubCategory.getSequence());
            values.put(CASE_CAT_ID,caseSubCategory.getCaseCatId());
            // replace returns the new row id, or -1 on failure.
            new_row=getDb().replace(CASE_SUB_CATEGORY_TABLE,null,values);

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            close();
        }
        return new_row!=-1;
    }

    /**
     * select sub categories of a case category ordered by sequence
     * @param caseCatId
     * @return
     */
    public ArrayList<CaseSubCategory> getSubCategoryByCategoryId(String caseCatId){
        ArrayList<CaseSubCategory> caseSubCategoryList = new ArrayList<CaseSubCategory>();
        try{

            SQLiteDatabase db = this.getWritableDatabase();
            // Returns only rows whose CASE_CAT_ID equals the bound argument, sorted by SEQUENCE.
            // For example, sub categories with sequences 3, 1 and 2 under one category come back
            // as 1, 2, 3.
            String sql = "SELECT * FROM "+CASE_SUB_CATEGORY_TABLE+" WHERE "+CASE_CAT_ID+" = ? ORDER BY "+SEQUENCE+" ASC";
            Cursor res = db.rawQuery(sql,new String[]{caseCatId});
            // An unknown category id gives an empty list, as does an exception before the first
            // row.
            if(res.getCount() != 0)
                while(res.moveToNext()){
                    CaseSubCategory caseSubCategories = new CaseSubCategory();
                    caseSubCategories.setCaseId(res.getString(res.getColumnIndex(CASE_ID)));
                    caseSubCategories.setCaseName(res.getString(res.getColumnIndex(CASE_NAME)));
                    caseSubCategories.setSequence(res.getInt(res.getColumnIndex(SEQUENCE)));
                    caseSubCategories.setCaseCatId(res.getString(res.getColumnIndex(CASE_CAT_ID)));
                    caseSubCategoryList.add(caseSubCategories);
                }
            res.close();
            close();
        }catch(Exception err){
            err.printStackTrace();
        }finally {
            close();
        }
        return caseSubCategoryList;
    }


}
