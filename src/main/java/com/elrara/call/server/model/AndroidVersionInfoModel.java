/*
 * Two plain strings, the version and the download address; comparing them against the installed
 * version is left to whoever reads them.
 */
package com.elrara.call.server.model;

/**
 * The newest app version on the server and where to download it.
 */
public class AndroidVersionInfoModel extends BaseInfoModel<AndroidVersionInfoModel> {
	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
