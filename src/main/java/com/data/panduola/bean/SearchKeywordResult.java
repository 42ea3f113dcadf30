/*
 * Maps a search record to table search_keyword_result. Only the int key is defined, and it has a
 * setter.
 */
package com.data.panduola.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 搜索记录
 */
@Table(name = "search_keyword_result")
public class SearchKeywordResult {

	@Id
	private int id;

	public void setId(int id) {
		this.id = id;
	}
}
