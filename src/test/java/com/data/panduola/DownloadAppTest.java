/*
 * Exercises app downloads started from the home list and from the details page. It checks where
 * the finished package is saved and its bytes, the installer intent that follows, and pausing,
 * resuming, failing and retrying. It also checks that the app refuses to download without storage,
 * without enough space, or when the app is already downloaded. Finished downloads are found
 * through AppDownloadDao by package name, and their bytes are compared with the package in the
 * test resources via apk() and read(). weather() builds the record that DownloadManagerTest also
 * reuses.
 */
package com.data.panduola;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.db.dao.AppDownloadDao;
import com.lidroid.xutils.http.HttpHandler;

import store.StoreServer;

/** Download an app from a list or details button: start, finish into the download folder, install; pause, resume, retry; refusals. */
public class DownloadAppTest extends DownloadTestBase {

	private static final String WEATHER = "org.demo.weather";

	@Test
	public void downloadFromHomeListFinishesIntoDownloadFolderAndOpensInstaller() throws Exception {
		MainActivity main = home();
		inRow(main.getWindow().getDecorView(), "晴天天气", R.id.app_download).performClick();
		waitFinished();
		File apk = new File(AppDownloadDao.getInstance().getAppDownloadByWhere(WEATHER).getFileSavePath());
		// The package lands directly in ConstantValue.DOWNLOAD_DIR with exactly the served bytes,
		// and once it finishes no download is counted as in progress.
		assertEquals(new File(ConstantValue.DOWNLOAD_DIR), apk.getParentFile());
		assertArrayEquals(apk(), read(apk));
		Intent install = installer(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals(0, AppDownloadDao.getInstance().getAppDownloadListCount());
	}

	@Test
	public void downloadFromDetailsButtonShowsInstallWhenFinished() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class).putExtra("appId", "a01");
		AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class, open).setup().get();
		final View root = details.getWindow().getDecorView();
		// The button only shows the size label once details have loaded, so the test waits for it
		// before tapping.
		waitText(root, "下载(0.61K)");
		final TextView button = (TextView) root.findViewById(R.id.probtn_app_download);
		button.performClick();
		waitFinished();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "安装".equals(button.getText().toString());
			}
		});
	}

	@Test
	public void pauseWhileLoadingThenResumeFromTheSavedLength() throws Exception {
		MainActivity main = home();
		TextView button = (TextView) inRow(main.getWindow().getDecorView(), "晴天天气", R.id.app_download);
		button.performClick();
		AppResourceBean loading = AppDownloadDao.getInstance().getAppDownloadingList().get(0);
		// Runs main-looper tasks one at a time, sleeping while idle, until the download is
		// LOADING, so the next tap pauses a running transfer.
		while (loading.getState() != HttpHandler.State.LOADING) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		button.performClick();
		assertEquals("继续", button.getText().toString());
		// Pausing shows 继续 and saves the record as CANCELLED.
		assertEquals(HttpHandler.State.CANCELLED, AppDownloadDao.getInstance().db.findFirst(AppResourceBean.class).getState());
		File part = new File(loading.getFileSavePath());
		// The partial file is overwritten with 100 zero bytes. Resuming from its 100-byte length
		// leaves those bytes in place and appends the rest, so the expected content is the apk
		// with bytes 0 to 99 zeroed.
		write(part, new byte[100]);
		button.performClick();
		waitFinished();
		byte[] expected = apk();
		Arrays.fill(expected, 0, 100, (byte) 0);
		assertArrayEquals(expected, read(part));
	}

	@Test
	public void failedDownloadShowsRedownloadAndRetries() throws Exception {
		MainActivity main = home();
		final TextView button = (TextView) inRow(main.getWindow().getDecorView(), "晴天天气", R.id.app_download);
		// Stopping the store before the tap makes the download fail. The state becomes FAILURE and
		// the button shows 重新下载; after the restart, one tap retries to completion.
		server.stop();
		button.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "重新下载".equals(button.getText().toString());
			}
		});
		assertEquals(HttpHandler.State.FAILURE, AppDownloadDao.getInstance().getAppDownloadingList().get(0).getState());
		server = StoreServer.start();
		button.performClick();
		waitFinished();
		installer(main);
	}

	@Test
	public void installButtonDownloadsAgainWhenThePackageWasDeleted() throws Exception {
		AppResourceBean done = DownloadManagerTest.saved(weather(), HttpHandler.State.SUCCESS);
		// The record says SUCCESS but the file is gone. The button still shows 安装, and tapping it
		// warns and then downloads again.
		new File(done.getFileSavePath()).delete();
		MainActivity main = home();
		TextView button = (TextView) inRow(main.getWindow().getDecorView(), "晴天天气", R.id.app_download);
		assertEquals("安装", button.getText().toString());
		button.performClick();
		assertEquals("安装包已被删除，请重新下载", ShadowToast.getTextOfLatestToast());
		waitFinished();
		File again = new File(AppDownloadDao.getInstance().getAppDownloadByWhere(WEATHER).getFileSavePath());
		assertArrayEquals(apk(), read(again));
		installer(main);
	}

	@Test
	public void refusesWithoutSdCardWithoutSpaceAndWhenAlreadyDownloaded() throws Exception {
		MainActivity main = home();
		View button = inRow(main.getWindow().getDecorView(), "晴天天气", R.id.app_download);
		// The test checks three refusals in turn, each shown as a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		button.performClick();
		assertEquals("无法读取SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Even the package size plus 100 MiB of free space is refused as too little.
		freeSpace(apk().length + 100L * 1024 * 1024);
		button.performClick();
		assertEquals("存储空间不足，无法下载", ShadowToast.getTextOfLatestToast());
		AppResourceBean done = weather();
		done.setState(HttpHandler.State.SUCCESS);
		// Once a SUCCESS record for the package exists, a tap with 1 GiB free is refused as
		// already downloaded.
		AppDownloadDao.getInstance().db.saveBindingId(done);
		freeSpace(1L << 30);
		button.performClick();
		assertEquals("该应用已下载，请到下载管理中安装", ShadowToast.getTextOfLatestToast());
		// None of the three taps started a download.
		assertEquals(0, AppDownloadDao.getInstance().getAppDownloadListCount());
	}

	private MainActivity home() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitText(main, "晴天天气");
		return main;
	}

	static AppResourceBean weather() {
		AppResourceBean bean = new AppResourceBean();
		bean.setId("a01");
		bean.setAppName("晴天天气");
		bean.setAppPackage(WEATHER);
		// The file URL is relative, and it matches the resource path that apk() reads the expected
		// bytes from.
		bean.setFileUrl("apk/" + WEATHER + ".apk");
		return bean;
	}

	static void waitFinished() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// A download counts as finished once a record for the package can be found by
				// getAppDownloadByWhere.
				return AppDownloadDao.getInstance().getAppDownloadByWhere(WEATHER) != null;
			}
		});
	}

	static Intent installer(final MainActivity main) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Peeking leaves the intent queued until an ACTION_VIEW one appears, and then
				// getNextStartedActivity takes it off the queue.
				Intent next = shadowOf(main.getApplication()).peekNextStartedActivity();
				return next != null && Intent.ACTION_VIEW.equals(next.getAction());
			}
		});
		return shadowOf(main.getApplication()).getNextStartedActivity();
	}

	static byte[] apk() throws Exception {
		InputStream in = DownloadAppTest.class.getResourceAsStream("/server/apk/" + WEATHER + ".apk");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies one byte at a time until read() returns -1 at the end of the stream.
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		return out.toByteArray();
	}

	static byte[] read(File file) throws Exception {
		return java.nio.file.Files.readAllBytes(file.toPath());
	}

	static void write(File file, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}
}
