/*
 * Drives the app's favourites feature end to end against the test store: the star on the details
 * page, and the "my favourites" list opened from the main screen's side menu. Each test sets up
 * the user's state, taps through real activities, then waits on two things: the store's recorded
 * favourites for user u1, and what the views show. The store keeps favourites, so collect() seeds
 * them with the same request the app sends, and favourites() polls them. The row helpers read list
 * rows while skipping header and footer views.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import store.StoreServer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.activity.CollectActivity;
import com.data.panduola.activity.LoginActivity;

/** Favourites: add and cancel on the details page, my favourites list (cancel, details, download). */
public class DetailsFavouriteTest extends DetailsBase {

	@Test
	public void loggedOutStarGoesThroughLoginThenAddsAndCancelsAndAddsAgain() throws Exception {
		AppDetailsActivity details = details("a01", "org.demo.weather");
		// The "press" drawable marks an app that is not yet collected and "nol" marks a collected
		// one, as the later asserts after adding and cancelling confirm.
		assertEquals(R.drawable.ditanbar_app_details_collect_press, icon(details));
		star(details).performClick();
		// A logged-out star tap must lead to the login screen; the login form is filled and
		// submitted there before returning to details.
		LoginActivity login = follow(details);
		type(login, R.id.edtTxt_account, "demo");
		type(login, R.id.edtTxt_password, "123456");
		final LoginActivity form = login;
		login.findViewById(R.id.btn_login).performClick();
		// Login closes its own screen once it succeeds, so waiting for isFinishing() makes sure
		// the details page that follows is the one it returned to.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		AppDetailsActivity again = follow(login);
		waitFor(favourites(Arrays.asList("a01")));
		waitForToast("收藏成功");
		assertEquals(R.drawable.ditanbar_app_details_collect_nol, icon(again));
		// The returned page must know the app is collected from the add itself, without asking the
		// store through selectIsLikeDownById.
		assertTrue(server.received("selectIsLikeDownById").isEmpty());

		// A second tap on a collected star cancels it, and a third adds it again, so the star
		// toggles on every tap.
		star(again).performClick();
		waitFor(favourites(Collections.<String>emptyList()));
		waitForToast("取消收藏成功！");
		assertEquals(R.drawable.ditanbar_app_details_collect_press, icon(again));

		star(again).performClick();
		waitFor(favourites(Arrays.asList("a01")));
	}

	@Test
	public void starShownNotCollectedAfterAFailedCheckAddsOnTap() throws Exception {
		loggedIn();
		// The store drops every connection.
		final ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread() {
			public void run() {
				try {
					while (true) {
						// Each connection is accepted and closed at once, so every request made
						// through this port fails.
						dropping.accept().close();
					}
				} catch (IOException e) {
					// closed at the end of the test
				}
			}
		};
		// As a daemon, this thread cannot keep the JVM alive; closing the socket at the end makes
		// accept() throw, which ends the loop.
		accept.setDaemon(true);
		accept.start();
		System.setProperty("http.proxyPort", String.valueOf(dropping.getLocalPort()));
		AppDetailsActivity details = details("a01", "org.demo.weather");
		// The favourite check failed, so the page shows the service error, yet the star must still
		// read as not collected and a tap must try to add.
		waitText(details, details.getString(R.string.service_error));
		assertEquals(R.drawable.ditanbar_app_details_collect_press, icon(details));
		star(details).performClick();
		waitForToast("增加收藏连接失败！");
		dropping.close();
	}

