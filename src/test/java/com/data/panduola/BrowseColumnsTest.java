/*
 * Opens each of the home page's four column cells and checks the screen it starts and what that
 * screen loads from the store server. BrowseBase supplies the page, text lookup, started-activity
 * following and waits, and BrowseHomeTest's static helpers count rows and tap the load-more
 * footer. The server's request log lets each test check how many calls went out and with which
 * parameters.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.data.panduola.activity.BoutiqueDiscoverActivity;
import com.data.panduola.activity.BoutiqueSubjectActivity;
import com.data.panduola.activity.ChinesizePrefectureActivity;
import com.data.panduola.activity.UserDefinedDetailsActivity;
import com.data.panduola.bean.AppResourceBean;

import store.StoreServer;

/** The column screens the home column banners open by the class the server names; the essential and Chinese columns. */
public class BrowseColumnsTest extends BrowseBase {

	@Test
	public void eachColumnBannerOpensItsScreen() throws Exception {
		MainActivity main = home();
		// Each row holds the cell label, the activity class the tap must start, the title that
		// screen shows, and an app name that appears once its list has loaded.
		Object[][] columns = { { "猜你喜欢", BoutiqueDiscoverActivity.class, "最新发现", "极速浏览器" },
				{ "精品专题", BoutiqueSubjectActivity.class, "最热专题", "出行必备" },
				{ "装机必备", UserDefinedDetailsActivity.class, "装机必备", "手电筒" },
				{ "汉化专区", ChinesizePrefectureActivity.class, "汉化专区", "影视大全" } };
		for (Object[] column : columns) {
			((View) find(main, (String) column[0]).getParent()).performClick();
			Activity screen = follow(main);
			assertEquals(column[1], screen.getClass());
			// Waiting for the app name first means the title is read only after the screen has its
			// data.
			waitText(screen, (String) column[3]);
			assertEquals(column[2], ((TextView) screen.findViewById(R.id.title)).getText().toString());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void guessYouLikeGivesAnotherBatchWithItsOwnIcons() throws Exception {
		Activity discover = column("猜你喜欢");
		final ListView list = (ListView) discover.findViewById(R.id.list_view);
		waitText(discover, "极速浏览器");
		waitIcons(list);
		// The id of the first app row, past the list headers, shows whether a new batch has
		// replaced the old one.
		final Object first = ((AppResourceBean) list.getItemAtPosition(list.getHeaderViewsCount())).getId();
		discover.findViewById(R.id.btn_page).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !first.equals(((AppResourceBean) list.getItemAtPosition(list.getHeaderViewsCount())).getId());
			}
		});
		// Two requests: one on opening and one from the batch button.
		assertEquals(2, server.received("userBehaviorStatisticGetYouLike").size());
		assertEquals(10, BrowseHomeTest.rows(list));
		waitIcons(list);
	}

	/** Waits until each shown row's icon has the colour of its app's icon image in the store. */
	private static void waitIcons(final ListView list) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (int i = 0; i < list.getChildCount(); i++) {
					// getChildAt indexes only rows on screen, so child i shows adapter position
					// getFirstVisiblePosition() + i; headers and footers are not AppResourceBean
					// and are skipped.
					Object app = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
					if (!(app instanceof AppResourceBean)) {
						continue;
					}
					Drawable icon = ((ImageView) list.getChildAt(i).findViewById(R.id.iv_app_icon)).getDrawable();
					// A row passes only if its drawable is a bitmap whose centre pixel matches
					// that of the image the store serves for the app's imgUrl; any miss returns
					// false and waitFor polls again.
					if (!(icon instanceof BitmapDrawable
							&& sameColour(centre(((BitmapDrawable) icon).getBitmap()), centre(BitmapFactory.decodeStream(
									StoreServer.class.getResourceAsStream("/server/" + ((AppResourceBean) app).getImgUrl())))))) {
						return false;
					}
				}
				return true;
			}
		});
	}

	private static int centre(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Equal but for the bits an RGB_565 bitmap drops. */
	private static boolean sameColour(int a, int b) {
		// RGB_565 keeps 5 bits of red and blue and 6 of green, so a channel can lose up to 7: red
		// 255 stored as 248 differs by 7 and passes, a difference of 8 fails.
		return Math.abs(Color.red(a) - Color.red(b)) < 8 && Math.abs(Color.green(a) - Color.green(b)) < 8
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 8;
	}

	@Test
	public void essentialColumnPagesToItsEnd() throws Exception {
		Activity essential = column("装机必备");
		final ListView list = (ListView) essential.findViewById(R.id.list_view);
		waitText(essential, "晴天天气");
		assertEquals(10, BrowseHomeTest.rows(list));
		BrowseHomeTest.loadMore(list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The request count shows page two was asked for; the footer check shows its
				// answer was handled.
				return server.received("oneMenuProductGetProductAD").size() == 2 && BrowseHomeTest.loaded(list);
			}
		});
		assertEquals("2", server.received("oneMenuProductGetProductAD").get(1).get("pageIndex"));
		idle(100);
		BrowseHomeTest.loadMore(list);
		idle(100);
		// The third tap sends no request and only toasts the last-data message; the rows stay at
		// 10, so page two brought none.
		assertEquals(essential.getString(R.string.last_data), ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.received("oneMenuProductGetProductAD").size());
		assertEquals(10, BrowseHomeTest.rows(list));
	}

	@Test
	public void chineseColumnShowsItsApps() throws Exception {
		Activity chinese = column("汉化专区");
		waitText(chinese, "影视大全");
		assertEquals(8, BrowseHomeTest.rows((ListView) chinese.findViewById(R.id.list_view)));
		// The first product request must carry this fixed column id.
		assertEquals("093EB575-19C9-4A85-A82D-FDEF6B4BFA37", server.received("oneMenuProductGetProductAD").get(0).get("columnId"));
	}

	private Activity column(String name) throws Exception {
		MainActivity main = home();
		View cell = find(main, name);
		assertNotNull(cell);
		((View) cell.getParent()).performClick();
		return follow(main);
	}
}
