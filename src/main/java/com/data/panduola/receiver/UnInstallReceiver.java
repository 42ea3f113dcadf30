package com.data.panduola.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用卸载 监控：注册 ACTION_PACKAGE_REMOVED（数据 scheme 为 "package"）
 */
public abstract class UnInstallReceiver extends BroadcastReceiver {

	/**
	 * Other actions that reach this receiver are ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// 覆盖安装（升级）时先发的 REMOVED 带 EXTRA_REPLACING，应用仍在，不算卸载
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
				&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			// 数据为 "package:包名"
			handleReceiver(intent.getData().getSchemeSpecificPart());
		}
	}

	/**
	 * @param packageName 卸载的应用的包名
	 */
	public abstract void handleReceiver(String packageName);
}
