/*
 * Keeps decoded bitmaps in a process-wide in-memory map keyed by the file name taken from each
 * URL. The map is capped at 100 entries, and the oldest insertion is dropped first. The class also
 * clears cached files on external and internal storage. Callers get the shared instance from
 * getInstance; clearFromMemory discards it, so the next getInstance builds a fresh one with new
 * maps.
 */
package com.data.panduola.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.data.panduola.ConstantValue;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class CacheManager {

	/**
	 * Caps entries in the in-memory map, not files on the card.
	 */
	private static final int MAX_IMAGE_IN_SDCARD = 100;

	private static CacheManager mInstance;
	private LinkedHashMap<String, Bitmap> mDrawableMap = new LinkedHashMap<String, Bitmap>();
	/**
	 * Wraps the same map that mDrawableMap holds, so both fields reach one set of bitmaps.
	 */
	private SoftReference<LinkedHashMap<String, Bitmap>> mDrawableCache = new SoftReference<LinkedHashMap<String, Bitmap>>(mDrawableMap);

	/** 最新获得的图标 **/
	private ArrayList<String> mNewIcons = new ArrayList<String>();

	private CacheManager() {
	}

	/** 获得单态模式对象 */
	public static CacheManager getInstance() {
		if (mInstance == null) {
			mInstance = new CacheManager();
		}
		return mInstance;
	}

	/**
	 * 获取内存的软引用.
	 */
	private LinkedHashMap<String, Bitmap> getMemoCache() {
		if (mDrawableCache == null) {
			mDrawableCache = new SoftReference<LinkedHashMap<String, Bitmap>>(mDrawableMap);
			return mDrawableMap;
		}
		return mDrawableCache.get();
	}

	/**
	 * 检查是否在内存缓存中存在.
	 */
	public boolean existsDrawable(String url) {
		HashMap<String, Bitmap> cache = getMemoCache();
		String iconName =  StringFormatter.getFileNameFromUrl(url);
		// Keys are file names from StringFormatter, so URLs that map to the same name share one
		// entry.
		if (cache.containsKey( iconName)) {
			return true;
		}
		return false;
	}

	/** 图片加入缓存 */
	public synchronized void cacheDrawable(String url, Bitmap drawable) {
		if (drawable == null) {
			return;
		}
		LinkedHashMap<String, Bitmap> cache = getMemoCache();
		// A null map, as from a cleared soft reference, makes the call a silent no-op.
		if (cache == null) {
			return;
		}

		String iconName =  StringFormatter.getFileNameFromUrl(url);

		// Below the cap a put adds or replaces. At 100 entries, LinkedHashMap iteration starts
		// from the earliest inserted key, which is removed before the new bitmap goes in; for
		// example, the 101st distinct name evicts the first.
		if (cache.size() < MAX_IMAGE_IN_SDCARD) {
			cache.put(iconName, drawable);
		} else {
			// 缓存已满时移除最早加入的一张
			Iterator<String> iterator = cache.keySet().iterator();
			if (iterator.hasNext()) {
				String oldBitmapUrl = iterator.next();
				cache.remove(oldBitmapUrl);
				cache.put(iconName, drawable);
			}
		}
	}

	/**
	 * 从缓存中获取bitmap
	 * 
	 * @param url
	 * @return 缓存中的bitmap，不存在时为null
	 */
	public Bitmap getDrawableFromCache(String url) {
		String iconName =  StringFormatter.getFileNameFromUrl(url);
		HashMap<String, Bitmap> cache = getMemoCache();
		return cache.get(iconName);
	}

	/** 清理图片缓存 */
	public void clearFromMemory() {

		if (mNewIcons != null) {
			mNewIcons.clear();
		}
		if (mDrawableMap != null) {
			mDrawableMap.clear();
			mDrawableMap = null;
		}

		if (mDrawableCache != null) {
			mDrawableCache.clear();
			mDrawableCache = null;
		}
		mInstance = null;
	}

	/** 从SD卡清理磁盘缓存中的文件 */
	public void clearFromFile() {
		// Runs off the calling thread and deletes only entries directly inside the two
		// external-storage directories, with no descent into subdirectories.
		Thread clearTask = new Thread() {
			public void run() {
				File cacheImg = new File(Environment.getExternalStorageDirectory(), ConstantValue.IMAGE_CACHE_DIR);
				if(cacheImg.exists()){
					for (File file : cacheImg.listFiles()) {
						LoggerUtils.i("清理的图片缓存目录的文件" + file.getName());
						file.delete();
					}
				}
				File cacheCLIENTDATABASE = new File(Environment.getExternalStorageDirectory(), ConstantValue.CLIENT_DATA_BASE_PATH);
				if(cacheCLIENTDATABASE.exists()){
					for (File file : cacheCLIENTDATABASE.listFiles()) {
						LoggerUtils.i("清理的本应用基础缓存目录的文件" + file.getName());
						file.delete();
					}
				}
			};
		};
		clearTask.setPriority(Thread.MAX_PRIORITY);
		clearTask.start();

	}

	/**
	 * Deletes the top-level entries of the system download cache and this app's internal cache;
	 * the null checks cover directories that cannot be listed.
	 */
	public static void clearCache(Context context) {
		File dfile = Environment.getDownloadCacheDirectory();
		File[] files = dfile.listFiles();
		if (files != null) {
			for (File f : files) {
				LoggerUtils.i("清理的下载缓存目录的文件" + f.getName());
				f.delete();
			}
		}
		files = context.getCacheDir().listFiles();
		if (files != null) {
			for (File f : files) {
				LoggerUtils.i("清理的Rom Cache缓存目录的文件" + f.getName());
				f.delete();
			}
		}
	}
}