	@Test
	public void sideMenuListsFavouritesAndCancelsTheChosenOne() throws Exception {
		loggedIn();
		collect("a01", "a03", "a06");
		final ListView list = favouritesList();
		// The rows are newest first: a06 was collected last and 畅聊 appears on top, while a01
		// (晴天天气) was collected first and is last.
		assertEquals(Arrays.asList("畅聊", "极速浏览器", "晴天天气"), names(list));
		assertTrue(rows(list).get(2).toString(), rows(list).get(2).containsAll(Arrays.asList("下载", "152万人安装", "未来七天天气一目了然")));
		// No footer view is expected here, so counting rows as adapter count minus headers matches
		// the data.
		assertEquals(0, list.getFooterViewsCount());

		// Row 1 is 极速浏览器 (a03). Tapping the row opens a popup, and its delete_collect entry asks
		// for confirmation.
		row(list, 1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_collect).performClick();
		// In this dialog the negative button is the one that confirms cancelling, leaving a01 and
		// a06.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(favourites(Arrays.asList("a01", "a06")));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(list).size() == 2;
			}
		});
		assertEquals(Arrays.asList("畅聊", "晴天天气"), names(list));

		// Registers enough free space on external storage that the download's space check passes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);
		// After the cancel, row 0 is 畅聊. Its download button must turn into 安装 once the download
		// finishes.
		row(list, 0).findViewById(R.id.collect_download_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(row(list, 0)).contains("安装");
			}
		});
	}

	@Test
	public void detailsFromTheListOpensTheChosenAppAndCancellingThereReloadsTheList() throws Exception {
		loggedIn();
		collect("a01", "a03", "a06");
		final ListView list = favouritesList();
		CollectActivity collects = (CollectActivity) list.getContext();
		row(list, 0).performClick();
		// delete_collect_tow opens details for the tapped row. Row 0 is a06, as the intent extras
		// check.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_collect_tow).performClick();
		Intent next = shadowOf(collects).peekNextStartedActivity();
		assertEquals("a06", next.getStringExtra("appId"));
		assertEquals("org.demo.chat", next.getStringExtra("appPackage"));
		final AppDetailsActivity details = follow(collects);
		waitText(details, "畅聊");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return icon(details) == R.drawable.ditanbar_app_details_collect_nol;
			}
		});
		// Cancelling on the details page must also reload the still-open favourites list, dropping
		// 畅聊.
		star(details).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(list).equals(Arrays.asList("极速浏览器", "晴天天气"));
			}
		});
	}

	@Test
	public void noFavouritesShowsTheEmptyNotice() throws Exception {
		loggedIn();
		ListView list = favouritesList();
		final CollectActivity collects = (CollectActivity) list.getContext();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return collects.findViewById(R.id.not_data_view).getVisibility() == View.VISIBLE;
			}
		});
		// Adapter count minus header and footer views gives the number of data rows, which must be
		// zero.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void aFailedLoadShowsTheNetworkErrorAndATapReloads() throws Exception {
		loggedIn();
		// With the store stopped, the first load fails and shows the network error. The store is
		// restarted before the prompt is tapped, so the retry succeeds and finds no favourites.
		server.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rlt_MyLove).performClick();
		final CollectActivity collects = follow(main);
		waitText(collects, collects.getString(R.string.state_network_error));
		server = StoreServer.start();
		collects.findViewById(R.id.friendly_prompt_view).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return collects.findViewById(R.id.not_data_view).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void loggedOutSideMenuAsksToLogInFirst() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rlt_MyLove).performClick();
		// When no one is logged in, the side-menu entry starts the login screen instead of the
		// favourites list.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens my favourites from the side menu of the main screen. */
	private ListView favouritesList() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rlt_MyLove).performClick();
		CollectActivity collects = follow(main);
		final ListView list = (ListView) collects.findViewById(R.id.list);
		// The test waits until the store has recorded a selectLikeDownload request, then calls
		// idle(), so the caller reads the list after the load is handled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !server.received("selectLikeDownload").isEmpty();
			}
		});
		idle();
		return list;
	}

	private static View row(ListView list, int i) {
		// Data row i sits after the header views. A null convertView makes the adapter build a
		// fresh row on each call.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(row(list, i)));
		}
		return rows;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			names.add(((TextView) row(list, i).findViewById(R.id.app_name)).getText().toString());
		}
		return names;
	}

	/** The user's favourites, added as the details page adds them. */
	private static void collect(String... ids) throws Exception {
		for (String id : ids) {
			// The stream is opened and closed only to send the request; each id is collected for
			// user u1 with type=1.
			InputStream in = new URL("http://android.market.example/client/collection.action?type=1&suid=u1&appId=" + id).openStream();
			in.close();
		}
	}

	private Callable<Boolean> favourites(final List<String> ids) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Compares the ids as sets, so order and duplicates don't matter. The cast to
				// List<?> lets the ids fill a HashSet<Object>.
				return new HashSet<String>(server.favourites("u1")).equals(new HashSet<Object>((List<?>) ids));
			}
		};
	}

	static View star(AppDetailsActivity details) {
		return details.getWindow().getDecorView().findViewById(R.id.collect);
	}

	static int icon(AppDetailsActivity details) {
		// getCreatedFromResId returns the drawable resource the star's image came from, so tests
		// can compare it with R.drawable ids.
		return shadowOf(((ImageView) star(details)).getDrawable()).getCreatedFromResId();
	}
}
