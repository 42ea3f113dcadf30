/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Callbacks of one request, all called on the main thread. The handler's state is already set to
 * the matching HttpHandler.State when each one runs.
 */
public abstract class RequestCallBack<T> {

	public RequestCallBack() {
	}

	/**
	 * The callers pass a Context as a tag but never read it back.
	 */
	public RequestCallBack(Object userTag) {
	}

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public void onCancelled() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
