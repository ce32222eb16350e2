/*
 * A plain bean of five text fields; as a BaseInfoModel of itself, a call-log reply carries its
 * records in lists, one CallLogInfoModel each.
 */
package com.elrara.call.server.model;

/**
 * One call record kept by the server: callee, fee, length and start and stop times, all as text.
 */
public class CallLogInfoModel extends BaseInfoModel<CallLogInfoModel> {
	private String calleee164;
	/**
	 * CallLogsAdapter shows this with 元 appended, without parsing it.
	 */
	private String fee;
	/**
	 * The length as text; CallLogsAdapter appends 秒 without parsing it.
	 */
	private String holdtime;
	private String starttime;
	private String stoptime;

	public String getCalleee164() {
		return calleee164;
	}

	public void setCalleee164(String calleee164) {
		this.calleee164 = calleee164;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getHoldtime() {
		return holdtime;
	}

	public void setHoldtime(String holdtime) {
		this.holdtime = holdtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getStoptime() {
		return stoptime;
	}

	public void setStoptime(String stoptime) {
		this.stoptime = stoptime;
	}
}
