/*
 * Starts an activity in the caller's package by its full class name, then applies the shared
 * forward slide.
 */
package com.data.panduola.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

/**
 * 功能描述：切换到activity结合动画切换
 * 
 */

public class ActivityStartUtil {

	/**
	 * @param context 上文
	 * @param fullActivityName 全名称
	 */
	public static void start(Activity context,String fullActivityName){
		ComponentName comp=new ComponentName(context.getPackageName(),fullActivityName);
		Intent intent=new Intent();
		intent.setComponent(comp);
		context.startActivity(intent);
		// Must follow startActivity so this slide replaces the default transition.
		BaseAnimation.translateBetweenActivity(context);
	}
}
