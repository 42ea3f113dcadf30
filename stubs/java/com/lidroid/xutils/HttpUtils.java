/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Sends requests and downloads on one thread pool shared by every HttpUtils (3 threads unless
 * configured); see HttpHandler for how a request runs.
 */
public class HttpUtils {

	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "HttpUtils");
					thread.setDaemon(true);
					return thread;
				}
			});

	/**
	 * In xUtils a size of 0 or less is ignored; here it goes straight to ThreadPoolExecutor, which
	 * throws IllegalArgumentException for such a size.
	 */
	public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
		if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
			EXECUTOR.setMaximumPoolSize(threadPoolSize);
			EXECUTOR.setCorePoolSize(threadPoolSize);
		} else {
			EXECUTOR.setCorePoolSize(threadPoolSize);
			EXECUTOR.setMaximumPoolSize(threadPoolSize);
		}
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack);
		EXECUTOR.execute(handler);
		return handler;
	}

	public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
		return new HttpHandler<String>(method, url, null, null).sendSync();
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
		return download(url, target, false, false, callback);
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callback) {
		return download(url, target, autoResume, false, callback);
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename, callback);
		EXECUTOR.execute(handler);
		return handler;
	}
}
