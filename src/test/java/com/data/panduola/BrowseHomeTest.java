/*
 * Exercises the recommended home tab: banner carousel, column cells, the app list's paging and
 * pull-to-refresh, download buttons that follow install state, and the error and no-network views
 * with their retries. Some tests stop and restart the server into the shared server field or edit
 * its catalogue by reflection before the page loads. The static helpers below find the list, count
 * its app rows, tap its footer and read the footer text, and the column, ranking and search tests
 * reuse them.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ui.view.ChildViewPager;
import com.data.panduola.ui.view.DropDownListView;

import store.StoreServer;

/** The recommended home page. */
public class BrowseHomeTest extends BrowseBase {

	@Test
	public void carouselColumnsAndAppListThatPagesAndRefreshes() throws Exception {
		MainActivity main = home();
		ChildViewPager banners = (ChildViewPager) main.findViewById(R.id.view_pager);
		assertEquals(5 + 2, banners.getAdapter().getCount());
		int shown = banners.getCurrentItem();
		// Idling 4.5 seconds lets the carousel's timer move it on by exactly one page.
		idle(4500);
		assertEquals(shown + 1, banners.getCurrentItem());
		GridView columns = (GridView) main.findViewById(R.id.gv_column_banner);
		assertEquals(4, columns.getAdapter().getCount());
		for (String column : new String[] { "猜你喜欢", "精品专题", "装机必备", "汉化专区" }) {
			assertNotNull(column, find(main, column));
		}

		final ListView home = homeList(main);
		assertEquals(10, rows(home));
		assertEquals(View.VISIBLE, ((DropDownListView) home).endLoadTipsTextView.getVisibility());
		loadMore(home);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Page two brings the list from 10 rows to 17.
				return rows(home) == 17;
			}
		});
		assertEquals("2", server.received("oneMenuProductGetBoutiqueProductPage").get(0).get("pageIndex"));
		loadMore(home);
		idle(100);
		// The second tap sends no page request; the list already knows it is at the end and only
		// toasts.
		assertEquals(1, server.received("oneMenuProductGetBoutiqueProductPage").size());
		assertEquals(main.getString(R.string.last_data), ShadowToast.getTextOfLatestToast());

		// Dragging down from near the top by 80% of the list height is a pull-to-refresh: it
		// reloads page one, so the list drops back to 10 rows.
		swipe(home, home.getWidth() / 2, 5, 0, home.getHeight() * 0.8f);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.received("oneMenuProductGetBoutiqueProduct").size() == 2 && rows(home) == 10;
			}
		});
		assertEquals("1", server.received("oneMenuProductGetBoutiqueProduct").get(1).get("pageIndex"));
	}

	@Test
	public void downloadButtonsFollowEachAppsState() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		waitText(main, "晴天天气");
		final ListView home = homeList(main);
		assertEquals("下载", button(home, "晴天天气").getText().toString());
		// Registers storage figures for the external directory (2^20 blocks, 2^19 free and
		// available) so free-space queries made on the tap see room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		button(home, "晴天天气").performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getString(R.string.state_install).equals(button(home, "晴天天气").getText().toString());
			}
		});
		PackageInfo weather = new PackageInfo();
		weather.packageName = "org.demo.weather";
		weather.applicationInfo = new ApplicationInfo();
		weather.applicationInfo.packageName = weather.packageName;
		shadowOf(main.getPackageManager()).installPackage(weather);
		// The page reads install state again on resume, so the button then shows the run state.
		controller.pause().resume();
		idle(100);
		assertEquals(main.getString(R.string.state_run), button(home, "晴天天气").getText().toString());
	}

	/** The download button of the list row showing this app. */
	static TextView button(ListView list, String app) {
		// Only rows on screen are children, so an app scrolled out of view ends in the
		// AssertionError.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (find(row, app) != null) {
				return (TextView) row.findViewById(R.id.app_download);
			}
		}
		throw new AssertionError(app + " not shown");
	}

	@Test
	public void failedRequestShowsTheErrorViewAndATapOnItRetries() throws Exception {
		// Stopping the server before the activity is built makes the first load fail; the restart
		// puts a new server in the shared field that later requests and received() use.
		server.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View page = tab(main, 1);
		waitText(page, main.getString(R.string.service_error));
		server = StoreServer.start();
		page.findViewById(R.id.friendly_prompt_view).performClick();
		waitText(page, "晴天天气");
	}

	@Test
	public void withoutNetworkTheSettingsButtonOpensSettingsThenReloads() throws Exception {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View page = tab(main, 1);
		waitText(page, main.getString(R.string.state_network_error));
		page.findViewById(R.id.setting_network).performClick();
		// While still offline the tap only starts the system settings screen; after the network
		// returns, the same tap reloads the page.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		shadowOf(net).setActiveNetworkInfo(wifi);
		page.findViewById(R.id.setting_network).performClick();
		waitText(page, "晴天天气");
	}

	@Test
	public void reconnectingReloadsTheFirstPage() throws Exception {
		MainActivity main = home();
		final ListView home = homeList(main);
		loadMore(home);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(home) == 17;
			}
		});
		ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		// The off-then-on pair of connectivity broadcasts makes the page reload page one,
		// replacing the 17 rows with 10.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
		shadowOf(net).setActiveNetworkInfo(wifi);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.received("oneMenuProductGetBoutiqueProduct").size() == 2 && rows(home) == 10;
			}
		});
		assertEquals("1", server.received("oneMenuProductGetBoutiqueProduct").get(1).get("pageIndex"));
	}

	@Test
	public void columnBannersWithoutImageBannersStillShowThePage() throws Exception {
		// The catalogue is a fastjson object in the server's private field cat; clearing its
		// banners before home() means the page gets none.
		Field catalogue = StoreServer.class.getDeclaredField("cat");
		catalogue.setAccessible(true);
		((JSONObject) catalogue.get(server)).getJSONArray("banners").clear();
		MainActivity main = home();
		assertEquals(0, ((ChildViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertNotNull(find(main, "猜你喜欢"));
	}

	static ListView homeList(MainActivity main) {
		// The pager is a list header nested two layouts deep, so its third ancestor is the home
		// ListView.
		return (ListView) ((View) main.findViewById(R.id.view_pager).getParent().getParent()).getParent();
	}

	static int rows(ListView list) {
		// An adapter of 12 items with one header and one footer gives 10 app rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The last load-more has been answered (the footer reads "load more" again). */
	static boolean loaded(ListView list) {
		return "点击加载更多".equals(((DropDownListView) list).endLoadTipsTextView.getText().toString());
	}

	static void loadMore(ListView list) {
		((View) ((DropDownListView) list).endLoadTipsTextView.getParent()).performClick();
	}
}
