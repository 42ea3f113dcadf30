/*
 * Supplies a second lazily created xUtils BitmapUtils, separate from BitmapHelp's, with the same
 * cache directory, memory share and disk size. Instance and static getters use one static field,
 * so every BitmapHelpSearch object and the static methods share a single loader. The icon, banner
 * and custom getters reset that loader's default loading image, failure image and RGB_565 config
 * on each call. getBitmapUtils(Context) only creates the loader if needed.
 */
package com.data.panduola.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.data.panduola.ConstantValue;
import com.data.panduola.R;
import com.lidroid.xutils.BitmapUtils;

public class BitmapHelpSearch implements BitmapHelpInterface {

	/**
	 * Public and static, so any code can read or replace this loader; the getters rebuild it only
	 * when it is null.
	 */
	public static BitmapUtils bitmapUtils;

	@Override
	public BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext,
					ConstantValue.IMAGE_CACHE_DIR, 0.5f, 500 * 1024);
		}
		return bitmapUtils;
	}
	
	
	public static BitmapUtils getAppIconBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext,
					ConstantValue.IMAGE_CACHE_DIR, 0.5f, 500 * 1024);
		}
		// These defaults stay on the shared loader until getBannerBitmapUtils or the custom getter
		// overwrites them.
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
		bitmapUtils.configDefaultLoadingImage(R.drawable.ditanbar_public_empty);  
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ditanbar_public_empty);  
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		return bitmapUtils;
	}
	
	
	/**
	 * Same lazy creation as the other getters, then the caller's images become the defaults for
	 * all later loads.
	 */
	public BitmapUtils getBitmapUtils(Context appContext,
			int defaultLoadingImage, int defaultLoadFailedImage) {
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
