/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The open response of HttpUtils.sendSync.
 */
public class ResponseStream {

	/**
	 * xUtils's ResponseStream is itself an InputStream.
	 */
	private final HttpURLConnection connection;

	ResponseStream(HttpURLConnection connection) {
		this.connection = connection;
	}

	/**
	 * Reads the whole body as UTF-8 and closes the connection.
	 */
	public String readString() throws IOException {
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
