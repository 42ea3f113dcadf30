/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils.exception;

/**
 * Checked, as the callers catch it around every DbUtils data method.
 */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * xUtils also has no-argument and message-with-cause constructors.
	 */
	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
