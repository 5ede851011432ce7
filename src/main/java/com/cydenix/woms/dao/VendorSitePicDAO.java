/*
 * Keeps links between a vendor, a site and a user id (PIC_USER_ID) with a primary flag in
 * tvendor_site_pic. Rows are written one at a time with replace and read back either all at once
 * or per vendor with one row per distinct user, while deleteTable clears the table.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.VendorSitePic;
import com.cydenix.woms.utility.DBHelper;

import java.util.ArrayList;

public class VendorSitePicDAO extends DBHelper {

    public final static String VENDOR_SITE_PIC_TABLE   = "tvendor_site_pic";

    public final static String VENDOR_ID               = "VENDOR_ID";
    public final static String SITE_ID                 = "SITE_ID";
    public final static String PIC_USER_ID             = "PIC_USER_ID";
	/**
	 * Read back with getString, so whatever value getIsPrimary stored comes back as text.
	 */
	public final static String IS_PRIMARY              = "IS_PRIMARY";

    public VendorSitePicDAO(Context context) {
        super(context);
    }

    /**
     * Writes the four link fields; a row clashing on a key is replaced. true when replace returns
     * a row id, false on -1 or a caught exception.
     */
    public boolean insertOrUpdateVendorSitePic(VendorSitePic pVendorSitePic) {
		boolean result = false;

		long resultId = -1;
		try {
			openWriteDataBase();

			ContentValues cv = new ContentValues();
            cv.put(VENDOR_ID, pVendorSitePic.getVendorId());
			cv.put(SITE_ID, pVendorSitePic.getSiteId());
			cv.put(PIC_USER_ID, pVendorSitePic.getPicUserId());
			cv.put(IS_PRIMARY, pVendorSitePic.getIsPrimary());

			resultId = getDb().replace(VENDOR_SITE_PIC_TABLE, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

		if (resultId != -1) {
			result = true;
		}

		return result;
	}

	/**
	 * Returns every link row as a new VendorSitePic in cursor order; an empty table or any error
	 * gives an empty list, not null.
	 */
	public ArrayList<VendorSitePic> getVendorSitePicAll() {
		ArrayList<VendorSitePic> vendorSitePicList = new ArrayList<VendorSitePic>();
		String query;
		SQLiteDatabase db;
		Cursor res = null;

		try {
			db = this.getWritableDatabase();

			query = "SELECT * FROM "+VENDOR_SITE_PIC_TABLE;

			res = db.rawQuery(query,null);
			
			if(res.getCount()!=0) {
				while(res.moveToNext()) {
					VendorSitePic listVendorSitePic = new VendorSitePic();
                    listVendorSitePic.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
					listVendorSitePic.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
					listVendorSitePic.setPicUserId(res.getString(res.getColumnIndex(PIC_USER_ID)));
					listVendorSitePic.setIsPrimary(res.getString(res.getColumnIndex(IS_PRIMARY)));
					
					vendorSitePicList.add(listVendorSitePic);
				}
			}

			res.close();
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}

		return vendorSitePicList;
	}

	public ArrayList<VendorSitePic> getVendorSitePicByVendorId(String vendorId) {
		ArrayList<VendorSitePic> vendorSitePicList = new ArrayList<VendorSitePic>();
		String query;
		SQLiteDatabase db;
		Cursor res = null;

		try {
			db = this.getWritableDatabase();

			// GROUP BY PIC_USER_ID collapses the vendor's rows to one per distinct user, and
			// SQLite fills the ungrouped SITE_ID and IS_PRIMARY from one row of the group with no
			// defined choice. Example: rows (V1,S1,U1), (V1,S2,U1), (V1,S3,U2) give two entries,
			// one for U1 with site S1 or S2 and one for U2 with S3.
			query = "SELECT * FROM "+VENDOR_SITE_PIC_TABLE+" WHERE "+VENDOR_ID+"=? GROUP BY "+PIC_USER_ID;

			// String.valueOf on a null vendorId binds the text "null", matching only rows that
			// store that text.
			res = db.rawQuery(query,new String[]{String.valueOf(vendorId)});
			
			if(res.getCount()!=0) {
				while(res.moveToNext()) {
					VendorSitePic listVendorSitePic = new VendorSitePic();
                    listVendorSitePic.setVendorId(res.getString(res.getColumnIndex(VENDOR_ID)));
					listVendorSitePic.setSiteId(res.getString(res.getColumnIndex(SITE_ID)));
					listVendorSitePic.setPicUserId(res.getString(res.getColumnIndex(PIC_USER_ID)));
					listVendorSitePic.setIsPrimary(res.getString(res.getColumnIndex(IS_PRIMARY)));
					
					vendorSitePicList.add(listVendorSitePic);
				}
			}

			res.close();
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}

		return vendorSitePicList;
	}

    /**
     * Deletes every row with no filter. It has no try/catch, so SQL errors reach the caller, and
     * it closes the SQLiteDatabase directly rather than through the helper's close.
     */
    public void deleteTable (){
		SQLiteDatabase db = this.getWritableDatabase();
		String delete = "delete from tvendor_site_pic";

		db.execSQL(delete);
		db.close();
	}
}
