/*
 * Data holder pairing a PM order period id with its description. Gson binds them to
 * pm_order_period_id and pm_order_period_desc, and PMOrder reads the first of these keys into
 * pmOrderPeriodeID.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class PMOrderPeriod {

	@SerializedName("pm_order_period_id")
	private String pmOrderPeriodId;

	@SerializedName("pm_order_period_desc")
	private String pmOrderPeriodDesc;

	public String getPmOrderPeriodId() {
		return pmOrderPeriodId;
	}

	public void setPmOrderPeriodId(String pmOrderPeriodId) {
		this.pmOrderPeriodId = pmOrderPeriodId;
	}

	public String getPmOrderPeriodDesc() {
		return pmOrderPeriodDesc;
	}

	public void setPmOrderPeriodDesc(String pmOrderPeriodDesc) {
		this.pmOrderPeriodDesc = pmOrderPeriodDesc;
	}

}
