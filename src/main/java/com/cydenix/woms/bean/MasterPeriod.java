/*
 * Data holder for one master period record, with Gson binding each period_ key to a String field.
 * It carries the description, frequency, maintenance range in days, notification day and status.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The Master Period Model Table
 */

public class MasterPeriod {

	public MasterPeriod() {

	}

	@SerializedName("period_id")
	private String periodId;

	@SerializedName("period_desc")
	private String periodDesc;

	@SerializedName("period_frequency")
	private String periodFrequency;

	/**
	 * Though named as day values, the range and notification day are stored as Strings. Callers
	 * must parse them, and a null or non-numeric value fails only at that parse.
	 */
	@SerializedName("period_maint_range_days")
	private String periodMaintRangeDays;

	@SerializedName("period_notif_day")
	private String periodNotifDay;

	/**
	 * The status is raw text, and this class enforces no allowed values.
	 */
	@SerializedName("period_status")
	private String periodStatus;

	public String getPeriodId() {
		return periodId;
	}

	public void setPeriodId(String periodId) {
		this.periodId = periodId;
	}

	public String getPeriodDesc() {
		return periodDesc;
	}

	public void setPeriodDesc(String periodDesc) {
		this.periodDesc = periodDesc;
	}

	public String getPeriodFrequency() {
		return periodFrequency;
	}

	public void setPeriodFrequency(String periodFrequency) {
		this.periodFrequency = periodFrequency;
	}

	public String getPeriodMaintRangeDays() {
		return periodMaintRangeDays;
	}

	public void setPeriodMaintRangeDays(String periodMaintRangeDays) {
		this.periodMaintRangeDays = periodMaintRangeDays;
	}

	public String getPeriodNotifDay() {
		return periodNotifDay;
	}

	public void setPeriodNotifDay(String periodNotifDay) {
		this.periodNotifDay = periodNotifDay;
	}

	public String getPeriodStatus() {
		return periodStatus;
	}

	public void setPeriodStatus(String periodStatus) {
		this.periodStatus = periodStatus;
	}
}
