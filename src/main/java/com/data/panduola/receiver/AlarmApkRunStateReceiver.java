/*
 * On its run-state alarm action, chooses a push polling interval from how the app is running and
 * stores it in preferences under push_interval, the same key AlarmPushReceiver logs. Foreground
 * gives 2 MINUTE_INTERVAL units, running with the screen locked gives 5, and not running gives 10.
 * When the app is running in the background with the screen unlocked, no branch stores anything
 * and the previous value stays.
 */
package com.data.panduola.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.data.panduola.GlobalParams;
import com.data.panduola.utils.ApkIsRunStateUtils;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PreferencesUtils;

/**
 * 更新 闹钟定时 记录器   记录  app 在前台或后台运行状态
 * 
 *
 */
public class AlarmApkRunStateReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("com.data.panduola.alarm.checkisrunstate.action")){
            // Dividing by 1000 and then 60 turns the stored millisecond value into minutes for the
            // log; when nothing is stored yet, the default of 2 units is shown.
            LoggerUtils.i("----------------->> onReceive() ,push interval = "
                    + PreferencesUtils.getInt(context, "push_interval", GlobalParams.MINUTE_INTERVAL * 2) / 1000 / 60);
            if (ApkIsRunStateUtils.isAppForegroud(context)) {
                PreferencesUtils.putInt(context, "push_interval", GlobalParams.MINUTE_INTERVAL * 2);
            } else if (ApkIsRunStateUtils.isAppRunning(context)
                    && ApkIsRunStateUtils.isScreenLocked(context)) {
                PreferencesUtils.putInt(context, "push_interval", GlobalParams.MINUTE_INTERVAL * 5);
            } else if (!ApkIsRunStateUtils.isAppRunning(context)) {
                PreferencesUtils.putInt(context, "push_interval", GlobalParams.MINUTE_INTERVAL * 10);
            } else if (ApkIsRunStateUtils.isScreenLocked(context)) {
                PreferencesUtils.putInt(context, "push_interval", GlobalParams.MINUTE_INTERVAL * 20);
            }
        }
    }
}
