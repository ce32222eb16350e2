/*
 * Adds one text field, othermoney, to the status fields that every reply inherits from
 * BaseInfoModel.
 */
package com.elrara.call.server.model;

/**
 * The othermoney value is kept as a String, exactly as received.
 */
public class PrepaidInfoModel extends BaseInfoModel<PrepaidInfoModel> {
	private String othermoney;

	public String getOthermoney() {
		return othermoney;
	}

	public void setOthermoney(String othermoney) {
		this.othermoney = othermoney;
	}
}
