/*
 * Exercises the app details page against the store server: header fields, screenshots, related
 * apps, the download button's states and recreation. Tests open the page either from the home list
 * with tap and follow, or through details and controller. They wait for server-filled texts and
 * then drive views by their visible text. swipeLeft feeds the screenshot pager a synthetic drag
 * and advances the main looper so the page settles.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.activity.ScreenshotActivity;

/** App details page (entries, header, button, details tab), screenshot viewer. */
public class DetailsPageTest extends DetailsBase {

	@Test
	public void homeRowOpensDetailsWithHeaderAndDetailsTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitText(main, "晴天天气");
		// tap climbs from the text to the nearest parent with a click listener, here the home row.
		tap(main, "晴天天气");
		AppDetailsActivity details = follow(main);
		waitText(details, "小编评语：出门前看一眼就够了");
		List<String> shown = texts(details.getWindow().getDecorView());
		// containsAll ignores order; the full list in the message shows what was on screen when
		// one is missing.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("下载(0.61K)", "晴天天气", "版本：2.1", "下载：1520000",
				"分类：实用工具", "语言：中文", "大小：0.61K", "官方版", "无病毒", "无广告", "详情", "评论", "天气", "简洁", "实用", "极速浏览器")));
		// Three screenshot thumbnails and four related apps.
		assertEquals(3, ((ViewGroup) details.findViewById(R.id.ll_horizontialscrollview)).getChildCount());
		assertEquals(4, ((GridView) details.findViewById(R.id.gv_related)).getAdapter().getCount());

		TextView desc = (TextView) details.findViewById(R.id.tv_desc);
		assertTrue(desc.getText().toString().startsWith("未来七天天气一目了然。"));
		// Expanding lifts the description's maxLines to 200; collapsing brings it back to 2 and
		// restores the expand label.
		tap(details, "展开");
		assertEquals(200, desc.getMaxLines());
		tap(details, "收起");
		assertEquals(2, desc.getMaxLines());
		assertTrue(find(details, "展开") != null);

		ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
		// The comment and details labels move the pager to pages 1 and 0.
		tap(details, "评论");
		assertEquals(1, pager.getCurrentItem());
		tap(details, "详情");
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void tappedScreenshotOpensViewerThereAndSwipes() throws Exception {
		AppDetailsActivity details = details("a01", "org.demo.weather");
		waitText(details, "小编评语：出门前看一眼就够了");
		((ViewGroup) details.findViewById(R.id.ll_horizontialscrollview)).getChildAt(1).performClick();
		// The second thumbnail, index 1, must open the viewer on that same index.
		ScreenshotActivity viewer = follow(details);
		assertNull(viewer.getActionBar());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// One swipe moves the viewer forward to index 2.
		swipeLeft(pager);
		assertEquals(2, pager.getCurrentItem());
		((ViewGroup) pager).getChildAt(0).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void relatedAppOpensItsDetailsInPlaceOfThisOne() throws Exception {
		AppDetailsActivity details = details("a01", "org.demo.weather");
		waitText(details, "极速浏览器");
		tap(details, "极速浏览器");
		// A related app replaces this page: the old page finishes and the new one is built from
		// the intent it started.
		assertTrue(details.isFinishing());
		AppDetailsActivity next = follow(details);
		waitText(next, "分类：实用工具");
		assertTrue(texts(next.getWindow().getDecorView()).contains("极速浏览器"));
	}

	@Test
	public void downloadButtonDownloadsThenInstalls() throws Exception {
		// Reports 1<<18 free and available blocks out of 1<<20 on external storage, so the
		// free-space check passes before the download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);
		AppDetailsActivity details = details("a01", "org.demo.weather");
		waitText(details, "下载(0.61K)");
		tap(details, "下载(0.61K)");
		waitText(details, "安装");
		tap(details, "安装");
		// The install tap starts an ACTION_VIEW for the package-archive MIME type; the test only
		// inspects it.
		Intent install = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A package added under another name must leave the button at install.
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.demo.chat");
		assertTrue(texts(details.getWindow().getDecorView()).contains("安装"));
		// Only this page's own package switches the button to run.
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.demo.weather");
		waitText(details, "运行");
		tap(details, "运行"); // the broadcast alone: the package is not on the device
		waitForToast(details.getString(R.string.is_uninstall));
	}

	@Test
	public void aRecreatedPageKeepsItsAppAndTopBarAndClosingReleasesItsReceivers() throws Exception {
		ActivityController<AppDetailsActivity> controller = controller("a01", "org.demo.weather");
		waitText(controller.get(), "小编评语：出门前看一眼就够了");
		AppDetailsActivity again = controller.recreate().get();
		waitText(again, "小编评语：出门前看一眼就够了");
		View scroll = again.findViewById(R.id.scrollview);
		long t = SystemClock.uptimeMillis();
		// The finger moves from y 300 to 200, a 100-pixel upward drag, which must hide the top
		// bar; this shows the recreated page still listens to its scroll view.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
		assertEquals(View.GONE, again.findViewById(R.id.llyt_top).getVisibility());
		closeLeavesNoNetworkReceiver(again);
	}

	@Test
	public void unknownAppShowsEmptyPrompt() throws Exception {
		// An unknown id with no package name gets the empty-data prompt instead of details.
		AppDetailsActivity details = details("nope", null);
		waitText(details, details.getString(R.string.empty_date));
	}

	/**
	 * Starts 10 px from the right edge and moves ten times by a twelfth of the width each, then
	 * lifts at x 10. With a width of 1200 that is down at 1190, moves in steps of 100 to 190, up
	 * at 10 within 110 ms, far and fast enough to page forward. Idling the looper for a second
	 * lets the settle finish before getCurrentItem is read.
	 */
	private static void swipeLeft(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		int y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() - 10 - i * pager.getWidth() / 12, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}
}
