/*
 * Keeps the same user fields as UserDAO but in a separate table, tuser_login, with the same column
 * names, the same replace-based write and the same name-based read mapping. A User is saved with
 * insertOrUpdateUserLogin and looked up by id with getUserByUserId, while isTableEmpty and
 * deleteTable check or clear the whole table. Errors in the first three are printed and turned
 * into false, an empty User or true; deleteTable lets them propagate.
 */
package com.cydenix.woms.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydenix.woms.bean.User;
import com.cydenix.woms.utility.DBHelper;

public class UserLoginDAO extends DBHelper {

	/**
	 * Same constant name as UserDAO.USER_TABLE but a different table, so code must qualify which
	 * class it means.
	 */
	public final static String USER_TABLE                  = "tuser_login";

	public final static String USER_ID                     = "USER_ID";
	public final static String USER_DEPT_ID    	        = "USER_DEPT_ID";
	public final static String USER_LEVEL_ID    	        = "USER_LEVEL_ID";
	public final static String USER_NAME    		        = "USER_NAME";
	public final static String USER_PSWD    		        = "USER_PSWD";
	public final static String USER_TYPE    		        = "USER_TYPE";
	public final static String USER_COMPANY              	= "USER_COMPANY";
	public final static String USER_STATUS               	= "USER_STATUS";
	public final static String USER_FULLNAME               = "USER_FULLNAME";
	public final static String USER_EMAIL_ADDR             = "USER_EMAIL_ADDR";
	public final static String USER_PHONE               	= "USER_PHONE";
	public final static String USER_LAST_LOGIN             = "USER_LAST_LOGIN";
	public final static String CREATED_DATE                = "CREATED_DATE";
	public final static String CREATED_BY               	= "CREATED_BY";
	public final static String UPDATED_DATE               	= "UPDATED_DATE";
	public final static String UPDATED_BY              	= "UPDATED_BY";
	public final static String USER_PROFILE_PICT         	= "USER_PROFILE_PICT";
	public final static String USER_REGION               = "USER_REGION";

	public UserLoginDAO(Context context) {
		super(context);
	}

	/**
	 * Saves the User's eighteen fields as one row; true when replace returns a row id, false when
	 * it returns -1 or an exception is caught.
	 */
	public boolean insertOrUpdateUserLogin(User pUserlogin) {
		boolean result = false;

		long resultId = -1;
		try {
			openWriteDataBase();

			ContentValues cv = new ContentValues();
            cv.put(USER_ID, pUserlogin.getUserId());
			cv.put(USER_DEPT_ID, pUserlogin.getUserDeptId());
			cv.put(USER_LEVEL_ID, pUserlogin.getUserLevelId());
			cv.put(USER_NAME, pUserlogin.getUserName());
			cv.put(USER_PSWD, pUserlogin.getUserPswd());
			cv.put(USER_TYPE, pUserlogin.getUserType());
			cv.put(USER_COMPANY, pUserlogin.getUserCompany());
			cv.put(USER_STATUS, pUserlogin.getUserStatus());
			cv.put(USER_FULLNAME, pUserlogin.getUserFullname());
			cv.put(USER_EMAIL_ADDR, pUserlogin.getUserEmailAddr());
			cv.put(USER_PHONE, pUserlogin.getUserPhone());
			cv.put(USER_LAST_LOGIN, pUserlogin.getUserLastLogin());
			cv.put(CREATED_DATE, pUserlogin.getCreatedDate());
			cv.put(CREATED_BY, pUserlogin.getCreatedBy());
			cv.put(UPDATED_DATE, pUserlogin.getUpdatedDate());
			cv.put(UPDATED_BY, pUserlogin.getUpdatedBy());
			cv.put(USER_PROFILE_PICT, pUserlogin.getUserProfilePict());
			cv.put(USER_REGION, pUserlogin.getRegion());

			// replace deletes any existing row that clashes on a unique or primary key before
			// inserting, so saving the same user again replaces the earlier record.
			resultId = getDb().replace(USER_TABLE, null, cv);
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
	 * Reads the first row whose USER_ID matches into a new User; with no match or on error the
	 * User comes back with no field set, not null.
	 */
	public User getUserByUserId(String userId){
		User user = new User();
		String query;
		SQLiteDatabase db;
		Cursor res = null;

		try {

			db = this.getWritableDatabase();

			query = "SELECT * from "+USER_TABLE+" where "+USER_ID+" = ?";

			res = db.rawQuery(query,new String[]{String.valueOf(userId)});
			if(res.getCount()!=0) {
				// Required before reading, because a new cursor is positioned before the first
				// row.
				res.moveToFirst();
				user.setUserId(res.getString(res.getColumnIndex(USER_ID)));
				user.setUserDeptId(res.getString(res.getColumnIndex(USER_DEPT_ID)));
				user.setUserLevelId(res.getString(res.getColumnIndex(USER_LEVEL_ID)));
				user.setUserName(res.getString(res.getColumnIndex(USER_NAME)));
				user.setUserPswd(res.getString(res.getColumnIndex(USER_PSWD)));
				user.setUserType(res.getString(res.getColumnIndex(USER_TYPE)));
				user.setUserCompany(res.getString(res.getColumnIndex(USER_COMPANY)));
				user.setUserStatus(res.getString(res.getColumnIndex(USER_STATUS)));
				user.setUserFullname(res.getString(res.getColumnIndex(USER_FULLNAME)));
				user.setUserEmailAddr(res.getString(res.getColumnIndex(USER_EMAIL_ADDR)));
				user.setUserPhone(res.getString(res.getColumnIndex(USER_PHONE)));
				user.setUserLastLogin(res.getString(res.getColumnIndex(USER_LAST_LOGIN)));
				user.setCreatedDate(res.getString(res.getColumnIndex(CREATED_DATE)));
				user.setCreatedBy(res.getString(res.getColumnIndex(CREATED_BY)));
				user.setUpdatedDate(res.getString(res.getColumnIndex(UPDATED_DATE)));
				user.setUpdatedBy(res.getString(res.getColumnIndex(UPDATED_BY)));
				user.setUserProfilePict(res.getString(res.getColumnIndex(USER_PROFILE_PICT)));
				user.setRegion(res.getString(res.getColumnIndex(USER_REGION)));
				
			}

			res.close();
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}


		return user;
	}

	/**
	 * result starts true and turns false only when the SELECT returns rows, so an exception
	 * reports the table as empty.
	 */
	public Boolean isTableEmpty(){
		boolean result = true;
		String query;
		SQLiteDatabase db;
		Cursor res = null;

		try {

			db = this.getWritableDatabase();

			query = "SELECT * from "+USER_TABLE;

			res = db.rawQuery(query,null);
			if(res.getCount()!=0) {
				result = false;
			}
			res.close();
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}


		return result;
	}

	/**
	 * An empty where clause adds no WHERE, so every row of tuser_login is deleted. Returns true
	 * only when at least one row went, so clearing an already-empty table gives false; no
	 * try/catch and no close here.
	 */
	public boolean deleteTable(){
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(USER_TABLE, "", null) > 0;
	}
}
