/*
 * Drives keyword search from the home bar: submitting by button or keyboard, the result, empty and
 * error views, result paging, and going back home by the back icon or back key. search() opens the
 * bar, types and taps the button; results() reads whichever fragment fills the content area,
 * MainFragment at home or SearchResultFragment after a search; waitRows() polls until the results
 * list holds a given count. addApps() grows the server's app map by reflection so paging has
 * enough matches.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.ui.fragment.MainFragment;
import com.data.panduola.ui.fragment.SearchResultFragment;
import com.data.panduola.ui.view.DropDownListView;

import store.StoreServer;

/** Keyword search from the home bar. */
public class BrowseSearchTest extends BrowseBase {

	@Test
	public void exactAndFuzzyResultsByButtonAndKeyboardThenBackHome() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.search).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_search).getVisibility());
		EditText input = (EditText) main.findViewById(R.id.search_keyword_input);
		input.setText("畅聊");
		main.findViewById(R.id.search_keyword_invoke).performClick();
		waitRows(main, 1);
		assertTrue(texts(results(main).getView()).contains("畅聊"));
		Map<String, String> sent = server.received("getSearchKeyList").get(0);
		assertEquals("畅聊", sent.get("keyWords"));
		// The first results page is asked for with a page size of 50.
		assertEquals("50", sent.get("pageSize"));

		input.setText(" 棋牌 ");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitRows(main, 3);
		// The keyword goes out trimmed of its surrounding spaces.
		assertEquals("棋牌", server.received("getSearchKeyList").get(1).get("keyWords"));
		waitText(results(main).getView(), "欢乐斗地主");

		main.findViewById(R.id.iv_back).performClick();
		idle(100);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main).getVisibility());
		assertTrue(results(main) instanceof MainFragment);
		assertTrue(results(main).isVisible());

		search(main, "畅聊");
		waitRows(main, 1);
		// A full back press, down and up, leaves the results for the home fragment without
		// finishing the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(100);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main).getVisibility());
		assertTrue(results(main) instanceof MainFragment);
		assertTrue(results(main).isVisible());
		assertFalse(main.isFinishing());
	}

	@Test
	public void anEmptyKeywordOnlyPrompts() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.search).performClick();
		type(main, R.id.search_keyword_input, "   ");
		main.findViewById(R.id.search_keyword_invoke).performClick();
		idle(100);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertTrue(server.received("getSearchKeyList").isEmpty());

		main.findViewById(R.id.iv_back).performClick();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With the bar closed, a back key on home only toasts the exit prompt.
		assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noMatchShowsThePromptAndAFailureTheErrorView() throws Exception {
		MainActivity main = home();
		search(main, "没有这个应用");
		waitText(results(main).getView(), main.getString(R.string.empty_keywords_number1));
		// With the server stopped the next search fails into the error view; tapping the prompt
		// after the restart repeats it.
		server.stop();
		search(main, "畅聊");
		waitText(results(main).getView(), main.getString(R.string.service_error));
		server = StoreServer.start();
		results(main).getView().findViewById(R.id.friendly_prompt_view).performClick();
		waitRows(main, 1);
	}

	@Test
	public void resultsPagePastPageTwoUntilTheLast() throws Exception {
		// The 75 added apps and one other match give 76 rows: 50 on page one, 20 on page two and 6
		// on page three.
		addApps("天气", 75);
		MainActivity main = home();
		search(main, "天气");
		waitRows(main, 50);
		ListView list = (ListView) results(main).getView().findViewById(R.id.list_view);
		BrowseHomeTest.loadMore(list);
		waitRows(main, 70);
		BrowseHomeTest.loadMore(list);
		waitRows(main, 76);
		assertEquals("3", server.received("getSearchKeyList").get(2).get("pageIndex"));
		// Pages after the first ask for 20 apps each.
		assertEquals("20", server.received("getSearchKeyList").get(2).get("pageSize"));
		BrowseHomeTest.loadMore(list);
		idle(100);
		assertEquals(main.getString(R.string.last_data), ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.received("getSearchKeyList").size());
	}

	@Test
	public void anEmptyLaterPageKeepsTheResults() throws Exception {
		// 69 added plus the other match make 70, filling pages one and two exactly, so the third
		// request returns nothing.
		addApps("天气", 69);
		MainActivity main = home();
		search(main, "天气");
		waitRows(main, 50);
		final DropDownListView list = (DropDownListView) results(main).getView().findViewById(R.id.list_view);
		BrowseHomeTest.loadMore(list);
		waitRows(main, 70);
		BrowseHomeTest.loadMore(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.received("getSearchKeyList").size() == 3 && "点击加载更多".equals(list.endLoadTipsTextView.getText().toString());
			}
		});
		assertEquals(View.VISIBLE, list.getVisibility());
		// An empty later page keeps the list shown and the prompt hidden rather than swapping to
		// the empty view.
		assertEquals(View.GONE, results(main).getView().findViewById(R.id.friendly_prompt_view).getVisibility());
		BrowseHomeTest.loadMore(list);
		idle(100);
		assertEquals(main.getString(R.string.last_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRetryAfterANetworkLossShowsTheFirstPageOnce() throws Exception {
		addApps("天气", 60);
		MainActivity main = home();
		search(main, "天气");
		waitRows(main, 50);
		ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		final View page = results(main).getView();
		BrowseHomeTest.loadMore((ListView) page.findViewById(R.id.list_view));
		waitText(page, main.getString(R.string.state_network_error));
		shadowOf(net).setActiveNetworkInfo(wifi);
		final View prompt = page.findViewById(R.id.friendly_prompt_view);
		prompt.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return prompt.getVisibility() == View.GONE;
			}
		});
		// The retry reloads page one, so the list holds 50 rows rather than 100, and the server's
		// second request is pageIndex 1 because the offline load-more never reached it.
		assertEquals(50, BrowseHomeTest.rows((ListView) page.findViewById(R.id.list_view)));
		assertEquals("1", server.received("getSearchKeyList").get(1).get("pageIndex"));
	}

	/** More apps in the store stand-in's catalogue, named keyword + number. */
	private void addApps(String keyword, int count) throws Exception {
		Field field = StoreServer.class.getDeclaredField("apps");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, JSONObject> apps = (Map<String, JSONObject>) field.get(server);
		for (int i = 1; i <= count; i++) {
			// Each new app clones the a01 entry under id w1, w2 and so on, differing only in id
			// and name; a repeated call overwrites the same ids.
			JSONObject copy = (JSONObject) apps.get("a01").clone();
			copy.put("id", "w" + i);
			copy.put("appName", keyword + i);
			apps.put("w" + i, copy);
		}
	}

	@Test
	public void scrolledRowsShowTheirOwnApps() throws Exception {
		MainActivity main = home();
		search(main, "org.demo");
		waitRows(main, 30);
		ListView list = (ListView) results(main).getView().findViewById(R.id.list_view);
		// Jumping down, up and down again makes the list reuse row views; each visible row must
		// show its own app's name.
		for (int first : new int[] { 8, 4, 0, 20 }) {
			list.setSelection(first);
			idle(100);
			for (int i = 0; i < list.getChildCount(); i++) {
				Object app = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
				if (app instanceof AppResourceBean) {
					assertTrue(texts(list.getChildAt(i)).contains(((AppResourceBean) app).getAppName()));
				}
			}
		}
	}

	private static void search(MainActivity main, String keyword) {
		main.findViewById(R.id.search).performClick();
		type(main, R.id.search_keyword_input, keyword);
		main.findViewById(R.id.search_keyword_invoke).performClick();
		idle(10);
	}

	private static Fragment results(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private static void waitRows(final MainActivity main, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment results = results(main);
				// The fragment, its view and the adapter are checked first because during the
				// fragment swap any of them may be missing.
				return results instanceof SearchResultFragment && results.getView() != null
						&& ((ListView) results.getView().findViewById(R.id.list_view)).getAdapter() != null
						&& BrowseHomeTest.rows((ListView) results.getView().findViewById(R.id.list_view)) == rows;
			}
		});
	}
}
