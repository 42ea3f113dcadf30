/*
 * Adds nothing; it shows the same spinning-arc layout as LoadHeadImageDialog.
 */
package com.data.panduola.ui.view;

import android.content.Context;

/**
 * 检查新版本时的加载中对话框，与 LoadHeadImageDialog 相同
 */
public class LoadPackageVersionDialog extends LoadHeadImageDialog {

	public LoadPackageVersionDialog(Context context, int theme) {
		super(context, theme);
	}

}
