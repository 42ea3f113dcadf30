/*
 * Treats the user as logged in when the stored "loginstate" preference is non-empty.
 */
package com.data.panduola.utils;

import android.text.TextUtils;

import com.data.panduola.PanduolaApplication;

/**
 * 用户是否登录了
 */
public class IsLoginUtils {
	
	public static boolean isLogin() {
		
		String userId = PreferencesUtils.getString(PanduolaApplication.appContext, "loginstate");
		
		return !TextUtils.isEmpty(userId);
	}

}
