/*
 * Receives a loaded Bitmap together with the string id it belongs to.
 */
package com.data.panduola.engine.interf;

import android.graphics.Bitmap;

/**
 * 处理Loader 过后的 Photo  方法处理
 * 
 *
 */
public interface PhotoFileLoadercallbackInterface {

	public void photoLoaded(String id, Bitmap bitmap);
}
