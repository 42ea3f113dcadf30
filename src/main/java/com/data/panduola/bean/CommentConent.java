/*
 * Holds a success flag and a string payload, read and written only through the plain accessors.
 */
package com.data.panduola.bean;

public class CommentConent {
	private boolean message;
	private String data;
	public String getData() {
		return data;
	}

	public boolean isMessage() {
		return message;
	}
	public void setMessage(boolean message) {
		this.message = message;
	}
	public void setData(String data) {
		this.data = data;
	}
	

}
