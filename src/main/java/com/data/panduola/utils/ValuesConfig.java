/*
 * Resolves string, color and drawable resource ids through the context stored in
 * PanduolaApplication.appContext, which must be set before any call.
 */
package com.data.panduola.utils;

import android.graphics.drawable.Drawable;

import com.data.panduola.PanduolaApplication;

public class ValuesConfig {
	
	public static String getStringConfig(int id){
		return PanduolaApplication.appContext.getString(id);
	}
	
	public static int getColorConfig(int id){
		return PanduolaApplication.appContext.getResources().getColor(id);
	}
	
	public static Drawable getDrawableConfig(int ResourcesId){
		return PanduolaApplication.appContext.getResources().getDrawable(ResourcesId);
	}
	
}
