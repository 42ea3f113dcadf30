/*
 * Robolectric tests of the splash activity, each driving one or two launches through launch() and
 * checking what the splash wrote to its database and preferences, what it asked the server, and
 * which activity, service, dialog or broadcast it started. A first launch creates the boot record
 * and uploads the app list, and later launches are told apart from it by that record's boot count.
 * The self-update tests vary the network, the stored settings or the installed version code
 * between launches and then read the parameters the server received on the version endpoints.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.data.panduola.activity.SplashActivity2;
import com.data.panduola.bean.ApkUpdate;
import com.data.panduola.bean.ClientActive;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.bean.TerminalParamsBean;
import com.data.panduola.service.CoreService;
import com.data.panduola.utils.PreferencesUtils;
import com.lidroid.xutils.DbUtils;

/** Splash duties and the splash's self-update: first and later launch, no network, newer or no version. */
public class SettingsSplashTest extends AppTestBase {

	/**
	 * Every launch and check in a test uses this one application, so the rows and preferences the
	 * first launch writes are what the second launch reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds and sets up a fresh splash and waits until it is finishing and the boot count has
	 * risen past the value read before. On a first launch it also waits for the app-list upload.
	 * For example, the first call sees boots = 0 and so also needs a getAppUpdateStars request,
	 * while the second sees boots = 1 and only needs a count of 2.
	 */
	private SplashActivity2 launch() throws Exception {
		// Before the very first launch there is no boot record, so the starting count is taken as
		// 0.
		final long boots = bootRecord(app) == null ? 0 : bootRecord(app).getBootCount();
		final SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
		// The splash may leave before its data thread and the first launch's upload are done; wait for them too.
		waitFor(() -> splash.isFinishing() && bootRecord(app) != null && bootRecord(app).getBootCount() > boots
				&& (boots > 0 || !server.received("getAppUpdateStars").isEmpty()));
		return splash;
	}

	/**
	 * The first stored TerminalParamsBean row, or null while the splash has not written one.
	 */
	private static TerminalParamsBean bootRecord(Context context) throws Exception {
		return DbUtils.create(context).findFirst(TerminalParamsBean.class);
	}

	@Test
	public void firstLaunchRegistersDeviceUploadsAppsAddsShortcutAndEndsOnHome() throws Exception {
		SplashActivity2 splash = launch();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> !server.received("equipmentTotal").isEmpty() && !server.received("userBehaviorStatisticGetClientActive").isEmpty());
		// The device id sent with the equipment report must match the one in the activation report
		// and must key the package list the server recorded.
		String imei = server.received("equipmentTotal").get(0).get("imei");
		assertEquals(imei, server.received("userBehaviorStatisticGetClientActive").get(0).get("clientActive.imei"));
		waitFor(() -> server.installed(imei).containsKey(app.getPackageName()));
		assertTrue(bootRecord(app).isFirstEnterMark());
		// The accept-app-inform setting is stored as the text "true", not as a boolean.
		assertEquals("true", DbUtils.create(app).findFirst(SettingInfo.class).getIsAacceptAppInform());
		// Scans every broadcast sent, and a later install-shortcut broadcast replaces an earlier
		// one. With none at all, shortcut stays null and the check below fails.
		Intent shortcut = null;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			}
		}
		assertEquals(SplashActivity2.class.getName(), shortcut.getComponent().getClassName());
		// The upload answered true, so the core service is asked to start; it pulls the splash advert.
		final Intent[] core = new Intent[1];
		waitFor(() -> (core[0] = shadowOf(app).getNextStartedService()) != null);
		// The started service is only recorded, so it is created here by hand and destroyed once
		// the advert image has been written.
		ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, core[0]).create();
		final File image = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "splash.png");
		waitFor(() -> image.length() > 0);
		service.destroy();
		// Within the advert's time window the next launch shows it (240x400) instead of the default picture.
		assertEquals(240, ((BitmapDrawable) launch().getWindow().getDecorView().getBackground()).getBitmap().getWidth());
	}

	@Test
	public void laterLaunchCountsBootReportsNothingAgainAndCountsPendingUpdates() throws Exception {
		launch();
		// The activation is recorded once the server took it; a later launch the same day reports nothing.
		waitFor(() -> DbUtils.create(app).count(ClientActive.class) == 1);
		// An update row in state 0 for this app's own package; the next launch must count it into
		// the updateApks preference.
		ApkUpdate update = new ApkUpdate();
		update.setAppPackage(app.getPackageName());
		update.setState(0);
		DbUtils.create(app).save(update);
		SplashActivity2 again = launch();
		assertEquals(2, bootRecord(app).getBootCount());
		assertFalse(bootRecord(app).isFirstEnterMark());
		// A count of one on each endpoint means only the first launch reported.
		assertEquals(1, server.received("equipmentTotal").size());
		assertEquals(1, server.received("userBehaviorStatisticGetClientActive").size());
		assertEquals(1, PreferencesUtils.getInt(app, "updateApks", 0));
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkTheSplashGoesHomeAtOnce() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the splash must skip the version check entirely.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity2 splash = launch();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.received("getVersionUpdateStarsIsExist").isEmpty());
	}

	@Test
	public void newerVersionIsDownloadedButTheUnsignedPackageIsRejectedAndHomeFollows() throws Exception {
		SplashActivity2 splash = launch();
		// The installed app's version code as it was sent with the download request.
		assertEquals("1", server.received("getVersionUpdateStars").get(0).get("packageVersionCode"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Drains all started activities: none may be a view intent, so no install prompt is
		// opened.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
		}
		assertFalse(new File(app.getFilesDir(), "com.data.panduola.apk").exists());
	}

	@Test
	public void withoutAutomaticUpdatesANewerVersionIsOfferedAndCanBePutOff() throws Exception {
		launch();
		// Automatic upgrades are switched off through the stored settings text, so the next launch
		// asks first.
		SettingInfo settings = DbUtils.create(app).findFirst(SettingInfo.class);
		settings.setIsWifiAutoUpgrade("false");
		DbUtils.create(app).update(settings);
		int downloads = server.received("getVersionUpdateStars").size();
		// Built directly rather than through launch(), because the splash only finishes after the
		// dialog is answered.
		final SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
		// A ProgressDialog is itself an AlertDialog, so it is excluded to reach the question
		// dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载更新", shadowOf(ask).getMessage().toString());
		// The negative button puts the update off, and the splash then goes home.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> splash.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// No extra download request may follow after the update is put off.
		assertEquals(downloads, server.received("getVersionUpdateStars").size());
	}

	@Test
	public void noNewerVersionMeansNoDownload() throws Exception {
		launch();
		// The first launch stores the offered version name, which marks its check as done.
		waitFor(() -> "1.1".equals(PreferencesUtils.getString(app, "NewTerminalVersionName")));
		// Raises the installed version code to 2, so the next check finds nothing newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		SplashActivity2 splash = launch();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// With nothing newer the stored version name is cleared to the empty string.
		waitFor(() -> "".equals(PreferencesUtils.getString(app, "NewTerminalVersionName")));
		// The second version check (index 1) must carry the raised code 2.
		assertEquals("2", server.received("getVersionUpdateStarsIsExist").get(1).get("packageVersionCode"));
	}
}
