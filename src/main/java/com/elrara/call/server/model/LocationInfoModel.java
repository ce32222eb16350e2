/*
 * Pairs a mobile number with its place, both as strings, alongside the status fields inherited
 * from BaseInfoModel.
 */
package com.elrara.call.server.model;

/**
 * Where a mobile number is registered. A batch reply carries one item per number in its lists.
 */
public class LocationInfoModel extends BaseInfoModel<LocationInfoModel> {
	private String mobile;
	private String location;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
