/*
 * Walks the update manager opened from the side menu through one pending update: the update log
 * dialog, ignoring the update, undoing the ignore, and updating, after which the list is empty.
 * The pending update is set up directly in the database. The installed app's update state is set
 * to 1, and an ApkUpdate entry describes version 21.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.data.panduola.activity.AppUpdateManagerActivity;
import com.data.panduola.bean.ApkUpdate;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.lidroid.xutils.DbUtils;

/** The update manager from the side menu: update log, ignore, un-ignore, update. */
public class ManageUpdateManagerTest extends DownloadTestBase {

	@Test
	public void updateLogIgnoreUnignoreAndUpdate() throws Exception {
		install("org.demo.weather", 20);
		PackageManagerImpl.getInstance().getPackageInfo();
		PackageManagerImpl.getInstance().savePackageInfoToDb();
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		InstalledApplication installed = PackageManagerImpl.getInstance().getAppByPacakgeName("org.demo.weather");
		// Setting appUpdateState to 1 and writing only that column puts weather in the updatable
		// group.
		installed.setAppUpdateState(1);
		db.update(installed, "appUpdateState");
		ApkUpdate update = ManagePackageSyncTest.update("org.demo.weather", "21");
		update.setId("a01");
		update.setAppName("晴天天气");
		update.setPackageVersion("2.1");
		// The size is the test APK's length and the file URL names the test server's copy, so the
		// update download near the end can complete.
		update.setSize(String.valueOf(DownloadAppTest.apk().length));
		update.setFileUrl("apk/org.demo.weather.apk");
		// The remark holds two items separated by ';', and the log dialog must show them as two
		// lines.
		update.setUpdateRemark("修复定位;新增空气质量");
		db.save(update);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rlt_app_update).performClick();
		AppUpdateManagerActivity manager = follow(main);
		View root = manager.getWindow().getDecorView();
		idle();
		assertTrue(texts(root).toString(), texts(root).contains("全部可更新（1）"));
		assertTrue(texts(root).contains("没有忽略的更新（0）"));
		View updates = root.findViewById(R.id.lv_app_update);
		// The row is expanded before its detail button is clicked.
		inRow(updates, "晴天天气", R.id.iv_open_or_close).performClick();
		inRow(updates, "晴天天气", R.id.ll_detail).performClick();
		Dialog log = ShadowDialog.getLatestDialog();
		List<String> lines = texts(log.getWindow().getDecorView());
		assertTrue(lines.toString(), lines.contains("修复定位") && lines.contains("新增空气质量"));
		log.dismiss();

		// Ignoring moves the row to the ignored list, sets the installed app's update state to 2
		// and sets the entry's state to 1.
		inRow(updates, "晴天天气", R.id.ll_ignore).performClick();
		idle();
		assertTrue(texts(root).contains("全部可更新（0）"));
		assertTrue(texts(root).contains("忽略的更新（1）"));
		assertEquals(2, PackageManagerImpl.getInstance().getAppByPacakgeName("org.demo.weather").getAppUpdateState());
		assertEquals(1, db.findFirst(ApkUpdate.class).getState());
		// In the ignored list the row's button undoes the ignore: the counts swap back and the
		// entry's state returns to 0.
		inRow(root.findViewById(R.id.lv_app_update_ignore), "晴天天气", R.id.probtn_app_download).performClick();
		idle();
		assertTrue(texts(root).contains("全部可更新（1）"));
		assertTrue(texts(root).contains("忽略的更新（0）"));
		assertEquals(0, db.findFirst(ApkUpdate.class).getState());

		// Updating downloads version 21 and hands it to the installer; once it is installed at 21
		// and the add is broadcast, the updatable list is empty.
		inRow(updates, "晴天天气", R.id.probtn_app_download).performClick();
		DownloadAppTest.waitFinished();
		DownloadAppTest.installer(main);
		install("org.demo.weather", 21);
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.demo.weather");
		idle();
		assertTrue(texts(root).contains("全部可更新（0）"));
		assertEquals(0, ((ListView) updates).getAdapter().getCount());
	}

}
