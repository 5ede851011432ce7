/*
 * Holds a POI task's ids, dates, int status and remark, photo and coordinates in private fields
 * without accessors or Gson annotations.
 */
package com.cydenix.woms.bean;

public class POI {

	private int poiTaskID;
	private String poiTypeID;
	private String siteID;
	private String planDate;
	private String submissionDate;
	private int status;
	private int remark;
	private String photo;
	private String latitude;
	private String longitude;

	public void finalize() throws Throwable {

	}

}
