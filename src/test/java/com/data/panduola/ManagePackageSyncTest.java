/*
 * Checks how package added and removed broadcasts keep three stores in step: PackageManagerImpl's
 * installed-apps table, the download records and the saved ApkUpdate entries. It also checks that
 * the boot receiver starts CoreService. The two install tests differ in the install-delete setting
 * and in whether the saved update entry is newer than the installed version, and these two inputs
 * decide what the broadcast clears.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.data.panduola.bean.ApkUpdate;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.db.dao.AppDownloadDao;
import com.data.panduola.db.dao.MarkDao;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.receiver.BootListenerReceiver;
import com.data.panduola.service.CoreService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.HttpHandler;

/** The installed-apps table kept in step on package added/removed and at boot; the APK deleted after install where set. */
public class ManagePackageSyncTest extends DownloadTestBase {

	@Test
	public void installSavesTheAppDropsItsUpdateAndApkAndRemovalDeletesIt() throws Exception {
		SettingInfo settings = MarkDao.getInstance().findMark();
		// With install-delete on, installing a finished download must delete both its APK file and
		// its download record.
		settings.setIsInstallDelete("true");
		MarkDao.getInstance().updateMark(settings);
		AppResourceBean done = DownloadManagerTest.saved(DownloadAppTest.weather(), HttpHandler.State.SUCCESS);
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		// This update entry's version 21 equals the version about to be installed, so the install
		// makes it obsolete and it must be dropped.
		db.save(update("org.demo.weather", "21"));
		// install copies the APK into the app's files area, so the download file itself stays
		// until the app deletes it.
		install(new File(done.getFileSavePath()));
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.demo.weather");
		// Version 21 comes from the APK itself, and a package installed this way must not be
		// flagged as a system app.
		InstalledApplication app = PackageManagerImpl.getInstance().getAppByPacakgeName("org.demo.weather");
		assertEquals(21, app.getVersionCode());
		assertFalse(app.isSystemApp());
		assertFalse(new File(done.getFileSavePath()).exists());
		assertNull(AppDownloadDao.getInstance().getAppDownloadByWhere("org.demo.weather"));
		assertNull(db.findFirst(ApkUpdate.class));
		// The package leaves the shadow package manager before the removed broadcast, as on a
		// device, and the broadcast must then delete its row.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("org.demo.weather");
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "org.demo.weather");
		assertNull(PackageManagerImpl.getInstance().getAppByPacakgeName("org.demo.weather"));
	}

	@Test
	public void installKeepsApkByDefaultAndANewerUpdateEntry() throws Exception {
		AppResourceBean done = DownloadManagerTest.saved(DownloadAppTest.weather(), HttpHandler.State.SUCCESS);
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		// Version 22 is newer than the installed 21, so this entry must survive the install.
		db.save(update("org.demo.weather", "22"));
		install(new File(done.getFileSavePath()));
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.demo.weather");
		assertNotNull(PackageManagerImpl.getInstance().getAppByPacakgeName("org.demo.weather"));
		// The default settings leave install-delete off, so the APK and its download record stay.
		assertTrue(new File(done.getFileSavePath()).exists());
		assertNotNull(AppDownloadDao.getInstance().getAppDownloadByWhere("org.demo.weather"));
		assertNotNull(db.findFirst(ApkUpdate.class));
	}

	@Test
	public void bootStartsTheCoreService() {
		// The receiver is called directly with the boot action, and the next started service must
		// be CoreService.
		new BootListenerReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("android.intent.action.BOOT_COMPLETED"));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CoreService.class.getName(), service.getComponent().getClassName());
	}

	/**
	 * Builds an ApkUpdate whose id is the package name, giving one entry per package; callers may
	 * set their own id afterwards.
	 */
	static ApkUpdate update(String pkg, String versionCode) {
		ApkUpdate update = new ApkUpdate();
		update.setId(pkg);
		update.setAppPackage(pkg);
		update.setPackageVersionCode(versionCode);
		return update;
	}
}
