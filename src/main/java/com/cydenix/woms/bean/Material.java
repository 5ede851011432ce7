/*
 * A material line as Gson maps it: id, name, unit, ax_code, quantity and price. All keys come from
 * the annotations.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class Material {
	@SerializedName("material_id")
	private String materialId;

	@SerializedName("material_name")
	private String materialName;

	@SerializedName("material_unit")
	private String materialUnit;

	/**
	 * Quantity and price are strings, so whatever text the server sends is kept as is, and any
	 * arithmetic needs parsing by the caller.
	 */
	@SerializedName("material_qty")
	private String materialQty;

	@SerializedName("material_price")
	private String materialPrice;

	@SerializedName("ax_code")
	private String axCode;

	public String getMaterialId() {
		return materialId;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	public String getMaterialUnit() {
		return materialUnit;
	}

	public void setMaterialUnit(String materialUnit) {
		this.materialUnit = materialUnit;
	}

	public String getMaterialQty() {
		return materialQty;
	}

	public void setMaterialQty(String materialQty) {
		this.materialQty = materialQty;
	}

	public String getMaterialPrice() {
		return materialPrice;
	}

	public void setMaterialPrice(String materialPrice) {
		this.materialPrice = materialPrice;
	}

	public String getAxCode() {
		return axCode;
	}

	public void setAxCode(String axCode) {
		this.axCode = axCode;
	}
}
