package com.data.panduola.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用安装 监控：注册 ACTION_PACKAGE_ADDED（数据 scheme 为 "package"）
 */
public abstract class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Upgrades also arrive here with EXTRA_REPLACING true, and they are passed on as well.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			// 数据为 "package:包名"
			handleReceiver(intent.getData().getSchemeSpecificPart());
		}
	}

	/**
	 * @param packageName 安装的应用的包名
	 */
	public abstract void handleReceiver(String packageName);
}
