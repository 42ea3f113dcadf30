package com.data.panduola;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewParent;

import java.io.File;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.data.panduola.bean.SettingInfo;
import com.data.panduola.db.dao.MarkDao;

/**
 * Base of the download and manage tests: the SD card has 1 GB free and the default settings are saved as the
 * first run does. ConstantValue's SD card paths are fixed when it loads (the first test's SD card); what earlier
 * tests left there is removed.
 */
public abstract class DownloadTestBase extends AppTestBase {

	@Before
	public void freshDownloadState() throws Exception {
		// ConstantValue.SDCARD_DIR is fixed from the first test's external storage. When a later
		// test has another storage directory, the old one is wiped and recreated so files from
		// earlier tests do not show up. When both are the same, nothing is deleted.
		File sd = new File(ConstantValue.SDCARD_DIR);
		if (!sd.equals(Environment.getExternalStorageDirectory())) {
			delete(sd);
			sd.mkdirs();
		}
		// 1 GB = 262144 blocks of 4096 bytes.
		freeSpace(1024L * 1024 * 1024);
		MarkDao.getInstance().addMark(new SettingInfo().getDefaultSettingInfo());
	}

	/** Installs the store's APK of a package at the given version code. */
	protected static PackageInfo install(String pkg, int versionCode) throws Exception {
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
		java.nio.file.Files.copy(DownloadTestBase.class.getResourceAsStream("/server/apk/" + pkg + ".apk"), apk.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		PackageInfo info = install(apk);
		// The archive's own version code is replaced, and the package is registered again so that
		// the package manager reports the given code.
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		return info;
	}

	/** Installs an APK as the system installer would (its copy in the app area) and returns its info. */
	protected static PackageInfo install(File apk) throws Exception {
		// The installed copy lives under files/system/, so deleting the downloaded APK later
		// leaves the installed app's source in place.
		File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "system/" + apk.getName());
		copy.getParentFile().mkdirs();
		java.nio.file.Files.copy(apk.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(copy.getPath(), 0);
		info.applicationInfo.sourceDir = copy.getPath();
		info.applicationInfo.publicSourceDir = copy.getPath();
		shadowOf(pm).installPackage(info);
		return info;
	}

	/** Free bytes on the SD card as StatFs reports them. */
	protected static void freeSpace(long bytes) {
		// Total is 1<<20 blocks (4 GB at 4096 bytes). Free counts are whole blocks, so 1,000,000
		// bytes reports 244 blocks = 999,424 bytes. The int cast overflows above about 8 TB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, (int) (bytes / 4096), (int) (bytes / 4096));
	}

	/** The view with the given id in the row that shows the given text. */
	protected static View inRow(View root, String text, int id) {
		View label = find(root, text);
		if (label == null) {
			throw new AssertionError("no row " + text);
		}
		// Walks up from the label and returns the id's view from the nearest ancestor that
		// contains it. If no ancestor has it, the test fails.
		for (ViewParent p = label.getParent(); p instanceof View; p = p.getParent()) {
			View found = ((View) p).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no view in row " + text);
	}

	/**
	 * listFiles returns null for a plain file, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}
}
