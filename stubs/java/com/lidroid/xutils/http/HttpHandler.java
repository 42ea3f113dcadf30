/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * One request over HttpURLConnection (so the JVM's http.proxyHost/http.proxyPort apply), run on an
 * HttpUtils worker thread. Query-string parameters go on the URL; a POST sends an empty body, or a
 * multipart/form-data body when files were added. A download (GET) writes to its target file and,
 * with autoResume, asks for the rest of an existing file with a Range header and appends what a
 * 206 answer sends. Progress and the result are posted to the main looper; the state is set just
 * before each callback, and nothing more is called once the handler is cancelled.
 */
public class HttpHandler<T> implements Runnable {

	/**
	 * Ordered so that every unfinished state is below SUCCESS (the callers query state < SUCCESS).
	 */
	public enum State {
		WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

		private final int value;

		State(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		public static State valueOf(int value) {
			for (State state : values()) {
				if (state.value == value) {
					return state;
				}
			}
			return null;
		}
	}

	private static final int TIMEOUT = 15 * 1000;
	private static final long LOADING_RATE = 1000;

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final String target;
	private final boolean autoResume;
	private final boolean autoRename;
	private final RequestCallBack<T> callback;

	private volatile State state = State.WAITING;
	private volatile boolean cancelled;
	private long lastLoadingTime;

	/**
	 * A request whose body is read as a String.
	 */
	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callback) {
		this(method, url, params, null, false, false, callback);
	}

	/**
	 * A download of url into the file target.
	 */
	public HttpHandler(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callback) {
		this(HttpRequest.HttpMethod.GET, url, null, target, autoResume, autoRename, callback);
	}

	private HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String target,
			boolean autoResume, boolean autoRename, RequestCallBack<T> callback) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callback = callback;
	}

	public State getState() {
		return state;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Stops the request: the state becomes CANCELLED and onCancelled is called at once; a partly
	 * downloaded file is kept for a later resume.
	 */
	public void cancel() {
		cancelled = true;
		state = State.CANCELLED;
		callback.onCancelled();
	}

	/**
	 * Sends the request on the calling thread and returns its open response.
	 */
	public ResponseStream sendSync() throws HttpException {
		try {
			HttpURLConnection connection = connect(0);
			checkStatus(connection);
			return new ResponseStream(connection);
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		if (cancelled) {
			return;
		}
		publish(State.STARTED, 0, 0, null, null);
		HttpURLConnection connection = null;
		try {
			long start = 0;
			if (target != null && autoResume && new File(target).isFile()) {
				start = new File(target).length();
			}
			connection = connect(start);
			checkStatus(connection);
			Object result = target == null ? readString(connection) : readFile(connection, start);
			if (!cancelled) {
				publish(State.SUCCESS, 0, 0, new ResponseInfo<T>((T) result, connection.getHeaderFields()), null);
			}
		} catch (HttpException e) {
			publish(State.FAILURE, 0, 0, null, e);
		} catch (IOException e) {
			publish(State.FAILURE, 0, 0, null, new HttpException(e));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private HttpURLConnection connect(long rangeStart) throws IOException {
		StringBuilder fullUrl = new StringBuilder(url);
		if (params != null && !params.getQueryStringParams().isEmpty()) {
			fullUrl.append(fullUrl.indexOf("?") < 0 ? '?' : '&').append(encode(params.getQueryStringParams()));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setRequestMethod(method.name());
		if (rangeStart > 0) {
			connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
		}
		if (method == HttpRequest.HttpMethod.POST) {
			connection.setDoOutput(true);
			if (params != null && !params.fileParams.isEmpty()) {
				writeMultipart(connection);
			} else if (params != null && !params.bodyParams.isEmpty()) {
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(encode(params.bodyParams).getBytes("UTF-8"));
				out.close();
			} else {
				connection.getOutputStream().close();
			}
		}
		return connection;
	}

	/** The pairs as name=value (only the name when the value is null), URL-encoded and joined by '&'. */
	private static String encode(List<NameValuePair> pairs) throws IOException {
		StringBuilder out = new StringBuilder();
		for (NameValuePair pair : pairs) {
			out.append(out.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), "UTF-8"));
			if (pair.getValue() != null) {
				out.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return out.toString();
	}

	private void writeMultipart(HttpURLConnection connection) throws IOException {
		String boundary = "----HttpHandlerBoundary" + System.currentTimeMillis();
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		for (Map.Entry<String, File> param : params.fileParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
					+ "\"; filename=\"" + param.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(param.getValue());
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static void checkStatus(HttpURLConnection connection) throws IOException, HttpException {
		int code = connection.getResponseCode();
		if (code >= 300) {
			throw new HttpException(code + " " + connection.getResponseMessage());
		}
	}

	private String readString(HttpURLConnection connection) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(connection.getInputStream(), out, connection.getContentLength(), 0);
		return out.toString("UTF-8");
	}

	/**
	 * Appends to the target file when the server answers the Range with 206, else rewrites it.
	 */
	private File readFile(HttpURLConnection connection, long start) throws IOException {
		File file = new File(target);
		boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
		if (!append) {
			start = 0;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		int length = connection.getContentLength();
		OutputStream out = new FileOutputStream(file, append);
		try {
			copy(connection.getInputStream(), out, length < 0 ? -1 : start + length, start);
		} finally {
			out.close();
		}
		String disposition = connection.getHeaderField("Content-Disposition");
		if (autoRename && disposition != null && disposition.contains("filename=")) {
			String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
			File renamed = new File(file.getParentFile(), name);
			if (name.length() > 0 && file.renameTo(renamed)) {
				return renamed;
			}
		}
		return file;
	}

	/**
	 * Copies until the end or a cancel, reporting progress at the start, at most once a second, and
	 * at the end.
	 */
	private void copy(InputStream in, OutputStream out, long total, long current) throws IOException {
		loading(total, current, true);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while (!cancelled && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				loading(total, current, false);
			}
		} finally {
			in.close();
		}
		if (!cancelled) {
			loading(total, current, true);
		}
	}

	private void loading(long total, long current, boolean force) {
		long now = SystemClock.uptimeMillis();
		if (force || now - lastLoadingTime >= LOADING_RATE) {
			lastLoadingTime = now;
			publish(State.LOADING, total, current, null, null);
		}
	}

	private void publish(final State newState, final long total, final long current, final ResponseInfo<T> info,
			final HttpException error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				state = newState;
				switch (newState) {
				case STARTED:
					callback.onStart();
					break;
				case LOADING:
					callback.onLoading(total, current, false);
					break;
				case SUCCESS:
					callback.onSuccess(info);
					break;
				default:
					callback.onFailure(error, error.getMessage());
					break;
				}
			}
		});
	}
}
