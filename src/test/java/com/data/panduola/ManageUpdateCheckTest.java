/*
 * Runs the background update check end to end against the test server. ApkService sends the
 * installed apps, and ClearCacheService's notifyTask marks apps in PackageManagerImpl's table and
 * posts a notification. MainActivity later shows the number of pending updates on its badge. The
 * task is read from its private field and run by hand, so the test sets when it runs.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.data.panduola.activity.AppUpdateManagerActivity;
import com.data.panduola.bean.ApkUpdate;
import com.data.panduola.engine.impl.ApkService;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.service.ClearCacheService;
import com.lidroid.xutils.DbUtils;

/** The background update check: server list matched to installed apps, notification, update-count badge. */
public class ManageUpdateCheckTest extends DownloadTestBase {

	@Test
	public void updateCheckMarksInstalledAppsNotifiesAndShowsTheCount() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// weather is installed at 20 and ledger at 18; only weather is marked in the first round.
		install("org.demo.weather", 20);
		install("org.demo.ledger", 18);
		PackageManagerImpl.getInstance().getPackageInfo();
		PackageManagerImpl.getInstance().savePackageInfoToDb();
		ApkService apps = new ApkService();
		apps.setContext(app);
		// A delay of 0 sends at once; the wait ends when the server has seen exactly one
		// getAppUpdateStars request.
		apps.sendAppsInfoDelay(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.received("getAppUpdateStars").size() == 1;
			}
		});
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is registered before the task first runs.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ClearCacheService service = new ClearCacheService();
		service.onCreate(app);
		Field field = ClearCacheService.class.getDeclaredField("notifyTask");
		field.setAccessible(true);
		Runnable notifyTask = (Runnable) field.get(service);
		// After the first run weather has update state 1; the notification is checked after a
		// second run and must report one app.
		notifyTask.run();
		waitMarked("org.demo.weather");
		notifyTask.run();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("您有1款应用需要更新！", shadowOf(notification).getContentText().toString());
		// The notification's intent must open the update manager.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AppUpdateManagerActivity.class.getName(), open.getComponent().getClassName());

		// Reinstalling ledger at 17 instead of 18 and broadcasting it produces a statistics
		// report; waiting for that report means the broadcast was handled before the next run.
		install("org.demo.ledger", 17);
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.demo.ledger");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.statistics().size() == 1;
			}
		});
		notifyTask.run();
		waitMarked("org.demo.ledger");
		// After the next run ledger is marked as well, and an update entry exists for it.
		assertNotNull(DbUtils.create(app).findFirst(ApkUpdate.class, com.lidroid.xutils.db.sqlite.WhereBuilder.b("appPackage", "=", "org.demo.ledger")));
		service.onDestroy();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both marked apps count on the home badge, so it shows 2.
		assertEquals("2", ((TextView) main.findViewById(R.id.tv_update_num_pop)).getText().toString());
	}

	private static void waitMarked(final String pkg) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PackageManagerImpl.getInstance().getAppByPacakgeName(pkg).getAppUpdateState() == 1;
			}
		});
	}
}
