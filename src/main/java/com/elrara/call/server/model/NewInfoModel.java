/*
 * A news-list reply: the list's name plus its articles in listPics, each a NewList whose title,
 * image path, content and time are all strings. NewList is an inner, non-static class, so each
 * article keeps a reference to its enclosing NewInfoModel, and serializing an article carries that
 * model along.
 */
package com.elrara.call.server.model;

import java.io.Serializable;
import java.util.List;

/**
 * One news list (name: xinwen, zixun or yule) with its articles.
 */
public class NewInfoModel extends BaseInfoModel<NewInfoModel> {
	private static final long serialVersionUID = 1L;

	private String name;
	private List<NewList> listPics;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<NewList> getListPics() {
		return listPics;
	}

	public void setListPics(List<NewList> listPics) {
		this.listPics = listPics;
	}

	/**
	 * One article: title, picture path, HTML content and time.
	 */
	public class NewList implements Serializable {
		private static final long serialVersionUID = 1L;

		private String title;
		private String image;
		private String content;
		private String time;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
