/*
 * Holds one boolean message flag, public and exposed through accessors.
 */
package com.data.panduola.bean;

public class BaseBean {
	public boolean message;

	public boolean isMessage() {
		return message;
	}

	public void setMessage(boolean message) {
		this.message = message;
	}

}
