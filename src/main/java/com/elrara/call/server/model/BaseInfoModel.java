/*
 * Every reply model extends this class with itself as T, so a list reply is a model whose lists
 * holds more models of the same class. Fields start as null or false, so a reply counts as
 * unsuccessful unless success was set.
 */
package com.elrara.call.server.model;

import java.io.Serializable;
import java.util.List;

/**
 * Common part of every server reply: the success flag, the error codes and, for list replies, the
 * items of type T.
 */
public class BaseInfoModel<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean success;
	private String[] errorCodes;
	private List<T> lists;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String[] getErrorCodes() {
		return errorCodes;
	}

	public void setErrorCodes(String[] errorCodes) {
		this.errorCodes = errorCodes;
	}

	public List<T> getLists() {
		return lists;
	}

	public void setLists(List<T> lists) {
		this.lists = lists;
	}
}
