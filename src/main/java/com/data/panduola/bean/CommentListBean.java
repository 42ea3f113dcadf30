/*
 * Groups the reviews of one item with its star summary.
 */
package com.data.panduola.bean;

import java.util.ArrayList;
import java.util.List;

/*****
 * 评论bean类
 *
 */
public class CommentListBean {

	private  int _id;
	/**
	 * Both fields start as empty objects, so the getters return non-null values unless a setter
	 * passes null.
	 */
	private List<CommentBean> commentBeanList = new ArrayList<CommentBean>();
	private CommentStarBean starBean = new CommentStarBean();
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	
	public List<CommentBean> getCommentBeanList() {
		return commentBeanList;
	}
	public void setCommentBeanList(List<CommentBean> commentBeanList) {
		// The list is stored as passed, so later changes to the caller's list show up here.
		this.commentBeanList = commentBeanList;
	}
	public CommentStarBean getStarBean() {
		return starBean;
	}
	public void setStarBean(CommentStarBean starBean) {
		this.starBean = starBean;
	}
	
}
