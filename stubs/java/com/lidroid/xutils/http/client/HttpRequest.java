/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils.http.client;

/**
 * Only holds the request methods: the callers send POST, downloads use GET.
 */
public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		/**
		 * xUtils also has PUT, DELETE, HEAD and others.
		 */
		GET, POST
	}
}
