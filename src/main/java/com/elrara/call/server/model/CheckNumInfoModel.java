/*
 * Carries the returned code as text, beside the success flag and error codes from BaseInfoModel.
 */
package com.elrara.call.server.model;

/**
 * Reply to a verification-code request.
 */
public class CheckNumInfoModel extends BaseInfoModel<CheckNumInfoModel> {
	private String checknum;

	public String getChecknum() {
		return checknum;
	}

	public void setChecknum(String checknum) {
		this.checknum = checknum;
	}
}
