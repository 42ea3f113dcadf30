/*
 * Tests the download manager screen and the download count badges that open it. The manager has a
 * downloading group and a history group, and each row expands its actions when tapped. The tests
 * seed records with saved(), which writes a package file to external storage and stores the
 * record. Paused records are also added to the dao's in-memory downloading list so the manager and
 * badges count them. The tests then tap through row actions and dialogs and check the group
 * counts, the files, the database and the badge.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.activity.AppDownloadManagerActivity;
import com.data.panduola.activity.BoutiqueDiscoverActivity;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.db.dao.AppDownloadDao;
import com.lidroid.xutils.http.HttpHandler;

/** The download manager (downloading and history groups, row actions, clear history) and the download badge. */
public class DownloadManagerTest extends DownloadTestBase {

	/**
	 * openManager() sets this, so tests can read the main screen's badge after the manager opens.
	 */
	private MainActivity main;

	@Test
	public void badgeOpensManagerWhereADownloadFinishesIntoHistoryAndRowActionsWork() throws Exception {
		AppResourceBean paused = saved(DownloadAppTest.weather(), HttpHandler.State.CANCELLED);
		// The paused record is put in the in-memory downloading list, which the badge and the 正在下载
		// group count from.
		AppDownloadDao.getInstance().getAppDownloadingList().add(paused);
		AppDownloadManagerActivity manager = openManager();
		TextView badge = (TextView) main.findViewById(R.id.download_count);
		assertEquals("1", badge.getText().toString());
		final View root = manager.getWindow().getDecorView();
		assertTrue(texts(root).toString(), texts(root).contains("正在下载(1)"));
		// History starts empty, so its empty notice is shown.
		assertTrue(texts(root).contains("看来你是一个很爱干净的人哦~"));
		row(find(root, "晴天天气")).performClick();
		((TextView) find(root, "详情")).performClick();
		Intent details = shadowOf(manager).getNextStartedActivity();
		assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("a01", details.getStringExtra("appId"));
		// Tapping the same row again collapses its actions, so 详情 is no longer found.
		row(find(root, "晴天天气")).performClick();
		assertNull(find(root, "详情"));
		// Resuming the paused download moves it into history when it finishes, leaves 0
		// downloading and hides the badge.
		inRow(root, "晴天天气", R.id.btn_download).performClick();
		waitText(root, "下载历史(1)");
		assertTrue(texts(root).contains("正在下载(0)"));
		assertEquals(View.GONE, badge.getVisibility());
		row(find(root, "晴天天气")).performClick();
		((TextView) find(root, "卸载")).performClick();
		// Uninstalling sends ACTION_DELETE with a package: URI for the app.
		Intent uninstall = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:org.demo.weather", uninstall.getDataString());
		((TextView) find(root, "删除记录")).performClick();
		// idle() runs pending work before the toast and group counts are read.
		idle();
		assertEquals("已删除该下载历史！", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(root).contains("下载历史(0)"));
		assertNull(AppDownloadDao.getInstance().db.findFirst(AppResourceBean.class));
	}

	@Test
	public void deleteADownloadRemovesFileAndRecordAndBadge() throws Exception {
		AppResourceBean paused = saved(DownloadAppTest.weather(), HttpHandler.State.CANCELLED);
		AppDownloadDao.getInstance().getAppDownloadingList().add(paused);
		AppDownloadManagerActivity manager = openManager();
		View root = manager.getWindow().getDecorView();
		row(find(root, "晴天天气")).performClick();
		((TextView) find(root, "删除")).performClick();
		idle();
		// Deleting an unfinished download removes its partial file, its record and the main
		// screen's badge.
		assertFalse(new File(paused.getFileSavePath()).exists());
		assertTrue(texts(root).contains("正在下载(0)"));
		assertEquals(0, AppDownloadDao.getInstance().getAppDownloadListCount());
		assertEquals(View.GONE, main.findViewById(R.id.download_count).getVisibility());
	}

