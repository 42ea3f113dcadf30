/*
 * Sets a repeating wakeup alarm that starts CoreService and cancels it in onDestroy. The caller
 * calls both methods.
 */
package com.data.panduola.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.data.panduola.GlobalParams;
import com.data.panduola.utils.LoggerUtils;

/**
 * 保活：定时闹钟反复启动 CoreService，进程被杀后核心服务也会被重新拉起
 */
public class KeepAliveService {

	private AlarmManager keepAliveAM = null;
	private PendingIntent keepAlivePI = null;

	public void onCreate(Context context) {
		LoggerUtils.i("KeepAliveService onCreate");
		keepAliveAM = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, CoreService.class);
		// Request code 0 and no flags return the same PendingIntent for the same Intent, so
		// calling onCreate again replaces the alarm instead of adding a second one.
		keepAlivePI = PendingIntent.getService(context, 0, intent, 0);
		// MINUTE_INTERVAL * 5 is 300000 ms and serves as both the first delay and the period. The
		// elapsed-realtime clock counts sleep time, and the wakeup type wakes the device.
		keepAliveAM.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + GlobalParams.MINUTE_INTERVAL * 5,
				GlobalParams.MINUTE_INTERVAL * 5, keepAlivePI);
	}

	public void onDestroy() {
		LoggerUtils.i("KeepAliveService onDestroy");
		// The null checks cover onDestroy being called before onCreate.
		if (keepAliveAM != null && keepAlivePI != null) {
			keepAliveAM.cancel(keepAlivePI);
		}
	}
}
