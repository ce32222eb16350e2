/*
 * A serializable call-log entry. The query methods fill it from the provider row and
 * queryCallLogList adds the per-number count.
 */
package com.elrara.call.db.model;

import java.io.Serializable;

/**
 * One entry of the device's call log; numCount is how many calls the log holds for its number.
 */
public class CallLogs implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * The number exactly as the call log stores it; queryCallLogList groups on this text.
	 */
	private String address;
	/**
	 * The name the call log cached for the number, which may be null.
	 */
	private String person;
	/**
	 * A CallLog.Calls type value.
	 */
	private int type;
	/**
	 * Start time in milliseconds since the epoch.
	 */
	private long date;
	/**
	 * Length in seconds, as the provider stores it.
	 */
	private long duration;
	/**
	 * Stays 0 until queryCallLogList counts this number's calls into the newest entry.
	 */
	private int numCount;

	public void setId(int id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getNumCount() {
		return numCount;
	}

	public void setNumCount(int numCount) {
		this.numCount = numCount;
	}
}
