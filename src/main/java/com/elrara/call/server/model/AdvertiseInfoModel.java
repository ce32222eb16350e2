/*
 * Holds one advert reply: a numeric type, a name, and PicList pictures, each with a picture, a
 * target address and a level used for ordering. PicList is an inner, non-static class, so every
 * picture keeps a reference to the model that encloses it.
 */
package com.elrara.call.server.model;

import java.io.Serializable;
import java.util.List;

/**
 * The adverts of one screen, picked by type (see Const_adver), with their pictures.
 */
public class AdvertiseInfoModel extends BaseInfoModel<AdvertiseInfoModel> {
	private static final long serialVersionUID = 1L;

	private long type;
	private String name;
	private List<PicList> listPics;

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PicList> getListPics() {
		return listPics;
	}

	public void setListPics(List<PicList> listPics) {
		this.listPics = listPics;
	}

	/**
	 * One advert picture and the address it opens; pictures sort by level, lowest first.
	 */
	public class PicList implements Comparable<PicList>, Serializable {
		private static final long serialVersionUID = 1L;

		private String pic;
		private String url;
		private int level;

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		@Override
		public int compareTo(PicList another) {
			// Compares levels directly instead of subtracting them, so large levels of opposite
			// sign cannot overflow. Equal levels give 0, and under a stable sort such as
			// Collections.sort they keep their order.
			return level < another.level ? -1 : (level == another.level ? 0 : 1);
		}
	}
}