	@Test
	public void listBarBadgeCountsUnfinishedDownloadsAndOpensTheManager() throws Exception {
		AppDownloadDao.getInstance().getAppDownloadingList().add(saved(DownloadAppTest.weather(), HttpHandler.State.CANCELLED));
		BoutiqueDiscoverActivity list = Robolectric.buildActivity(BoutiqueDiscoverActivity.class).setup().get();
		TextView badge = (TextView) list.findViewById(R.id.download_count);
		// The list screen has its own badge, which also counts the paused download and hides after
		// the delete.
		assertEquals("1", badge.getText().toString());
		list.findViewById(R.id.download).performClick();
		AppDownloadManagerActivity manager = follow(list);
		View root = manager.getWindow().getDecorView();
		row(find(root, "晴天天气")).performClick();
		((TextView) find(root, "删除")).performClick();
		idle();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void historyInstallOpensInstallerOrOffersToClearARecordWhoseFileIsGone() throws Exception {
		AppResourceBean done = saved(DownloadAppTest.weather(), HttpHandler.State.SUCCESS);
		AppDownloadManagerActivity manager = openManager();
		View root = manager.getWindow().getDecorView();
		TextView install = (TextView) inRow(root, "晴天天气", R.id.btn_download);
		assertEquals("安装", install.getText().toString());
		install.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(manager).getNextStartedActivity().getAction());
		new File(done.getFileSavePath()).delete();
		// With the file deleted, the install button asks whether to clear the record; the positive
		// button clears it.
		install.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您的应用源文件已被删除,是否清除此记录？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(texts(root).toString(), texts(root).contains("下载历史(0)"));
		assertNull(AppDownloadDao.getInstance().db.findFirst(AppResourceBean.class));
	}

	@Test
	public void clearHistoryWithFilesEmptiesHistory() throws Exception {
		AppResourceBean weather = saved(DownloadAppTest.weather(), HttpHandler.State.SUCCESS);
		AppResourceBean browser = new AppResourceBean();
		browser.setAppName("极速浏览器");
		browser.setAppPackage("org.demo.browser");
		browser.setFileUrl("apk/org.demo.browser.apk");
		saved(browser, HttpHandler.State.SUCCESS);
		AppDownloadManagerActivity manager = openManager();
		View root = manager.getWindow().getDecorView();
		assertTrue(texts(root).contains("下载历史(2)"));
		root.findViewById(R.id.llyt_clear_download).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Here the negative button deletes both packages and records, and then the clear control
		// stops being clickable.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("删除安装包成功", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(root).contains("下载历史(0)"));
		assertFalse(new File(weather.getFileSavePath()).exists());
		assertFalse(new File(browser.getFileSavePath()).exists());
		assertNull(AppDownloadDao.getInstance().db.findFirst(AppResourceBean.class));
		assertFalse(root.findViewById(R.id.llyt_clear_download).isClickable());
	}

	private AppDownloadManagerActivity openManager() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_main_download).performClick();
		return follow(main);
	}

	/**
	 * Each saved() call takes the next number, so the files never share a name during one JVM run.
	 */
	private static int files;

	/** A download record as a finished or paused download leaves it, with its file. */
	static AppResourceBean saved(AppResourceBean bean, HttpHandler.State state) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "panduola/download/" + (++files) + ".apk");
		file.getParentFile().mkdirs();
		byte[] apk = DownloadAppTest.apk();
		// A SUCCESS record gets the full package, and any other state gets 100 zero bytes.
		// Progress matches the file length, so a paused record reads 100 of the package size.
		DownloadAppTest.write(file, state == HttpHandler.State.SUCCESS ? apk : new byte[100]);
		bean.setFileSavePath(file.getPath());
		bean.setSize(apk.length);
		bean.setProgress(state == HttpHandler.State.SUCCESS ? apk.length : 100);
		bean.setState(state);
		bean.setDownloadSuccessTime(System.currentTimeMillis());
		AppDownloadDao.getInstance().db.saveBindingId(bean);
		return bean;
	}
}
