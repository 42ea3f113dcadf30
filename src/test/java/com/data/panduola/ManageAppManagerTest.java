/*
 * Drives the app manager reached by tapping the second home banner page and checks its three
 * parts. These are the phone and SD card space figures computed from StatFs, the APK cleaner that
 * scans the SD card and deletes selected files, and the installed-apps tab whose rows open the
 * system uninstall screen. The installed-apps table is filled through PackageManagerImpl before
 * the activity starts, so the tab has rows to show.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.data.panduola.activity.AppManagerActivity;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.ui.view.ChildViewPager;

/** The app manager opened from the home banner: ROM and SD space, installed apps, APK cleaner. */
public class ManageAppManagerTest extends DownloadTestBase {

	@Test
	public void bannerOpensSpaceInstalledAppsAndCleaner() throws Exception {
		// Root storage is 1000 blocks with 250 free. With the 4096-byte blocks that freeSpace also
		// assumes, used is 750 × 4096 = 3,072,000 bytes (2.93M) and free is 1,024,000 bytes
		// (1000.00K), as asserted below.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 250, 250);
		// Two APKs go on the SD card and only ledger is installed, so the cleaner must report one
		// installed and one not installed.
		File weather = ManagePackagesTest.apk(new File(ConstantValue.SDCARD_DIR, "Download/weather.apk"), "org.demo.weather");
		File ledger = ManagePackagesTest.apk(new File(ConstantValue.SDCARD_DIR, "Download/ledger.apk"), "org.demo.ledger");
		install("org.demo.ledger", 18);
		PackageManagerImpl.getInstance().getPackageInfo();
		PackageManagerImpl.getInstance().savePackageInfoToDb();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.getWindow().getDecorView();
		waitText(home, "晴天天气");
		ChildViewPager banner = pager(home);
		// The banner is moved to page 1 without animation, and a down/up pair at the same point 50
		// ms apart acts as a tap on that page, which opens the app manager.
		banner.setCurrentItem(1, false);
		long now = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		AppManagerActivity manager = follow(main);
		final View root = manager.getWindow().getDecorView();
		assertEquals("已用2.93M/剩余1000.00K", ((TextView) root.findViewById(R.id.tv_memery_description)).getText().toString());
		// 750 of 1000 blocks used is three quarters of the bar, shown as progress 75000.
		assertEquals(75000, ((ProgressBar) root.findViewById(R.id.pb_memery)).getProgress());
		// freeSpace in the base class registered 1 GB, which is 262,144 blocks of 4096 bytes,
		// shown as 1024.00M free.
		assertTrue(((TextView) root.findViewById(R.id.tv_sdcard_description)).getText().toString().endsWith("剩余1024.00M"));
		// The APK scan finishes in the background, so each poll idles the main looper until the
		// summary line appears.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				idle();
				return texts(root).contains("手机SD卡 ( 已安装1个,未安装1个 )");
			}
		});
		// Select-all picks both APKs; each test APK counts as 0.61K, so the clean button shows
		// 1.22K.
		root.findViewById(R.id.ll_manager_allcheck).performClick();
		TextView clean = (TextView) root.findViewById(R.id.tv_delete_packages);
		assertEquals("一键清理(1.22K)", clean.getText().toString());
		clean.performClick();
		idle();
		assertFalse(weather.exists());
		assertFalse(ledger.exists());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("清理完成,已为您释放"));

		root.findViewById(R.id.tv_tab_installed).performClick();
		idle();
		assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList("系统预装", "个人应用", "随手记账")));
		// The delete intent is awaited with peekNextStartedActivity, which leaves it in place for
		// getNextStartedActivity to read and check.
		inRow(root, "随手记账", R.id.probtn_app_download).performClick();
		final android.app.Application app = manager.getApplication();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		android.content.Intent delete = shadowOf(app).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:org.demo.ledger", delete.getDataString());
	}

	/**
	 * Depth-first search for the first ChildViewPager under view; it returns null when there is
	 * none, and the banner calls in the test would then throw.
	 */
	private static ChildViewPager pager(View view) {
		if (view instanceof ChildViewPager) {
			return (ChildViewPager) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ChildViewPager found = pager(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
