/*
 * Holds an id with two lists: keywords and keyword search results.
 */
package com.data.panduola.bean;

import java.util.List;

/*****
 * 关键字bean类
 *
 */
public class KeyWordsListEntity {
	private  int _id;
	/**
	 * Unlike CommentListBean, both lists start as null until a setter is called.
	 */
	private List<KeyWords> keyWordsList;
	private List<SearchKeywordResult> keywordResultList;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public List<KeyWords> getKeyWordsList() {
		return keyWordsList;
	}
	public void setKeyWordsList(List<KeyWords> keyWordsList) {
		this.keyWordsList = keyWordsList;
	}
	public List<SearchKeywordResult> getKeywordResultList() {
		return keywordResultList;
	}
	public void setKeywordResultList(List<SearchKeywordResult> keywordResultList) {
		this.keywordResultList = keywordResultList;
	}
	
}
