/*
 * Walks the home screen's category page and the category app lists against the store server. Each
 * test starts from home() or a freshly built MainActivity and waits for text that only appears
 * after a server reply. It taps a row through row(find(...)) and uses follow to build the activity
 * that tap started. title reads the custom action-bar title and is also used by
 * BrowseSubjectsTest.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.data.panduola.activity.AppCategoryDetailsActivity;
import com.data.panduola.activity.GameCategoryDetailsActivity;
import com.data.panduola.ui.view.ChildViewPager;

import store.StoreServer;

/** App and game categories and a category's app list. */
public class BrowseCategoriesTest extends BrowseBase {

	@Test
	public void appAndGameCategoriesOpenTheirApps() throws Exception {
		MainActivity main = home();
		find(main, "分类").performClick();
		// Page 0 holds both the app and the game category lists; the game-category label switches
		// between them in the same page.
		View page = tab(main, 0);
		waitText(page, "实用工具");
		row(find(page, "实用工具")).performClick();
		Activity tools = follow(main);
		assertEquals(AppCategoryDetailsActivity.class, tools.getClass());
		waitText(tools, "手电筒");
		assertEquals("实用工具", title(tools));
		assertEquals(4, BrowseHomeTest.rows((ListView) tools.findViewById(R.id.list_view)));
		// The detail request carries the id of the tapped category, c-tool.
		assertEquals("c-tool", server.received("oneMenuProductGetCategoryDetail").get(0).get("categoryId"));

		find(page, "游戏分类").performClick();
		waitText(page, "赛车竞速");
		row(find(page, "赛车竞速")).performClick();
		Activity race = follow(main);
		waitText(race, "摩托狂飙");
		assertEquals("赛车竞速", title(race));
		// Destroys the opened activities, newest first, and checks that none left a network
		// receiver registered.
		closeLeavesNoNetworkReceiver(race, tools, main);
	}

	@Test
	public void theCategoriesComeBackWhenTheHomeScreenIsRecreated() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Waiting for a home row first ensures the home data has loaded before the category page
		// is opened.
		waitText(controller.get(), "晴天天气");
		find(controller.get(), "分类").performClick();
		waitText(tab(controller.get(), 0), "实用工具");
		// recreate rebuilds the activity as a configuration change would; the categories must show
		// again in the new instance, and page 2 must still load afterwards.
		MainActivity again = controller.recreate().get();
		waitText(tab(again, 0), "实用工具");
		find(again, "热门应用").performClick();
		waitText(tab(again, 2), "畅聊");
	}

	@Test
	public void aCarouselBannerOpensAGameCategory() throws Exception {
		MainActivity main = home();
		ChildViewPager banners = (ChildViewPager) main.findViewById(R.id.view_pager);
		// Jumps without animation to item 4; a down and an up at the same point 50 ms apart count
		// as a tap on that banner.
		banners.setCurrentItem(4, false);
		long now = SystemClock.uptimeMillis();
		banners.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		banners.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		Activity chess = follow(main);
		assertEquals(GameCategoryDetailsActivity.class, chess.getClass());
		waitText(chess, "欢乐斗地主");
		assertEquals(3, BrowseHomeTest.rows((ListView) chess.findViewById(R.id.list_view)));
	}

	@Test
	public void categoriesShowTheErrorViewWhenTheServerFailsAndReloadOnATap() throws Exception {
		// With the server stopped before the screen is built, the first category request fails and
		// the page shows the service error text.
		server.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		find(main, "分类").performClick();
		View page = tab(main, 0);
		waitText(page, main.getString(R.string.service_error));
		// The new server is assigned to the field so stopStore stops the running one; tapping the
		// prompt view retries the load.
		server = StoreServer.start();
		page.findViewById(R.id.friendly_prompt_view).performClick();
		waitText(page, "实用工具");
	}

	/**
	 * Reads the title from the custom view of the Sherlock support action bar; the cast means it
	 * only works for SherlockFragmentActivity subclasses.
	 */
	static String title(Activity activity) {
		View bar = ((SherlockFragmentActivity) activity).getSupportActionBar().getCustomView();
		return ((TextView) bar.findViewById(R.id.title)).getText().toString();
	}
}
