/*
 * Runs the APK package manager opened from the side menu over three test APKs placed on the SD
 * card, one of them already installed. The screen scans the card and splits the APKs into
 * installable and installed groups with counts and sizes. Each row's popup can install or delete
 * its file, and the select-all checkbox drives the bulk delete button. After each click or package
 * broadcast, the test checks the group headers it should change.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.data.panduola.activity.PkgManagerActivity;

/** The APK package manager from the side menu "my download" row: scan, install state, install, delete, bulk delete. */
public class ManagePackagesTest extends DownloadTestBase {

	@Test
	public void scanFindsApksByInstallStateInstallsAndDeletes() throws Exception {
		// weather sits in the store's download folder, ledger and torch in Download; only ledger
		// gets installed, so two are installable and one installed.
		File weather = apk("panduola/download/1.apk", "org.demo.weather");
		File ledger = apk("Download/ledger.apk", "org.demo.ledger");
		File torch = apk("Download/torch.apk", "org.demo.torch");
		install("org.demo.ledger", 18);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rlly_my_downlad).performClick();
		final PkgManagerActivity packages = follow(main);
		final View root = packages.getWindow().getDecorView();
		// Waits until both the scanning tip and the list are showing, then idles so the scan
		// results are drawn.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) root.findViewById(R.id.tv_tip)).getText().toString().startsWith("正在扫描")
						&& root.findViewById(R.id.lv_app_pkgmanager).getVisibility() == View.VISIBLE;
			}
		});
		idle();
		// Each test APK counts as 0.61K, so the two installable give 1.22K and the one installed
		// gives 0.61K.
		assertTrue(texts(root).toString(), texts(root).contains("全部可安装（2）,占用：1.22K"));
		assertTrue(texts(root).contains("已安装应用（1）,占用：0.61K"));
		// Rows are titled with the APK's own label, so it is read from the archive to find the
		// row.
		String weatherLabel = label(weather);

		inRow(root, weatherLabel, R.id.rll_pkgitem).performClick();
		popup().getContentView().findViewById(R.id.bt_setuppkg).performClick();
		// The install button hands the file to the system installer as ACTION_VIEW on the APK's
		// path.
		Intent installer = shadowOf(packages).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(weather.getPath(), installer.getData().getPath());
		// The installer's work is simulated: installing weather and broadcasting the add moves it
		// to the installed group, now 2 packages and 1.22K.
		install(weather);
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.demo.weather");
		assertTrue(texts(root).toString(), texts(root).contains("已安装应用（2）,占用：1.22K"));

		inRow(root, label(torch), R.id.rll_pkgitem).performClick();
		popup().getContentView().findViewById(R.id.bt_delpkg).performClick();
		idle();
		assertFalse(torch.exists());
		// torch was the last installable APK, so that group falls to 0 with no size.
		assertTrue(texts(root).contains("全部可安装（0）,占用：0"));

		// With the installable group empty, select-all picks the two installed APKs: 2 files and
		// 1.22K.
		root.findViewById(R.id.cb_noname).performClick();
		assertEquals("一键删除(2个,1.22K)", ((TextView) root.findViewById(R.id.tv_delete_packages)).getText().toString());
		root.findViewById(R.id.tv_delete_packages).performClick();
		idle();
		assertFalse(weather.exists());
		assertFalse(ledger.exists());
		assertTrue(texts(root).contains("已安装应用（0）,占用：0"));
		// After the bulk delete the button resets to zero files and no size.
		assertEquals("一键删除(0个,0)", ((TextView) root.findViewById(R.id.tv_delete_packages)).getText().toString());
	}

	/**
	 * Places the store's test APK for pkg at path, taken relative to the external storage
	 * directory.
	 */
	static File apk(String path, String pkg) throws Exception {
		return apk(new File(Environment.getExternalStorageDirectory(), path), pkg);
	}

	static File apk(File file, String pkg) throws Exception {
		file.getParentFile().mkdirs();
		// Files.copy without REPLACE_EXISTING throws if the file already exists, so each path can
		// be filled once per test.
		java.nio.file.Files.copy(ManagePackagesTest.class.getResourceAsStream("/server/apk/" + pkg + ".apk"), file.toPath());
		return file;
	}

	private static String label(File apk) {
		android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// An archive's ApplicationInfo has no source path until it is set, and loadLabel needs
		// that path to read the label from the APK.
		android.content.pm.PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.publicSourceDir = apk.getPath();
		return info.applicationInfo.loadLabel(pm).toString();
	}

	/**
	 * The popup most recently shown anywhere in the application, which is the one the last row
	 * click opened.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
