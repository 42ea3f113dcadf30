/*
 * Checked exception with the four usual Exception constructors; it carries only a message and/or
 * cause and holds no state beyond its serialVersionUID.
 */
package com.data.panduola.exception;

/**
 *   检测更新中的一些操作
 *   是否联网成功     json 是否成功
 * 成功是否 是有更新              
 *
 */
public class NoUpdateException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public NoUpdateException() {
	}

	public NoUpdateException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NoUpdateException(String detailMessage) {
		super(detailMessage);
	}

	public NoUpdateException(Throwable throwable) {
		super(throwable);
	}
}
