/*
 * Static shortcut that passes a toast message unchanged to PromptManager.showToast.
 */
package com.data.panduola.ui.utils;

import android.content.Context;

import com.data.panduola.utils.PromptManager;

public class ToastUtils {

	/**
	 * 同 PromptManager.showToast
	 */
	public static void showToast(Context context, String msg) {
		PromptManager.showToast(context, msg);
	}
}
