/*
 * Saves and reads order milestone records in the tcm_order_milestone SQLite table, one
 * CMOrderMilestone bean per row. The save opens with openWriteDataBase, writes through getDb, and
 * calls close in a finally block. Reads take a handle from getWritableDatabase, map each column by
 * name, and catch exceptions, returning whatever list was built. Both delete methods run raw SQL
 * without exception handling, so their errors reach the caller.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.CMOrderMilestone;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class CMOrderMilestoneDAO extends DBHelper {

    public static final String CM_ORDER_MILESTONE_TABLE = "tcm_order_milestone";
    public static final String CM_ORDER_MILESTONE_ID = "CM_ORDER_MILESTONE_ID";
    public static final String CM_ORDER_ID = "CM_ORDER_ID";
    public static final String CM_MILESTONE = "CM_MILESTONE";
    public static final String CM_MILESTONE_APPROVAL = "CM_MILESTONE_APPROVAL";
    public static final String CM_SUBMITTED_BY = "CM_SUBMITTED_BY";
    public static final String CM_SUBMITTED_DATE = "CM_SUBMITTED_DATE";
    public static final String CM_STATUS = "CM_STATUS";
    public static final String CM_RESULT = "CM_RESULT";

    public CMOrderMilestoneDAO(Context context) {
        super(context);
    }

    /**
     * DAO of table
     * @param cmOrderMilestone
     * @return
     */
    public boolean insertOrUpdateCMOrderMilestone(CMOrderMilestone cmOrderMilestone){
        // Stays -1 if the write throws, so the method returns false.
        long new_row=-1;

        try {
            openWriteDataBase();

            ContentValues values =new ContentValues();
            // A null milestone id is left out of the values instead of being stored as null. A
            // non-null id lets replace overwrite the row that has it, when that column is a key.
            if(cmOrderMilestone.getCmOrderMilestoneId() != null)
                values.put(CM_ORDER_MILESTONE_ID,cmOrderMilestone.getCmOrderMilestoneId());
            values.put(CM_ORDER_ID,cmOrderMilestone.getCmOrderId());
            values.put(CM_MILESTONE,cmOrderMilestone.getCmMilestone());
            values.put(CM_MILESTONE_APPROVAL,cmOrderMilestone.getCmMilestoneApproval());
            values.put(CM_SUBMITTED_BY,cmOrderMilestone.getCmSubmittedBy());
            values.put(CM_SUBMITTED_DATE,cmOrderMilestone.getCmSubmittedDate());
            values.put(CM_STATUS,cmOrderMilestone.getCmStatus());
            values.put(CM_RESULT,cmOrderMilestone.getCmResult());
            // replace removes any row that conflicts on a unique or primary key before inserting,
            // and returns -1 on failure.
            new_row=getDb().replace(CM_ORDER_MILESTONE_TABLE,null,values);

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            close();
        }
        return new_row!=-1;
    }

    /**
     * get data by cm order ID
     * @param cmOrderId
     * @return
     */
    public ArrayList<CMOrderMilestone> getCMOrderMilestoneByCmOrderId(String cmOrderId){
        // Returns all milestone rows of one order, sorted by CM_MILESTONE descending so the
        // highest value comes first. Text values sort lexicographically, so "9" comes above "10".
        ArrayList<CMOrderMilestone> cmOrderMilestoneList = new ArrayList<CMOrderMilestone>();
        try{

            SQLiteDatabase db = this.getWritableDatabase();
            String sql = "SELECT * FROM "+CM_ORDER_MILESTONE_TABLE+" WHERE "+CM_ORDER_ID+" = ? ORDER BY "+CM_MILESTONE+" DESC";
            Cursor res = db.rawQuery(sql,new String[]{cmOrderId});
            // Every column is read as a string by name. A failed read is caught, which ends the
            // loop with the rows built so far.
            if(res.getCount() != 0)
                while(res.moveToNext()){
                    CMOrderMilestone cmOrderMilestones = new CMOrderMilestone();
                    cmOrderMilestones.setCmOrderMilestoneId(res.getString(res.getColumnIndex(CM_ORDER_MILESTONE_ID)));
                    cmOrderMilestones.setCmOrderId(res.getString(res.getColumnIndex(CM_ORDER_ID)));
                    cmOrderMilestones.setCmMilestone(res.getString(res.getColumnIndex(CM_MILESTONE)));
                    cmOrderMilestones.setCmMilestoneApproval(res.getString(res.getColumnIndex(CM_MILESTONE_APPROVAL)));
                    cmOrderMilestones.setCmSubmittedBy(res.getString(res.getColumnIndex(CM_SUBMITTED_BY)));
                    cmOrderMilestones.setCmSubmittedDate(res.getString(res.getColumnIndex(CM_SUBMITTED_DATE)));
                    cmOrderMilestones.setCmStatus(res.getString(res.getColumnIndex(CM_STATUS)));
                    cmOrderMilestones.setCmResult(res.getString(res.getColumnIndex(CM_RESULT)));
                    cmOrderMilestoneList.add(cmOrderMilestones);
                }
            res.close();
            close();
        }catch(Exception err){
            err.printStackTrace();
        }finally {
            close();
        }
        return cmOrderMilestoneList;
    }

    /**
     * get one milestone row per cm order
     * @return
     */
    public ArrayList<CMOrderMilestone> getCMOrderMilestoneAll(){
        // GROUP BY CM_ORDER_ID yields one row per order, not every row. The other columns come
        // from one row of that order's group, and SQLite does not fix which. For example, an order
        // with milestones 1, 2 and 3 gives one bean.
        ArrayList<CMOrderMilestone> cmOrderMilestoneList = new ArrayList<CMOrderMilestone>();
        try{

            SQLiteDatabase db = this.getWritableDatabase();
            String sql = "SELECT * FROM "+CM_ORDER_MILESTONE_TABLE+" GROUP BY "+CM_ORDER_ID;
            Cursor res = db.rawQuery(sql,null);
            if(res.getCount() != 0)
                while(res.moveToNext()){
                    CMOrderMilestone cmOrderMilestones = new CMOrderMilestone();
                    cmOrderMilestones.setCmOrderMilestoneId(res.getString(res.getColumnIndex(CM_ORDER_MILESTONE_ID)));
                    cmOrderMilestones.setCmOrderId(res.getString(res.getColumnIndex(CM_ORDER_ID)));
                    cmOrderMilestones.setCmMilestone(res.getString(res.getColumnIndex(CM_MILESTONE)));
                    cmOrderMilestones.setCmMilestoneApproval(res.getString(res.getColumnIndex(CM_MILESTONE_APPROVAL)));
                    cmOrderMilestones.setCmSubmittedBy(res.getString(res.getColumnIndex(CM_SUBMITTED_BY)));
                    cmOrderMilestones.setCmSubmittedDate(res.getString(res.getColumnIndex(CM_SUBMITTED_DATE)));
                    cmOrderMilestones.setCmStatus(res.getString(res.getColumnIndex(CM_STATUS)));
                    cmOrderMilestones.setCmResult(res.getString(res.getColumnIndex(CM_RESULT)));
                    cmOrderMilestoneList.add(cmOrderMilestones);
                }
            res.close();
            close();
        }catch(Exception err){
            err.printStackTrace();
        }finally {
            close();
        }
        return cmOrderMilestoneList;
    }

    /**
     * delete table by cm order id
     * @param cmOrderId
     */
    public void deleteTableByCmOrderId(String cmOrderId){
        // Deletes every milestone row of one order, with the id bound as a parameter. There is no
        // try/catch, so an SQL error reaches the caller.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+CM_ORDER_MILESTONE_TABLE+" WHERE "+CM_ORDER_ID+" = ?", new Object[]{cmOrderId});
        db.close();
    }

    /**
     * delete all rows of the table
     */
    public void deleteTable(){
        // Empties the table with no filter and closes the handle directly with db.close().
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+CM_ORDER_MILESTONE_TABLE+" ");
        db.close();
    }

}
