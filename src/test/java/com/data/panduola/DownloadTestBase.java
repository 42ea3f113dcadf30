package com.data.panduola;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.data.panduola.bean.SettingInfo;
import com.data.panduola.db.dao.AppDownloadDao;
import com.data.panduola.db.dao.MarkDao;
import com.data.panduola.engine.impl.AppDownloadStatisticsImpl;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.receiver.BootListenerReceiver;
import com.lidroid.xutils.DbUtils;

/**
 * Base of the download and manage tests. The project's eager singletons keep the DbUtils of the first
 * test's database and the unfinished downloads in memory; each test points them at its own database,
 * empties the download list and the holder/callback cache, gives the SD card 1 GB free and saves the
 * default settings as the first run does. ConstantValue's SD card paths are fixed when it loads (the first
 * test's SD card); what earlier tests left there is removed.
 */
public abstract class DownloadTestBase extends AppTestBase {

	@Before
	public void freshDownloadState() throws Exception {
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		AppDownloadDao.getInstance().db = db;
		forgetDownloads();
		set(MarkDao.getInstance(), "db", db);
		set(get(AppDownloadStatisticsImpl.getInstance(), "dao"), "db", db);
		set(PackageManagerImpl.getInstance(), "pm", RuntimeEnvironment.getApplication().getPackageManager());
		File sd = new File(ConstantValue.SDCARD_DIR);
		if (!sd.equals(Environment.getExternalStorageDirectory())) {
			delete(sd);
			sd.mkdirs();
		}
		freeSpace(1024L * 1024 * 1024);
		MarkDao.getInstance().addMark(new SettingInfo().getDefaultSettingInfo());
	}

	/** Leaves no unfinished download or cached holder behind for the next test, in this area or another. */
	@After
	public void forgetDownloads() {
		AppDownloadDao.getInstance().getAppDownloadingList().clear();
		for (Iterator<Object> keys = PanduolaApplication.tmpMap.keySet().iterator(); keys.hasNext();) {
			String key = String.valueOf(keys.next());
			if (key.endsWith("Holder") || key.endsWith("DownloadRequestCallBack")) {
				keys.remove();
			}
		}
	}

	/** Installs the store's APK of a package at the given version code. */
	protected static PackageInfo install(String pkg, int versionCode) throws Exception {
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
		java.nio.file.Files.copy(DownloadTestBase.class.getResourceAsStream("/server/apk/" + pkg + ".apk"), apk.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		PackageInfo info = install(apk);
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		return info;
	}

	/** Installs an APK as the system installer would (its copy in the app area) and returns its info. */
	protected static PackageInfo install(File apk) throws Exception {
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

	/**
	 * The PACKAGE_ADDED or PACKAGE_REMOVED broadcast the system sends, delivered to the registered receivers and
	 * to the manifest's BootListenerReceiver (Robolectric registers manifest receivers without their data scheme).
	 */
	protected static void packageBroadcast(String action, String pkg) {
		Intent intent = new Intent(action, Uri.parse("package:" + pkg));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		new BootListenerReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Free bytes on the SD card as StatFs reports them. */
	protected static void freeSpace(long bytes) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, (int) (bytes / 4096), (int) (bytes / 4096));
	}

	/** The view with the given id in the row that shows the given text. */
	protected static View inRow(View root, String text, int id) {
		View label = find(root, text);
		if (label == null) {
			throw new AssertionError("no row " + text);
		}
		for (ViewParent p = label.getParent(); p instanceof View; p = p.getParent()) {
			View found = ((View) p).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no view in row " + text);
	}

	protected static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void waitShown(final View root, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(root, text) != null;
			}
		});
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	private static Object get(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	private static void set(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
