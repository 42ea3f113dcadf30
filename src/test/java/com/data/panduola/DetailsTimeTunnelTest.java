/*
 * Covers the time tunnel screen, which lists the logged-in user's download history grouped by how
 * long ago each download happened. One test reaches it through the main screen's banner carousel,
 * using records that downloaded() seeds in the store. Another feeds a hand-built JSON reply to
 * parseJson to check the age groups, and a third checks the logged-out case. rows() turns each
 * data row into the texts it shows.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.activity.TimeTunnelActivity;
import com.data.panduola.ui.view.ChildViewPager;

/** Time tunnel: the logged-in user's download history, opened from the home banner. */
public class DetailsTimeTunnelTest extends DetailsBase {

	@Test
	public void bannerOpensDownloadHistoryOfTheUser() throws Exception {
		loggedIn();
		downloaded("a01");
		downloaded("a06");
		TimeTunnelActivity tunnel = fromBanner();
		final ListView list = (ListView) tunnel.findViewById(R.id.time_tunnel_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// a01 and a06 were reported, so the list must settle at exactly two rows.
				return rows(list).size() == 2;
			}
		});
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The first row of a group carries the group title before its download button, name and
		// install count. The row's fifth text is the download time, which starts with today's
		// date.
		assertEquals(Arrays.asList("最近三天", "下载", "畅聊", "880万+"), rows(list).get(0).subList(0, 4));
		assertTrue(rows(list).get(0).get(4).startsWith(today));
		// The second row is in the same group, so it has no title and starts with the download
		// button.
		assertEquals(Arrays.asList("下载", "晴天天气", "152万+"), rows(list).get(1).subList(0, 3));
		assertEquals(0, list.getFooterViewsCount());

		// Row 1 is 晴天天气. The rows are newest first, since a06 was downloaded after a01.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
		Intent next = shadowOf(tunnel).getNextStartedActivity();
		assertEquals(AppDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("a01", next.getStringExtra("appId"));
		assertEquals("org.demo.weather", next.getStringExtra("appPackage"));
	}

	@Test
	public void historyIsGroupedByAge() throws Exception {
		loggedIn();
		TimeTunnelActivity tunnel = Robolectric.buildActivity(TimeTunnelActivity.class).setup().get();
		Calendar afternoon = Calendar.getInstance();
		// Fixing the time at 15:30:00 today keeps each age a whole number of days from a known
		// clock time, so the printed time can be checked.
		afternoon.set(Calendar.HOUR_OF_DAY, 15);
		afternoon.set(Calendar.MINUTE, 30);
		afternoon.set(Calendar.SECOND, 0);
		// One day is 86,400,000 ms.
		long day = 24L * 3600 * 1000;
		long now = afternoon.getTimeInMillis();
		StringBuilder rows = new StringBuilder();
		// The four ages are 1, 10, 60 and 61 days. They fall into "最近三天", "1个月内" and "3个月内"; the
		// 61-day row joins the 60-day group, so it shows no title and its first text is 下载.
		for (long age : new long[] { 1, 10, 60, 61 }) {
			rows.append(rows.length() == 0 ? "" : ",").append("{\"id\":\"a01\",\"appPackage\":\"org.demo.weather\",\"appName\":\"晴天天气\",")
					.append("\"downloadCount\":\"1520000\",\"opreaTime\":\"").append(now - age * day).append("\"}");
		}
		// Calling parseJson directly skips the network, so the rows come only from this JSON.
		tunnel.parseJson("{\"message\":true,\"data\":{\"listUserDownHistory\":[" + rows + "]}}");
		ListView list = (ListView) tunnel.findViewById(R.id.time_tunnel_list);
		List<String> titles = new ArrayList<String>();
		for (List<String> row : rows(list)) {
			titles.add(row.get(0));
		}
		assertEquals(Arrays.asList("最近三天", "1个月内", "3个月内", "下载"), titles);
		assertTrue(rows(list).get(0).toString(), rows(list).get(0).get(4).endsWith(" 15:30:00"));
	}

	@Test
	public void loggedOutUserGetsNoHistory() throws Exception {
		final TimeTunnelActivity tunnel = Robolectric.buildActivity(TimeTunnelActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tunnel.findViewById(R.id.not_data_view).getVisibility() == View.VISIBLE;
			}
		});
		// With no logged-in user, the request fails with this toast, and the empty notice says
		// there is no download history.
		assertEquals("请求失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(tunnel.findViewById(R.id.not_data_view)).contains("暂无下载历史"));
	}

	/** Taps the home page's banner carousel while it shows the time tunnel banner (the catalogue's second). */
	private TimeTunnelActivity fromBanner() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitText(main, "晴天天气");
		ChildViewPager banners = find(main.getWindow().getDecorView(), ChildViewPager.class);
		// Item 2 is selected without animation, then a down and an up event 50 ms apart at (50,
		// 50) make a tap on it.
		banners.setCurrentItem(2, false);
		long t = SystemClock.uptimeMillis();
		banners.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		banners.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		return follow(main);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View view, Class<T> type) {
		// A depth-first search that returns the first view of the given type, or null when none is
		// found.
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		// Rows run from the first index after the headers up to the first footer, so only data
		// rows are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The user's download of an app, reported to the store as the client reports it. */
	private static void downloaded(String appId) throws Exception {
		// Reports a download for owner u1 with operateStatus=1 and the app id. The stream is
		// opened only to send the request.
		InputStream in = new URL("http://android.app-store.example/client/userBehaviorStatisticGetBehavior.action?download.operateStatus=1&download.ownerId=u1&download.paid=" + appId).openStream();
		in.close();
	}
}
