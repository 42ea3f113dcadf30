/*
 * Maps one push message to table push_notification: the push id, a title and description, and the
 * screen and item id to open on tap. The one-argument constructor fills only pushId and leaves the
 * other fields null and id at 0. That is enough for a row that only records a push id still
 * waiting to be reported.
 */
package com.data.panduola.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 推送消息；待上报的 pushId 保存在表 push_notification
 */
@Table(name = "push_notification")
public class PushNotificationBean {

	@Id
	private int id;
	@Column(column = "pushId")
	private String pushId;
	@Column(column = "name")
	private String name;
	@Column(column = "description")
	private String description;
	@Column(column = "activityName")
	private String activityName;
	@Column(column = "redirectId")
	private String redirectId;

	/**
	 * An empty constructor, so an instance can be created first and its fields filled one at a
	 * time.
	 */
	public PushNotificationBean() {
	}

	public PushNotificationBean(String pushId) {
		this.pushId = pushId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getRedirectId() {
		return redirectId;
	}

	public void setRedirectId(String redirectId) {
		this.redirectId = redirectId;
	}
}
