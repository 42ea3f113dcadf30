/*
 * Keeps one lazily created xUtils BitmapUtils shared by all getters, built with the app image
 * cache directory, half of the memory cache share and a disk cache of 500 * 1024 bytes. The icon,
 * banner and custom getters change that same instance's default loading image, failure image and
 * RGB_565 bitmap config on every call. So the defaults hold until the next such call replaces
 * them. getBitmapUtils(Context) only ensures the instance exists and leaves its settings as they
 * are.
 */
package com.data.panduola.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.data.panduola.ConstantValue;
import com.data.panduola.R;
import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {

	/**
	 * The private constructor means the class is used only through its static getters.
	 */
	private BitmapHelp() {
	}
	
	/**
	 * Created by whichever getter runs first; the context passed then is the one the instance
	 * keeps, and later contexts are ignored.
	 */
	private static BitmapUtils bitmapUtils;

	/**
	 * 方法描述：单例BitmapUtils
	 * @param appContext
	 * @return BitmapUtils
	 */
	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext,
					ConstantValue.IMAGE_CACHE_DIR, 0.5f, 500 * 1024);
		}
		return bitmapUtils;
	}
	
	
	/**
	 * 方法描述：单例BitmapUtils取得应用icon
	 * @param appContext
	 * @return BitmapUtils
	 * @see BitmapHelp#getBitmapUtils
	 */
	public static BitmapUtils getAppIconBitmapUtils(Context appContext) {
		
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext,
					ConstantValue.IMAGE_CACHE_DIR, 0.5f, 500 * 1024);
		}
		// RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory at the cost of
		// alpha.
		bitmapUtils.configDefaultLoadingImage(R.drawable.ditanbar_app_default_icon);  
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ditanbar_app_default_icon);  
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		return bitmapUtils;
	}
	
	
	public static BitmapUtils getBannerBitmapUtils(Context appContext) {
		
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext,
					ConstantValue.IMAGE_CACHE_DIR, 0.5f, 500 * 1024);
		}
		// The banner defaults replace the icon defaults on the shared instance, so later icon
		// loads use this image until getAppIconBitmapUtils runs again.
		bitmapUtils.configDefaultLoadingImage(R.drawable.ditanbar_public_empty);  
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ditanbar_public_empty);  
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		return bitmapUtils;
	}
	
	
	/**
	 * Caller-supplied resource ids become the shared instance's defaults for every later load.
	 */
	public static BitmapUtils getBitmapUtils(Context appContext,int defaultLoadingImage,int defaultLoadFailedImage) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext,
					ConstantValue.IMAGE_CACHE_DIR, 0.5f, 500 * 1024);
		}
		bitmapUtils.configDefaultLoadingImage(defaultLoadingImage);  
		bitmapUtils.configDefaultLoadFailedImage(defaultLoadFailedImage);  
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		return bitmapUtils;
	}
	
}
