/*
 * One configuration entry as Gson reads it: module and config names identify the setting,
 * config_value holds its number and config_value_unit the unit that number is in.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class ConfigMobileApp {
	@SerializedName("id")
	private String id;

	@SerializedName("module_name")
	private String moduleName;

	@SerializedName("config_name")
	private String configName;

	/**
	 * Because this is an int, a fractional or non-numeric JSON value makes Gson's parsing fail
	 * instead of being kept as text.
	 */
	@SerializedName("config_value")
	private int configValue;

	@SerializedName("config_value_unit")
	private String configValueUnit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public int getConfigValue() {
		return configValue;
	}

	public void setConfigValue(int configValue) {
		this.configValue = configValue;
	}

	public String getConfigValueUnit() {
		return configValueUnit;
	}

	public void setConfigValueUnit(String configValueUnit) {
		this.configValueUnit = configValueUnit;
	}
}
