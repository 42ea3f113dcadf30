/*
 * Follows the statistics that a store download produces through to the test server. The app
 * records a report for each download, install and uninstall step, sends them, and deletes its
 * local copies once the server has them. The second test stops the server, so a report stays in
 * AppDownloadStatisticsImpl's table and is sent when MainActivity is launched again. The helpers
 * poll the server's received list and the local table rather than sleeping for fixed times.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.data.panduola.bean.AppDownloadStatistics;
import com.data.panduola.db.dao.AppDownloadDao;
import com.data.panduola.engine.impl.AppDownloadStatisticsImpl;
import com.lidroid.xutils.http.HttpHandler;

import store.StoreServer;

/** Download, install and uninstall statistics saved and sent, deleted once the server confirms. */
public class DownloadStatisticsTest extends DownloadTestBase {

	@Test
	public void downloadInstallAndUninstallAreReportedThenDeleted() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitText(main, "晴天天气");
		// Tapping the download button in the weather row starts a real download from the test
		// server; waitFinished blocks until it is done.
		inRow(main.getWindow().getDecorView(), "晴天天气", R.id.app_download).performClick();
		DownloadAppTest.waitFinished();
		File apk = new File(AppDownloadDao.getInstance().getAppDownloadByWhere("org.demo.weather").getFileSavePath());
		// Installing the downloaded file, broadcasting the add, then removing the package and
		// broadcasting the removal yields four reports in all, each checked below for the same
		// package, version code and id.
		install(apk);
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.demo.weather");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("org.demo.weather");
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "org.demo.weather");
		waitSent(4);
		List<String> statuses = new ArrayList<String>();
		for (Map<String, String> report : server.statistics()) {
			assertEquals("org.demo.weather", report.get("download.appPackage"));
			assertEquals("21", report.get("download.packageVersionCode"));
			assertEquals("a01", report.get("download.paid"));
			statuses.add(report.get("download.operateStatus"));
		}
		// The four steps carry distinct operateStatus values, so 0 to 3 must all be present;
		// containsAll leaves their order unchecked.
		assertTrue(statuses.toString(), statuses.containsAll(java.util.Arrays.asList("0", "1", "2", "3")));
		// Reports the server received are removed from the local table, so it must end empty.
		waitDeleted();
	}

	@Test
	public void unconfirmedReportIsKeptAndResentWhenTheAppStarts() throws Exception {
		install(new File(DownloadManagerTest.saved(DownloadAppTest.weather(), HttpHandler.State.SUCCESS).getFileSavePath()));
		// With the server down, the report made by the added broadcast cannot be sent; the sleep
		// and idle give the attempt time to fail before the table is read.
		server.stop();
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.demo.weather");
		Thread.sleep(300);
		idle();
		List<AppDownloadStatistics> kept = AppDownloadStatisticsImpl.getInstance().findList();
		assertEquals(1, kept.size());
		// Only the install report exists here, and it is stored with status 2.
		assertEquals("2", kept.get(0).getOperateStatus());
		// A new server replaces the field, so waitSent and statistics read what this one receives;
		// launching MainActivity sends the kept report.
		server = StoreServer.start();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitSent(1);
		assertEquals("2", server.statistics().get(0).get("download.operateStatus"));
		waitDeleted();
	}

	private static void waitDeleted() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDownloadStatisticsImpl.getInstance().findList().isEmpty();
			}
		});
	}

	/**
	 * Polls until at least count reports have arrived; the >= keeps the wait from hanging if more
	 * arrive than expected.
	 */
	private void waitSent(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.statistics().size() >= count;
			}
		});
	}
}
