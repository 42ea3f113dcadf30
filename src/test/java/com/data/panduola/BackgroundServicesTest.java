/*
 * Tests the core service and the receivers its alarms fire. Creating `CoreService` schedules the
 * run-state, core and push alarms; firing the push alarm polls the server and posts a notification
 * whose tap opens the app's details page and reports the click. The push setting and the network
 * state gate the poll, a run-state sample can lengthen the push interval for the next start, and
 * the cache task cleans a large cache, prefetches lists and posts an update notice. Services
 * started in a test are kept in `services` so each is destroyed after it.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.data.panduola.bean.SettingInfo;
import com.data.panduola.engine.impl.SetMarkImpl;
import com.data.panduola.receiver.AlarmApkRunStateReceiver;
import com.data.panduola.receiver.AlarmPushReceiver;
import com.data.panduola.service.CoreService;
import com.data.panduola.utils.PreferencesUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.cache.AppCacheEntity;

/** Cache service and list prefetch, push with its alarms and interval (its notification opens the details page). */
public class BackgroundServicesTest extends AppTestBase {

	/**
	 * Fields are set per test instance, so each test reads managers from the application
	 * Robolectric set up for it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Every service created through `core()` is kept here so `stopServices` destroys it, ending
	 * its alarms and scheduled tasks.
	 */
	private final List<ServiceController<CoreService>> services = new ArrayList<ServiceController<CoreService>>();

	/** Starts the core service as ApkService asks for it; each is stopped after the test. */
	private CoreService core() {
		// `create()` alone runs `onCreate`, which is where the alarms and the cache service are
		// set up.
		services.add(Robolectric.buildService(CoreService.class).create());
		return services.get(services.size() - 1).get();
	}

	@After
	public void stopServices() {
		for (ServiceController<CoreService> service : services) {
			service.destroy();
		}
	}

