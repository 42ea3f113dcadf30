/*
 * Opens each ranked tab by its label, checks which app heads its list and which column ids the
 * ranking requests carried, and pages the hot-apps tab until the server runs out. All ranked tabs
 * share one request name, so their requests are told apart by the columnId parameter.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.data.panduola.bean.AppResourceBean;

/** The ranked tabs of the home page (CommFragment 2, 3, 4). */
public class BrowseRankingsTest extends BrowseBase {

	@Test
	public void eachRankedTabShowsItsOrder() throws Exception {
		MainActivity main = home();
		// Each row holds the tab label, the app expected first, and the columnId its requests must
		// carry.
		String[][] tabs = { { "热门应用", "畅聊", "326D4100-33A9-4F48-9626-1752C43ECD5B" },
				{ "最新游戏", "星际突击", "5DECAF46-6BA8-415C-BE77-2D318F302222" },
				{ "上升最快", "畅聊", "7FD1582C-0F43-4C74-ABC4-5266B50A4A78" } };
		for (int i = 0; i < tabs.length; i++) {
			find(main, tabs[i][0]).performClick();
			// Row i of the table is pager position i + 2.
			assertEquals(i + 2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
			final ListView list = (ListView) tab(main, i + 2).findViewById(R.id.list_view);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return BrowseHomeTest.rows(list) == 10;
				}
			});
			assertEquals(tabs[i][1], ((AppResourceBean) list.getItemAtPosition(list.getHeaderViewsCount())).getAppName());
		}
		// A set ignores order and repeats, so the check only says each tab asked with its own
		// column and no other column was asked for.
		Set<String> columns = new HashSet<String>();
		for (Map<String, String> request : server.received("oneMenuProductGetGameRankingDetail")) {
			columns.add(request.get("columnId"));
		}
		assertEquals(new HashSet<String>(Arrays.asList(tabs[0][2], tabs[1][2], tabs[2][2])), columns);
	}

	@Test
	public void hotAppsPageUntilTheLastPage() throws Exception {
		MainActivity main = home();
		find(main, "热门应用").performClick();
		final ListView list = (ListView) tab(main, 2).findViewById(R.id.list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BrowseHomeTest.rows(list) == 10;
			}
		});
		BrowseHomeTest.loadMore(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BrowseHomeTest.rows(list) == 20;
			}
		});
		BrowseHomeTest.loadMore(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The third page is awaited both by its request and by the footer returning to its
				// load-more text.
				return hotPages().equals(Arrays.asList("1", "2", "3")) && BrowseHomeTest.loaded(list);
			}
		});
		idle(100);
		BrowseHomeTest.loadMore(list);
		idle(100);
		assertEquals(main.getString(R.string.last_data), ShadowToast.getTextOfLatestToast());
		// Page three added nothing, so once the end is reached the footer is removed and a further
		// tap sends no fourth request.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(Arrays.asList("1", "2", "3"), hotPages());
		assertEquals(20, BrowseHomeTest.rows(list));
	}

	private List<String> hotPages() {
		List<String> pages = new ArrayList<String>();
		for (Map<String, String> request : server.received("oneMenuProductGetGameRankingDetail")) {
			// The prefix matches the hot-apps columnId in the table above.
			if (request.get("columnId").startsWith("326D4100")) {
				pages.add(request.get("pageIndex"));
			}
		}
		return pages;
	}
}
