/*
 * Saves vendor rows (id, name, legal name) into tvendor with replace and reads back one vendor
 * name. Both methods end with close in finally and print and swallow errors.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.Vendor;
import com.cydenix.woms.utility.DBHelper;

public class VendorDAO extends DBHelper {

	public final static String VENDOR_TABLE          = "tvendor";

	public final static String VENDOR_ID             = "VENDOR_ID";
	public final static String VENDOR_NAME    		  = "VENDOR_NAME";
	public final static String LEGAL_NAME    	      = "LEGAL_NAME";

	public VendorDAO(Context context) {
		super(context);
	}

	/**
	 * Writes the three vendor fields; a row clashing on a key is replaced. true when replace
	 * returns a row id, false on -1 or a caught exception.
	 */
	public boolean insertOrUpdateVendor(Vendor pVendor) {
		boolean result = false;

		long resultId = -1;
		try {
			openWriteDataBase();

			ContentValues cv = new ContentValues();
            cv.put(VENDOR_ID, pVendor.getVendorId());
			cv.put(VENDOR_NAME, pVendor.getVendorName());
			cv.put(LEGAL_NAME, pVendor.getLegalName());

			resultId = getDb().replace(VENDOR_TABLE, null, cv);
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
	 * Returns VENDOR_NAME from the first row the unordered SELECT yields, so it is well defined
	 * only when tvendor holds one vendor; null when the table is empty, the column is NULL, or an
	 * error is caught.
	 */
	public String getVendorName() {
		String vendorName = null;
		String query;
		SQLiteDatabase db;
		Cursor res = null;

		try {
			db = this.getWritableDatabase();

			query = "SELECT * FROM "+VENDOR_TABLE;

			res = db.rawQuery(query,null);
			
			if(res.getCount()!=0) {
				res.moveToFirst();
				vendorName = res.getString(res.getColumnIndex(VENDOR_NAME));
			}

			res.close();
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}

		return vendorName;
	}
}
