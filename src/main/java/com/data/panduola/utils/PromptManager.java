/*
 * Shows short toasts and three kinds of dialog with fixed Chinese titles and button texts. Each
 * method builds and shows its UI immediately, so it must run on the UI thread.
 */
package com.data.panduola.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

/**
 * 提示：Toast、错误对话框、无网络对话框、进度对话框
 */
public class PromptManager {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 只有一个"确定"按钮的错误提示框
	 */
	public static void showErrorDialog(Context context, String msg) {
		// A null listener on the positive button means a click only dismisses the dialog.
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("确定", null)
				.show();
	}

	/**
	 * 无网络提示框，"设置网络"打开系统的网络设置
	 */
	public static void showNoNetWork(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("当前网络不可用，请检查网络设置")
				.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system wireless settings screen; the click also dismisses the
						// dialog, as it does for any AlertDialog button.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 显示进度对话框
	 * @param style ProgressDialog.STYLE_SPINNER(0) 或 STYLE_HORIZONTAL(1)
	 * @return 已显示的对话框，由调用者关闭
	 */
	public static ProgressDialog showProgressDialog(Context context, int style) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(style);
		dialog.setTitle("提示");
		dialog.setMessage("请稍候...");
		// show is called before returning, so the caller only needs to dismiss the dialog.
		dialog.show();
		return dialog;
	}
}
