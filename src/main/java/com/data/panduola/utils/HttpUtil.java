/*
 * Sends form-encoded POST requests over HttpURLConnection and returns the response body as UTF-8
 * text. doPost builds the whole body first, sends it with a fixed length, then reads the reply
 * through IOUtils.read, which also closes the input stream.
 */
package com.data.panduola.utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 同步 HTTP 请求，须在子线程中调用
 */
public class HttpUtil {

	private static final String ENCODING = "UTF-8";
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * 以表单（application/x-www-form-urlencoded）POST 参数
	 * @param params 可为null，此时请求体为空
	 * @return 响应体文本
	 * @throws Exception 网络异常或响应码不是 200
	 */
	public static String doPost(String url, List<NameValuePair> params) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), ENCODING)).append('=');
				// A null value is sent as a bare name with an empty value; pairs (a, 1) and (b,
				// null) give a=1&b=.
				if (pair.getValue() != null) {
					body.append(URLEncoder.encode(pair.getValue(), ENCODING));
				}
			}
		}
		byte[] data = body.toString().getBytes(ENCODING);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + ENCODING);
			// The body length is known in advance, so the request carries a Content-Length header
			// and is neither buffered nor chunked.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("doPost " + url + " response code " + code);
			}
			return new String(IOUtils.read(conn.getInputStream()), ENCODING);
		} finally {
			conn.disconnect();
		}
	}
}
