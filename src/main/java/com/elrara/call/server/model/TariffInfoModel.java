/*
 * Three strings per row. TariffSearchActivity matches on areacode and location, and prints the
 * rate held in free through the minutes_money string.
 */
package com.elrara.call.server.model;

/**
 * One fee-rate row: area code, place and the rate per minute (the reply's "fee").
 */
public class TariffInfoModel extends BaseInfoModel<TariffInfoModel> {
	private String areacode;
	private String location;
	private String free;

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}
}
