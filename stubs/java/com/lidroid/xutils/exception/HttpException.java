/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils.exception;

/**
 * Handed to RequestCallBack.onFailure; the callers only log it.
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * xUtils also keeps the status as an exception code; here it is only in the message.
	 */
	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
