/*
 * Contract for objects that supply a BitmapUtils for a given context.
 */
package com.data.panduola.ui.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public interface BitmapHelpInterface {
	
	public BitmapUtils getBitmapUtils(Context appContext);

}
