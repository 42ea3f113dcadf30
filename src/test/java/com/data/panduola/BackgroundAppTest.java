/*
 * Covers work the app does off the main screen path. The push screen opened from a home banner
 * offers an app bundle in a grid; checking two apps shows the combined download size, and
 * confirming reports one click per app to the server. The first home page in a process starts the
 * behaviour service with a boot report, and later home pages do not. An uncaught exception on a
 * worker thread leaves a crash log on the SD card.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.alibaba.fastjson.JSONObject;
import com.data.panduola.activity.MainPagePushActivity;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.service.UserBehaviorService;
import com.data.panduola.utils.SizeUtils;

/** Main-page app push, boot statistics, crash handler. */
public class BackgroundAppTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void bannerPushOffersAnAppBundleAndDownloadsTheCheckedApps() throws Exception {
		// Gives the external storage 2^20 blocks with half of them free and available, so the card
		// reports free space to the download screen.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		final MainPagePushActivity push = (MainPagePushActivity) SettingsScreenTest.openBanner("装机必备推荐");
		final GridView grid = (GridView) push.findViewById(R.id.gridview_goods_show);
		// Rows 0 and 1 are used below, so at least two grid children must be laid out, not just an
		// adapter set.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 1);
		assertEquals(9, grid.getAdapter().getCount());
		assertTrue(texts(push.getWindow().getDecorView()).contains("装机必备"));
		final ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.goods_image);
		// The icon counts as loaded only when it is a bitmap 72 pixels wide, so the placeholder
		// image does not satisfy the wait.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && icon.getDrawable().getIntrinsicWidth() == 72);
		((CheckBox) grid.getChildAt(0).findViewById(R.id.checkBox1)).performClick();
		((CheckBox) grid.getChildAt(1).findViewById(R.id.checkBox1)).performClick();
		// The checkbox clicks update the size notice through the main looper, which must run
		// before the notice is read.
		idle();
		AppResourceBean first = (AppResourceBean) grid.getAdapter().getItem(0);
		AppResourceBean second = (AppResourceBean) grid.getAdapter().getItem(1);
		// The notice shows the two checked apps' sizes summed and formatted by `SizeUtils`, so the
		// expected text is built the same way.
		String size = SizeUtils.getFileSize(first.getSize() + second.getSize());
		assertTrue(texts(push.getWindow().getDecorView()).contains("本次下载将消耗" + size + "，建议使用WIFI进行下载"));
		push.findViewById(R.id.btn_package).performClick();
		assertTrue(push.isFinishing());
		// Each click is reported with status 0 (pending reports of that status are sent again with it).
		final Set<String> clicked = new HashSet<String>();
		// Reports may repeat, so packages are gathered into a set across all recorded statistics
		// and the wait ends when exactly two distinct packages have a status-0 click.
		waitFor(() -> {
			for (Map<String, String> click : server.statistics()) {
				if ("0".equals(click.get("download.operateStatus"))) {
					clicked.add(click.get("download.appPackage"));
				}
			}
			return clicked.size() == 2;
		});
		assertEquals(new HashSet<String>(Arrays.asList(first.getAppPackage(), second.getAppPackage())), clicked);
	}

	@Test
	public void firstHomePageOfTheProcessReportsTheBoot() throws Exception {
		// Building the first home page starts services; the loop drains every started service and
		// keeps the last `UserBehaviorService` intent.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent boot = null;
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
			if (next.getComponent().getClassName().equals(UserBehaviorService.class.getName())) {
				boot = next;
			}
		}
		// The boot intent carries behaviorStatistics 2; a missing extra would read as 0.
		assertEquals(2, boot.getIntExtra("behaviorStatistics", 0));
		// `handleIntent` runs the service's work for this intent directly, and the upload is then
		// awaited on the server.
		Robolectric.buildIntentService(UserBehaviorService.class, boot).create().handleIntent();
		waitFor(() -> server.behaviours().size() == 1);
		JSONObject sent = (JSONObject) server.behaviours().get(0);
		// The report's head carries the same imei the application stored in `tmpMap`.
		assertEquals(PanduolaApplication.tmpMap.get("imei"), sent.getJSONObject("head").getString("imei"));
		// A later home page in the same process reports nothing.
		Robolectric.buildActivity(MainActivity.class).setup();
		// The queue was drained above, so any `UserBehaviorService` intent here would come from
		// the second home page.
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
			assertFalse(next.getComponent().getClassName().equals(UserBehaviorService.class.getName()));
		}
	}

	@Test
	public void uncaughtExceptionIsWrittenToACrashLog() throws Exception {
		// Nothing catches the exception inside the thread, so it reaches the app's default
		// uncaught-exception handler.
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom in a worker");
		});
		crashing.start();
		// Joining ensures the handler has finished before the crash directory is read.
		crashing.join();
		String found = null;
		for (File log : new File(Environment.getExternalStorageDirectory(), "panduola/crash").listFiles()) {
			String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
			// `found` keeps the last log holding this message; a log from an earlier crash without
			// it does not replace a match.
			found = text.contains("IllegalStateException: boom in a worker") ? text : found;
		}
		// The log must record the app's version name and the name of the thread that crashed.
		assertTrue(found.contains("versionName=1.0"));
		assertTrue(found.contains("thread=" + crashing.getName()));
	}
}
