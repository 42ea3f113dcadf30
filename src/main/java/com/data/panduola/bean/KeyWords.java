/*
 * Maps one hot search keyword to table key_words: an int key, which has a setter but no getter,
 * and the keyword text.
 */
package com.data.panduola.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 搜索热词
 */
@Table(name = "key_words")
public class KeyWords {

	@Id
	private int id;
	@Column(column = "keyWords")
	private String keyWords;

	public void setId(int id) {
		this.id = id;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}
}
