/*
 * Maps a user record to table users through xUtils annotations. The key is the string id the
 * server gives, and the row also holds the account, password digest, names and avatar address.
 */
package com.data.panduola.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 用户信息，登录和注册时服务器返回，保存在表 users
 */
@Table(name = "users")
public class Users {

	/**
	 * The key is a string, so one user id maps to one row.
	 */
	@Id
	private String id;
	@Column(column = "account")
	private String account;
	/**
	 * GlobalParams.MDFiveUserPwd is also an MD5 digest, so the two can be compared as plain
	 * strings.
	 */
	@Column(column = "pwd")
	private String pwd; // MD5
	@Column(column = "nickName")
	private String nickName;
	@Column(column = "chineseName")
	private String chineseName;
	@Column(column = "imageUrl")
	private String imageUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getChineseName() {
		return chineseName;
	}

	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
