/*
 * Checks which saved download rows a freshly built AppDownloadDao loads into its downloading and
 * finished lists. Also checks whether HttpRequestUtils.install starts the system installer,
 * depending on the install-after-download setting. Rows are written straight into the DAO's db, so
 * only the loading path is exercised.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.db.dao.AppDownloadDao;
import com.data.panduola.db.dao.MarkDao;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.lidroid.xutils.http.HttpHandler;

/** Rules the download jobs rest on: the unfinished downloads loaded at start, the install policy after a download. */
public class DownloadRulesTest extends DownloadTestBase {

	@Test
	public void startLoadsOnlyUnfinishedDownloadsWithTheirStates() throws Exception {
		// One row is saved per HttpHandler.State, each with a package named after its state, so
		// every loaded row can be matched back to the state it was saved with.
		HttpHandler.State[] states = HttpHandler.State.values();
		for (HttpHandler.State state : states) {
			AppResourceBean bean = DownloadAppTest.weather();
			bean.setAppPackage("pkg." + state);
			bean.setState(state);
			AppDownloadDao.getInstance().db.saveBindingId(bean);
		}
		// A new instance made through the private constructor runs the load that happens at start,
		// instead of checking the singleton that existed before the rows were saved.
		Constructor<AppDownloadDao> start = AppDownloadDao.class.getDeclaredConstructor();
		start.setAccessible(true);
		AppDownloadDao dao = start.newInstance();
		List<HttpHandler.State> loaded = new ArrayList<HttpHandler.State>();
		for (AppResourceBean bean : dao.getAppDownloadingList()) {
			assertEquals("pkg." + bean.getState(), bean.getAppPackage());
			loaded.add(bean.getState());
		}
		// Every state except SUCCESS must land in the downloading list, which is n - 1 rows for n
		// states; the SUCCESS row must appear in the finished list instead.
		assertEquals(states.length - 1, loaded.size());
		assertTrue(loaded.toString(), !loaded.contains(HttpHandler.State.SUCCESS));
		assertEquals("pkg.SUCCESS", dao.getAppDownloadSuccessList().get(0).getAppPackage());
	}

	@Test
	public void installAfterDownloadOpensInstallerOnlyWhenTheSettingIsOn() throws Exception {
		// The default settings saved by the base class have install-after-download on, so this
		// first call must start an activity with the APK MIME type.
		HttpRequestUtils.install(RuntimeEnvironment.getApplication(), "/sdcard/panduola/download/1.apk");
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		SettingInfo settings = MarkDao.getInstance().findMark();
		settings.setIsDownloadTheInstall("false");
		MarkDao.getInstance().updateMark(settings);
		// getNextStartedActivity above consumed the first start, so null here means the second
		// call started nothing once the setting is "false".
		HttpRequestUtils.install(RuntimeEnvironment.getApplication(), "/sdcard/panduola/download/1.apk");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
