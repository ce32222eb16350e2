/*
 * A level leaves the fields it does not use null; YellowPageAdapter passes each model to
 * YellowItemView.setValue unchanged.
 */
package com.elrara.call.server.model;

/**
 * A yellow-page group (name and its items in lists) or one item of it (image, title and url).
 */
public class YellowInfoModel extends BaseInfoModel<YellowInfoModel> {
	private static final long serialVersionUID = 1L;

	private String name;
	private String image;
	private String title;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
