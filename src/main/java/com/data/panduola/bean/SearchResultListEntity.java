/*
 * Holds one result record: an id and two lists of apps, one of exact matches and one of fuzzy
 * matches. Both lists stay null until set.
 */
package com.data.panduola.bean;

import java.util.List;

public class SearchResultListEntity {
	/**
	 * Plain int with no mapping shown here; it defaults to 0.
	 */
	private int _id;
	//精确搜索
	private List<AppResourceBean> accuracySearchList;
	//模糊搜索
	private List<AppResourceBean> fuzzySearchList;

	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
	}
	public List<AppResourceBean> getAccuracySearchList() {
		return accuracySearchList;
	}
	public void setAccuracySearchList(List<AppResourceBean> accuracySearchList) {
		this.accuracySearchList = accuracySearchList;
	}
	public List<AppResourceBean> getFuzzySearchList() {
		return fuzzySearchList;
	}
	public void setFuzzySearchList(List<AppResourceBean> fuzzySearchList) {
		this.fuzzySearchList = fuzzySearchList;
	}
	
}