	/**
	 * Alarms are matched by the component class named in the saved intent of their pending intent;
	 * when none matches, null is returned and a caller's `.operation` or `.getIntervalMs()`
	 * throws.
	 */
	private ScheduledAlarm alarmFor(Class<?> component) {
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent target = shadowOf(alarm.operation).getSavedIntent();
			if (target.getComponent().getClassName().equals(component.getName())) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * The default settings are copied with the app-inform, upgrade and cache-clean switches all
	 * set to the same value, true or false.
	 */
	private static SettingInfo settings(boolean on) {
		SettingInfo info = new SettingInfo().getDefaultSettingInfo();
		String value = String.valueOf(on);
		info.setIsAacceptAppInform(value);
		info.setIsAppUpgrade(value);
		info.setIsCleanCache(value);
		return info;
	}

	@Test
	public void pushAlarmShowsTheRecommendationWhichOpensItsAppAndReportsTheClick() throws Exception {
		core();
		// Creating the service schedules the run-state sample every 60000 ms and the core service
		// every 300000 ms.
		assertEquals(60000L, alarmFor(AlarmApkRunStateReceiver.class).getIntervalMs());
		assertEquals(300000L, alarmFor(CoreService.class).getIntervalMs());
		alarmFor(AlarmPushReceiver.class).operation.send();
		// The push is fetched in the background, so the notification is awaited under the id the
		// app uses for push notices.
		waitFor(() -> shadowOf(notifications).getNotification(1314520) != null);
		Notification shown = shadowOf(notifications).getNotification(1314520);
		assertEquals("畅聊新版上线", shown.tickerText.toString());
		// Sending the content intent starts the details activity, whose intent names the pushed
		// app "a06".
		shown.contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals("a06", open.getStringExtra("id"));
		// The started class is built with its intent, and the page counts as loaded once the
		// category text appears.
		waitText(Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(android.app.Activity.class), open)
				.setup().get(), "分类：社交通讯");
		// Opening from the notification reports the push with its cpId "p1".
		waitFor(() -> !server.received("msgPushReport").isEmpty());
		assertEquals("p1", server.received("msgPushReport").get(0).get("cpId"));
		// The next poll brings the next recommendation, and its notification opens that app.
		alarmFor(AlarmPushReceiver.class).operation.send();
		// The notification with the same id is replaced, so the ticker text tells the second push
		// from the first.
		waitFor(() -> "本周游戏推荐".equals(shadowOf(notifications).getNotification(1314520).tickerText));
		shadowOf(notifications).getNotification(1314520).contentIntent.send();
		assertEquals("g01", shadowOf(app).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void noPushIsAskedForWhenSwitchedOffOrOffline() throws Exception {
		// The first receive runs with the inform switch off; the second with it on but no active
		// network.
		SetMarkImpl.getInstance().addMark(settings(false));
		Intent alarm = new Intent(app, AlarmPushReceiver.class).setAction("com.data.panduola.alarm.pushservice.action");
		new AlarmPushReceiver().onReceive(app, alarm);
		SettingInfo on = SetMarkImpl.getInstance().findMark();
		on.setIsAacceptAppInform("true");
		SetMarkImpl.getInstance().updateMark(on);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new AlarmPushReceiver().onReceive(app, alarm);
		// Neither receive asked the server for a push, and no notification was posted.
		assertTrue(server.received("msgPush").isEmpty());
		assertNull(shadowOf(notifications).getNotification(1314520));
	}

	@Test
	public void runStateSampleLengthensThePushIntervalForTheNextStart() throws Exception {
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		// A cached importance marks the app's process as in the background when the run-state
		// sample is taken.
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
		core();
		alarmFor(AlarmApkRunStateReceiver.class).operation.send();
		idle();
		// The sample stores a push interval of 600000 ms in preferences rather than changing the
		// current alarm.
		assertEquals(600000, PreferencesUtils.getInt(app, "push_interval", 0));
		core();
		// A second service start reads the stored interval when it schedules the push alarm.
		assertEquals(600000L, alarmFor(AlarmPushReceiver.class).getIntervalMs());
	}

	@Test
	public void cacheServiceCleansABigCachePrefetchesListsAndNotifiesUpdates() throws Exception {
		SetMarkImpl.getInstance().addMark(settings(true));
		// Two apps awaiting update are recorded, which the update notice must report.
		PreferencesUtils.putInt(app, "updateApks", 2);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		PackageManager pm = app.getPackageManager();
		PackageStats stats = new PackageStats(app.getPackageName());
		// A cache of 30 MB, 31457280 bytes, makes the service clean the cache, which deletes the
		// file created next.
		stats.cacheSize = 30L * 1024 * 1024;
		shadowOf(pm).addPackage(pm.getPackageInfo(app.getPackageName(), 0), stats);
		final File cached = new File(app.getCacheDir(), "old-list.json");
		new FileOutputStream(cached).close();
		CoreService core = core();
		waitFor(() -> !cached.exists());
		// The update check and prefetch run every three hours; run that task now.
		run(scheduled(core, "notifyTask"));
		Notification update = shadowOf(notifications).getNotification(0);
		assertEquals("您有2款应用需要更新！", shadowOf(update).getContentText());
		// With update notices switched off, the next service start's check shows none.
		notifications.cancelAll();
		SettingInfo off = SetMarkImpl.getInstance().findMark();
		off.setIsAppUpgrade("false");
		SetMarkImpl.getInstance().updateMark(off);
		// A new service instance is built, so its check reads the updated settings.
		run(scheduled(core(), "notifyTask"));
		assertNull(shadowOf(notifications).getNotification(0));
		Map<String, String> rows = new java.util.HashMap<String, String>();
		for (AppCacheEntity e : DbUtils.create(app).findAll(AppCacheEntity.class)) {
			rows.put(e.getid(), e.getJsonStr());
		}
		// The prefetch left six cached list responses in the database, keyed by request.
		assertEquals(6, rows.size());
		assertTrue(rows.get("oneMenuProductGetBoutiqueProduct.action14F6FC4C9-9B67-4EF3-B9FC-B34E3178A9A6").contains("listProduct"));
	}

	private static void run(Runnable task) throws Exception {
		// Running the task on a new thread rather than the test thread keeps the looper free;
		// `join` waits for its end.
		Thread worker = new Thread(task);
		worker.start();
		worker.join();
	}

	private static Runnable scheduled(CoreService core, String name) throws Exception {
		// The cache service is held in a private field of `CoreService`, and the named task in a
		// private field of that service's own class.
		Field service = CoreService.class.getDeclaredField("m_ClearCacheService");
		service.setAccessible(true);
		Object clear = service.get(core);
		Field task = clear.getClass().getDeclaredField(name);
		task.setAccessible(true);
		return (Runnable) task.get(clear);
	}
}
