/*
 * Holds one screenshot's relative image path. It is Serializable, so a list of screenshots can
 * travel in an Intent or Bundle.
 */
package com.data.panduola.bean;

import java.io.Serializable;

/**
 * 应用截图
 */
public class ScreenshotEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public static String label = "listScreenshot";

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
