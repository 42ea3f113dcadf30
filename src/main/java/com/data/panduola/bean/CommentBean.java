/*
 * A plain data holder for one app review: the text, the reviewer's nickname, the star score, the
 * time posted, the device type, and a total review count. A shared static label is kept alongside
 * it.
 */
package com.data.panduola.bean;

/*****
 * 
 *
 * 应用点评bean类
 */
public class CommentBean {
	private int _id;
	private String userContent;//评论内容
	private String nickname;
	/**
	 * This is public, static and not final, so one value is shared by every instance and any code
	 * can change it.
	 */
	public static String label = "listComment";
	/**
	 * The boxed Float can be null when no score was set; unboxing it to a float would then throw.
	 */
	private Float comStar;//评分
	private String createTime;//评论发表时间
	private String mobileType;//终端类型 
	private int commentCount;//评论总数
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getUserContent() {
		return userContent;
	}
	
	public Float getComStar() {
		return comStar;
	}
	public void setComStar(Float comStar) {
		this.comStar = comStar;
	}
	public void setUserContent(String userContent) {
		this.userContent = userContent;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getMobileType() {
		return mobileType;
	}
	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	
}
