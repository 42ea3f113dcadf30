/*
 * Reports whether the app's process is in the foreground, whether the app still has tasks, and
 * whether the lock screen is showing. Each call queries the system services afresh and keeps no
 * state. isAppForegroud depends on getAppProcess, which scans the running processes for one named
 * exactly like the package.
 */
package com.data.panduola.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import java.util.List;

/**
 * 本应用的运行状态：是否在前台、是否在运行，以及屏幕是否锁定
 */
public class ApkIsRunStateUtils {

	/**
	 * @return 本应用的进程在前台时为 true
	 */
	public static boolean isAppForegroud(Context context) {
		ActivityManager.RunningAppProcessInfo info = getAppProcess(context);
		return info != null
				&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	/**
	 * 接收广播时进程总在运行，所以这里看的是本应用是否还有任务（打开过且未退出的界面）
	 * @return 本应用有任务时为 true
	 */
	public static boolean isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return !am.getAppTasks().isEmpty();
	}

	/**
	 * @return 锁屏界面正在显示时为 true
	 */
	public static boolean isScreenLocked(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km.inKeyguardRestrictedInputMode();
	}

	/**
	 * @return 本应用的进程信息，不在运行时为null
	 */
	private static ActivityManager.RunningAppProcessInfo getAppProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses may return null. In that case the method falls through to null,
		// and isAppForegroud answers false.
		if (processes != null) {
			String packageName = context.getPackageName();
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (packageName.equals(info.processName)) {
					return info;
				}
			}
		}
		return null;
	}
}
