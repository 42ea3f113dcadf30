/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows images from URLs in views. A bitmap is looked up in the memory cache, then in the disk
 * cache directory (one file per URL, trimmed oldest first to the configured size), then fetched over
 * HttpURLConnection on a worker thread and decoded with BitmapFactory. The result is handed to the
 * callback on the main thread, the default one setting an ImageView's bitmap (another view's
 * background). A new display on the same view drops the earlier one still loading.
 */
public class BitmapUtils {

	private static final int TIMEOUT = 15 * 1000;
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "BitmapUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Context context;
	private final File diskCacheDir;
	private final long diskCacheSize;
	private final LruCache<String, Bitmap> memoryCache;
	private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
	private final Map<View, LoadTask<?>> tasks = new WeakHashMap<View, LoadTask<?>>();
	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
		this(context, new File(context.getCacheDir(), "xBitmapCache").getPath(), 0.25f, 50 * 1024 * 1024);
	}

	public BitmapUtils(Context context, String diskCachePath, float memoryCachePercent, int diskCacheSize) {
		this.context = context.getApplicationContext();
		this.diskCacheDir = new File(diskCachePath);
		this.diskCacheSize = diskCacheSize;
		this.memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * memoryCachePercent)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		this.loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		this.loadFailedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		this.bitmapConfig = config;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		if (callBack == null) {
			callBack = new SimpleBitmapLoadCallBack<T>();
		}
		LoadTask<?> previous = tasks.remove(container);
		if (previous != null) {
			previous.cancelled = true;
		}
		if (uri == null || uri.length() == 0) {
			callBack.onLoadFailed(container, uri, drawable(loadFailedImage));
			return;
		}
		Bitmap bitmap = memoryCache.get(uri);
		if (bitmap != null) {
			callBack.onLoadCompleted(container, uri, bitmap, displayConfig, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (loadingImage != 0) {
			callBack.setDrawable(container, drawable(loadingImage));
		}
		LoadTask<T> task = new LoadTask<T>(container, uri, callBack);
		tasks.put(container, task);
		EXECUTOR.execute(task);
	}

	/**
	 * Drops every load still running; their callbacks are not called.
	 */
	public void cancel() {
		for (LoadTask<?> task : tasks.values()) {
			task.cancelled = true;
		}
		tasks.clear();
	}

	@SuppressWarnings("deprecation")
	private Drawable drawable(int resId) {
		return resId == 0 ? null : context.getResources().getDrawable(resId);
	}

	private Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = bitmapConfig;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static byte[] fetch(String uri) {
		try {
			// Unlike xUtils, which reads a uri starting with "/" as a local file and one starting
			// with "assets/" as an app asset, this stub opens every uri as a URL and casts the
			// connection to HttpURLConnection.
			HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
			try {
				connection.setConnectTimeout(TIMEOUT);
				connection.setReadTimeout(TIMEOUT);
				return connection.getResponseCode() < 300 ? read(connection.getInputStream()) : null;
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private File diskFile(String uri) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b));
			}
			return new File(diskCacheDir, name.toString());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Stores the data, then deletes the least recently used files while the directory is over its
	 * size. A cache directory that cannot be written is skipped.
	 */
	private synchronized void saveToDisk(File file, byte[] data) {
		try {
			diskCacheDir.mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return;
		}
		File[] files = diskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
			}
		});
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		for (int i = 0; i < files.length && size > diskCacheSize; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}

	private final class LoadTask<T extends View> implements Runnable {
		final T container;
		final String uri;
		final BitmapLoadCallBack<T> callBack;
		volatile boolean cancelled;

		LoadTask(T container, String uri, BitmapLoadCallBack<T> callBack) {
			this.container = container;
			this.uri = uri;
			this.callBack = callBack;
		}

		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			File file = diskFile(uri);
			Bitmap bitmap = null;
			BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
			long fetched = 0;
			if (file.isFile()) {
				file.setLastModified(System.currentTimeMillis());
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = bitmapConfig;
				bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			}
			if (bitmap == null && !cancelled) {
				from = BitmapLoadFrom.URI;
				byte[] data = fetch(uri);
				if (data != null) {
					fetched = data.length;
					saveToDisk(file, data);
					bitmap = decode(data);
				}
			}
			final Bitmap result = bitmap;
			final BitmapLoadFrom loadFrom = from;
			final long total = fetched;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (cancelled || tasks.get(container) != LoadTask.this) {
						return;
					}
					tasks.remove(container);
					if (result == null) {
						callBack.onLoadFailed(container, uri, drawable(loadFailedImage));
						return;
					}
					memoryCache.put(uri, result);
					if (total > 0) {
						// xUtils reports progress through onLoading several times while the bytes
						// arrive; this stub calls it once, after the whole download, with total
						// and current both equal to the byte count.
						callBack.onLoading(container, uri, displayConfig, total, total);
					}
					callBack.onLoadCompleted(container, uri, result, displayConfig, loadFrom);
				}
			});
		}
	}
}
