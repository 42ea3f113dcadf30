/*
 * Groups one home-page push: a title, a free-form content object and the list of apps to show.
 * Only the app list has a getter.
 */
package com.data.panduola.bean;

import java.util.List;

/**
 * 首页推送的一组应用
 */
public class HomePagePushContentItem {

	private String title;
	private Object content;
	private List<AppResourceBean> downLoadList;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public List<AppResourceBean> getDownLoadList() {
		return downLoadList;
	}

	public void setDownLoadList(List<AppResourceBean> downLoadList) {
		this.downLoadList = downLoadList;
	}
}
