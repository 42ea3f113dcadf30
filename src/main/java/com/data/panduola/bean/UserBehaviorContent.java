/*
 * Holds one behaviour event for statistics: an operation string and an int type code. This class
 * defines no code values.
 */
package com.data.panduola.bean;

/**
 * 用户行为统计内容
 */
public class UserBehaviorContent {

	private String operation;
	private int type;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
