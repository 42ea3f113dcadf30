/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A finished response: the body as a String, or the downloaded File, and the response headers.
 */
public class ResponseInfo<T> {

	/**
	 * xUtils also gives the status code and content length.
	 */
	public final T result;
	private final Map<String, List<String>> headers;

	ResponseInfo(T result, Map<String, List<String>> headers) {
		this.result = result;
		this.headers = headers;
	}

	public Header[] getHeaders(String name) {
		List<Header> list = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			if (name.equalsIgnoreCase(header.getKey())) {
				for (String value : header.getValue()) {
					list.add(new BasicHeader(header.getKey(), value));
				}
			}
		}
		return list.toArray(new Header[list.size()]);
	}
}
