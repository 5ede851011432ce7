/*
 * Runs once when the app process starts. It registers Crashlytics through Fabric, loads three
 * fonts from assets into shared static fields on Util, and creates the local database. If the
 * database cannot be created it throws an Error, which stops start-up.
 */
package com.cydenix.woms;

import android.app.Application;
import android.graphics.Typeface;

import com.crashlytics.android.Crashlytics;
import com.cydenix.woms.utility.DBHelper;
import com.cydenix.woms.utility.Util;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

public class WomsMobileApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		Fabric.with(this, new Crashlytics());
		// The fonts are set before any activity starts, so screens that read Util.regular, bold
		// and light find them already loaded.
		Util.regular = Typeface.createFromAsset(getAssets(), "GalanoGrotesque.ttf");
		Util.bold = Typeface.createFromAsset(getAssets(), "GalanoGrotesqueDEMOBold.ttf");
		Util.light = Typeface.createFromAsset(getAssets(), "GalanoGrotesqueLight.ttf");

		/**
		 * Create the database
		 */
		DBHelper myDbHelper = new DBHelper(this);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

	}

}
