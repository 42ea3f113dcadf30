/*
 * Registers two repeating alarms that broadcast to receivers. AlarmApkRunStateReceiver fires every
 * GlobalParams.MINUTE_INTERVAL. AlarmPushReceiver fires at the "push_interval" preference, which
 * defaults to twice that interval. onCreate sets the context first because both registrations read
 * it.
 */
package com.data.panduola.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.data.panduola.GlobalParams;
import com.data.panduola.receiver.AlarmApkRunStateReceiver;
import com.data.panduola.receiver.AlarmPushReceiver;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PreferencesUtils;

public class PushService {

	private Context context;
	private AlarmManager runStateAM = null;
	private PendingIntent runStatePI = null;
	private AlarmManager pushAM = null;
	private PendingIntent pushPI = null;

	public void onCreate(Context _context) {
		LoggerUtils.i("----------------->>" + "onCreate()");
		context = _context;
		checkIsRunState();
		sendPushReceiver();
		LoggerUtils.i("pushservice onCreate");
	}

	private void sendPushReceiver() {
		pushAM = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent pushIntent = new Intent(context, AlarmPushReceiver.class);
		pushIntent.setAction("com.data.panduola.alarm.pushservice.action");
		// Both PendingIntents use request code 0 and no flags, but their component and action
		// differ, so they stay distinct. Calling onCreate again replaces each alarm instead of
		// adding one.
		pushPI = PendingIntent.getBroadcast(context, 0, pushIntent, 0);
		pushAM.setRepeating(AlarmManager.RTC_WAKEUP,
				SystemClock.elapsedRealtime(), PreferencesUtils.getInt(
						context, "push_interval",
						GlobalParams.MINUTE_INTERVAL * 2), pushPI);
	}

	private void checkIsRunState() {
		runStateAM = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent runStateIntent = new Intent(context,
				AlarmApkRunStateReceiver.class);
		runStateIntent.setAction("com.data.panduola.alarm.checkisrunstate.action");
		runStatePI = PendingIntent.getBroadcast(context, 0, runStateIntent, 0);
		runStateAM.setRepeating(AlarmManager.RTC_WAKEUP,
				SystemClock.elapsedRealtime(), GlobalParams.MINUTE_INTERVAL,
				runStatePI);
	}
}
