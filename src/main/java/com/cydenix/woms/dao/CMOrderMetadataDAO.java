/*
 * Stores and reads answer rows in the tcm_order_metadata SQLite table. Each row links an answer,
 * with its coordinates, description, time and milestone, to an order id and a question id. Saves
 * and id-based deletes open a handle with openWriteDataBase, write through getDb, and call close
 * in a finally block. Reads take a handle from getWritableDatabase and copy each cursor row into a
 * new CMOrderMetadata bean. Every method except deleteTable catches and prints exceptions, so
 * callers get an empty or partial list, zero, null or false instead of an error.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.CMOrderMetadata;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class CMOrderMetadataDAO extends DBHelper{
    /* Defined constants */
    public static final String CM_ORDER_METADATA_TABLE = "tcm_order_metadata";
    public static final String METADATA_ID = "METADATA_ID";
    public static final String TCM_ORDER_ID = "TCM_ORDER_ID";
    public static final String QUESTION_ID = "QUESTION_ID";
    public static final String QUESTION_GROUP = "QUESTION_GROUP";
    public static final String TT_NO = "TT_NO";
    /**
     * The answer coordinates and time are stored under the column names LATITUDE, LONGITUDE and
     * DATETIME, not the constant names, so hand-written SQL must use these string values.
     */
    public static final String ANSWER_LATITUDE = "LATITUDE";
    public static final String ANSWER_LONGITUDE = "LONGITUDE";
    public static final String ANSWER = "ANSWER";
    public static final String ANSWER_DESC = "ANSWER_DESC";
    public static final String ANSWER_DATE = "DATETIME";
    public static final String MILESTONE = "MILESTONE";

        public CMOrderMetadataDAO(Context context) {
        super(context);
    }

        /**
         * DAO of table
         * @param cmOrderMetadata
         * @return
         */
        public boolean insertOrUpdateCMOrderMetadata(CMOrderMetadata cmOrderMetadata){
            // Starts at -1 so that an exception thrown before or inside replace makes the method
            // report false.
            long new_row=-1;

            try {
                openWriteDataBase();

                ContentValues values =new ContentValues();
                // A bean without a metadata id leaves the column out of the values instead of
                // writing null. When an id is present and that column is a key, replace overwrites
                // the existing row with the same id.
                if(cmOrderMetadata.getMetadataId() != null)
                    values.put(METADATA_ID,cmOrderMetadata.getMetadataId());
                if(cmOrderMetadata.getAnswerDesc() != null)
                    values.put(ANSWER_DESC,cmOrderMetadata.getAnswerDesc());
                values.put(TCM_ORDER_ID,cmOrderMetadata.getTcmOrderId());
                values.put(QUESTION_ID,cmOrderMetadata.getQuestionId());
                values.put(QUESTION_GROUP,cmOrderMetadata.getQuestionGroup());
                values.put(TT_NO,cmOrderMetadata.getTtNo());
                values.put(ANSWER_LATITUDE,cmOrderMetadata.getAnswerLatitude());
                values.put(ANSWER_LONGITUDE,cmOrderMetadata.getAnswerLongitude());
                values.put(ANSWER,cmOrderMetadata.getAnswer());
                values.put(ANSWER_DESC,cmOrderMetadata.getAnswerDesc());
                values.put(ANSWER_DATE,cmOrderMetadata.getAnswerDate());
                values.put(MILESTONE,cmOrderMetadata.getMilestone());
                // SQLiteDatabase.replace deletes any row that conflicts on a unique or primary
                // key, then inserts this one. It returns the new row id, or -1 on failure.
                new_row=getDb().replace(CM_ORDER_METADATA_TABLE,null,values);

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // close runs in finally, whether replace succeeded or threw.
                close();
            }
            // True means a row id came back; false covers both a replace failure and a caught
            // exception.
            return new_row!=-1;
        }

        /**
         * Removes the metadata rows whose METADATA_ID equals the argument. delete returns a row
         * count, not -1, so the result is false only when an exception leaves new_row at -1; a
         * delete that matches nothing still returns true.
         */
        public boolean deleteCMOrderByMetadataId(String metadataId) {
            long new_row=-1;
            // The id is bound as a ? parameter instead of being concatenated, so quote characters
            // in it cannot change the statement.
            String where= METADATA_ID+ "= ?";
            String[] whereArgs= {metadataId};
            try {

                openWriteDataBase();
                new_row=getDb().delete(CM_ORDER_METADATA_TABLE, where, whereArgs);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                close();
            }
            return new_row!=-1;
        }

        /**
         * select metadata of a cm order, ordered by question id
         * @param cmOrderId
         * @return
         */
        public ArrayList<CMOrderMetadata> getCMOrderMetadataByCmOrderId(String cmOrderId){
            // Collects every row of one order, sorted by QUESTION_ID ascending. If that column
            // holds text, the sort is lexicographic, so "10" comes before "2".
            ArrayList<CMOrderMetadata> cmOrderMetadata = new ArrayList<CMOrderMetadata>();
            try{

                SQLiteDatabase db = this.getWritableDatabase();
                String sql = "SELECT * FROM "+CM_ORDER_METADATA_TABLE+" WHERE "+TCM_ORDER_ID+" = ? ORDER BY "+QUESTION_ID+" ASC";
                Cursor res = db.rawQuery(sql,new String[]{cmOrderId});
                // Each cursor row becomes a new bean, with every column looked up by name. A name
                // missing from the result gives index -1, the read fails, and the catch returns
                // only the rows added so far.
                if(res.getCount() != 0)
                    while(res.moveToNext()){
                        CMOrderMetadata cmOrderMetadatas = new CMOrderMetadata();
                        cmOrderMetadatas.setMetadataId(res.getString(res.getColumnIndex(METADATA_ID)));
                        cmOrderMetadatas.setTcmOrderId(res.getString(res.getColumnIndex(TCM_ORDER_ID)));
                        cmOrderMetadatas.setQuestionId(res.getString(res.getColumnIndex(QUESTION_ID)));
                        cmOrderMetadatas.setQuestionGroup(res.getString(res.getColumnIndex(QUESTION_GROUP)));
                        cmOrderMetadatas.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                        cmOrderMetadatas.setAnswerLatitude(res.getString(res.getColumnIndex(ANSWER_LATITUDE)));
                        cmOrderMetadatas.setAnswerLongitude(res.getString(res.getColumnIndex(ANSWER_LONGITUDE)));
                        cmOrderMetadatas.setAnswer(res.getString(res.getColumnIndex(ANSWER)));
                        cmOrderMetadatas.setAnswerDesc(res.getString(res.getColumnIndex(ANSWER_DESC)));
                        cmOrderMetadatas.setAnswerDate(res.getString(res.getColumnIndex(ANSWER_DATE)));
                        cmOrderMetadatas.setMilestone(res.getString(res.getColumnIndex(MILESTONE)));
                        cmOrderMetadata.add(cmOrderMetadatas);
                    }
                res.close();
                close();
            }catch(Exception err){
                err.printStackTrace();
            }finally {
                close();
            }
            return cmOrderMetadata;
        }

        /**
         * select metadata of a cm order for one milestone, ordered by question id
         * @param cmOrderId
         * @param milestone
         * @return
         */
        public ArrayList<CMOrderMetadata> getCMOrderMetadataByCmOrderIdAndMilestone(String cmOrderId, String milestone){
            // Uses the same mapping as the order-only query, with a second bound parameter on
            // MILESTONE. For example, arguments ("A", "2") return only order A's rows for
            // milestone 2, ordered by QUESTION_ID.
            ArrayList<CMOrderMetadata> cmOrderMetadata = new ArrayList<CMOrderMetadata>();
            try{

                SQLiteDatabase db = this.getWritableDatabase();
                String sql = "SELECT * FROM "+CM_ORDER_METADATA_TABLE+" WHERE "+TCM_ORDER_ID+" = ? AND "+MILESTONE+" = ? ORDER BY "+QUESTION_ID+" ASC";
                Cursor res = db.rawQuery(sql,new String[]{cmOrderId, milestone});
                if(res.getCount() != 0)
                    while(res.moveToNext()){
                        CMOrderMetadata cmOrderMetadatas = new CMOrderMetadata();
                        cmOrderMetadatas.setMetadataId(res.getString(res.getColumnIndex(METADATA_ID)));
                        cmOrderMetadatas.setTcmOrderId(res.getString(res.getColumnIndex(TCM_ORDER_ID)));
                        cmOrderMetadatas.setQuestionId(res.getString(res.getColumnIndex(QUESTION_ID)));
                        cmOrderMetadatas.setQuestionGroup(res.getString(res.getColumnIndex(QUESTION_GROUP)));
                        cmOrderMetadatas.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                        cmOrderMetadatas.setAnswerLatitude(res.getString(res.getColumnIndex(ANSWER_LATITUDE)));
                        cmOrderMetadatas.setAnswerLongitude(res.getString(res.getColumnIndex(ANSWER_LONGITUDE)));
                        cmOrderMetadatas.setAnswer(res.getString(res.getColumnIndex(ANSWER)));
                        cmOrderMetadatas.setAnswerDesc(res.getString(res.getColumnIndex(ANSWER_DESC)));
                        cmOrderMetadatas.setAnswerDate(res.getString(res.getColumnIndex(ANSWER_DATE)));
                        cmOrderMetadatas.setMilestone(res.getString(res.getColumnIndex(MILESTONE)));
                        cmOrderMetadata.add(cmOrderMetadatas);
                    }
                res.close();
                close();
            }catch(Exception err){
                err.printStackTrace();
            }finally {
                close();
            }
            return cmOrderMetadata;
        }


    /**
         * select one metadata row per cm order
         * @return
         */
        public ArrayList<CMOrderMetadata> getCMOrderMetadataGroupByCmOrderId(){
            // GROUP BY TCM_ORDER_ID makes SQLite return one row per order. The other columns of
            // SELECT * are filled from one row of that order's group, and SQLite does not fix
            // which row. For example, three rows for order A and two for order B give two beans.
            ArrayList<CMOrderMetadata> cmOrderMetadata = new ArrayList<CMOrderMetadata>();

            try{

                SQLiteDatabase db = this.getWritableDatabase();
                String sql = "SELECT * FROM "+CM_ORDER_METADATA_TABLE+" GROUP BY "+TCM_ORDER_ID;
                Cursor res = db.rawQuery(sql,null);
                if(res.getCount() != 0)
                    while(res.moveToNext()){
                        CMOrderMetadata cmOrderMetadatas = new CMOrderMetadata();
                        cmOrderMetadatas.setMetadataId(res.getString(res.getColumnIndex(METADATA_ID)));
                        cmOrderMetadatas.setTcmOrderId(res.getString(res.getColumnIndex(TCM_ORDER_ID)));
                        cmOrderMetadatas.setQuestionId(res.getString(res.getColumnIndex(QUESTION_ID)));
                        cmOrderMetadatas.setQuestionGroup(res.getString(res.getColumnIndex(QUESTION_GROUP)));
                        cmOrderMetadatas.setTtNo(res.getString(res.getColumnIndex(TT_NO)));
                        cmOrderMetadatas.setAnswerLatitude(res.getString(res.getColumnIndex(ANSWER_LATITUDE)));
                        cmOrderMetadatas.setAnswerLongitude(res.getString(res.getColumnIndex(ANSWER_LONGITUDE)));
                        cmOrderMetadatas.setAnswer(res.getString(res.getColumnIndex(ANSWER)));
                        cmOrderMetadatas.setAnswerDesc(res.getString(res.getColumnIndex(ANSWER_DESC)));
                        cmOrderMetadatas.setAnswerDate(res.getString(res.getColumnIndex(ANSWER_DATE)));
                        cmOrderMetadatas.setMilestone(res.getString(res.getColumnIndex(MILESTONE)));
                        cmOrderMetadata.add(cmOrderMetadatas);
                    }
                res.close();
                close();
            }catch(Exception err){
                err.printStackTrace();
            }finally {
                close();
            }
            return cmOrderMetadata;
        }

        /**
         * get count not submitted metadata
         * @return
         */
        public int getCountNotSubmittedMetadata(){
            int count = 0;
            try{

                SQLiteDatabase db = this.getWritableDatabase();
                // Counts the distinct order ids that have metadata and whose matching v_cm_list
                // row has cm_status 3; the result is the cursor's row count. For example, metadata
                // for orders A, A, B and C, with A and C at status 3, gives 2. Table and column
                // names are written literally here, not through the constants.
                String sql = "SELECT DISTINCT(tcm_order_id) FROM tcm_order_metadata metadata \n" +
                        "INNER join v_cm_list cm on metadata.tcm_order_id = cm.cm_order_id\n" +
                        "WHERE cm.cm_status = 3 ";
                Cursor res = db.rawQuery(sql,null);
                // If the query throws, count stays 0, which looks the same as having no matching
                // orders.
                count = res.getCount();
                res.close();
                close();
            }catch(Exception err){
                err.printStackTrace();
            }finally {
                close();
            }
            return count;
        }

        /**
         * Deletes every row, with no where clause. There is no try/catch, so database errors reach
         * the caller, and the handle is closed with db.close() instead of the inherited close.
         */
        public void deleteTable(){
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from "+CM_ORDER_METADATA_TABLE+" ");
            db.close();
        }

        /**
         * Removes all metadata rows of one order. As with the delete by metadata id, it returns
         * false only when an exception occurs, not when no row matched.
         */
        public boolean deleteCMOrderByCmOrderId(String cmOrderId) {
            long new_row=-1;
            String where= TCM_ORDER_ID+ "= ?";
            String[] whereArgs= {cmOrderId};
            try {

                openWriteDataBase();
                new_row=getDb().delete(CM_ORDER_METADATA_TABLE, where, whereArgs);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                close();
            }
            return new_row!=-1;
        }

    /**
     * get last metadata DateTime
     * @param cmOrderId
     * @return
     */
    public String getLastSaveDateTimeMetadata(String cmOrderId){
        // Stays null when the order has no rows or the query fails.
        String datetime = null;
        try{

            SQLiteDatabase db = this.getWritableDatabase();
            // Sorting DATETIME descending with LIMIT 1 picks the greatest stored value. For text
            // values, that is the latest time only if the format sorts chronologically, such as a
            // year-first layout.
            String sql = "SELECT " + ANSWER_DATE + " FROM " + CM_ORDER_METADATA_TABLE + " WHERE " + TCM_ORDER_ID + " = ? ORDER BY " + ANSWER_DATE + " DESC LIMIT 1";
            Cursor res = db.rawQuery(sql,new String[]{cmOrderId});
            if(res.getCount() != 0)
                while(res.moveToNext()){
                    datetime = res.getString(res.getColumnIndex(ANSWER_DATE));
                }
            res.close();
            close();
        }catch(Exception err){
            err.printStackTrace();
        }finally {
            close();
        }
        return datetime;
    }


}
