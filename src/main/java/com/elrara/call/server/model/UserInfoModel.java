/*
 * One user entry, or, in a list reply, a holder whose maps field maps each account to its own
 * UserInfoModel. nick can be set but has no getter; only account, image and maps are read back.
 */
package com.elrara.call.server.model;

import java.util.Map;

/**
 * A contact who is a user of the app: account, nickname and head picture. The user-list reply keys
 * them by account in maps.
 */
public class UserInfoModel extends BaseInfoModel<UserInfoModel> {
	private static final long serialVersionUID = 1L;

	private String account;
	private String nick;
	private String image;
	private Map<String, UserInfoModel> maps;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Map<String, UserInfoModel> getMaps() {
		return maps;
	}

	public void setMaps(Map<String, UserInfoModel> maps) {
		this.maps = maps;
	}
}
