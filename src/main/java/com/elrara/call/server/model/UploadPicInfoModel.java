/*
 * Returns only the image path string, plus the status fields inherited from BaseInfoModel.
 */
package com.elrara.call.server.model;

/**
 * The stored head picture's path under /uploads/.
 */
public class UploadPicInfoModel extends BaseInfoModel<UploadPicInfoModel> {
	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
