/*
 * Maps one activation record to table client_active. It has an int key and stores the creation
 * time as formatted text.
 */
package com.data.panduola.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 客户端激活记录
 */
@Table(name = "client_active")
public class ClientActive {

	@Id
	private int id;
	@Column(column = "create_time")
	private String create_time; // yyyy-MM-dd HH:mm:ss

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
