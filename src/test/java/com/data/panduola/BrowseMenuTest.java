/*
 * Checks the home page's sliding side menu: the trigger icon toggles it, each menu row starts its
 * own screen and closes the menu, and an edge swipe opens it only on the first pager tab. Each
 * action is followed by idle(1000) so the slide settles before isMenuShowing() is read.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import org.junit.Test;

import com.data.panduola.activity.AppUninstallActivity;
import com.data.panduola.activity.AppUpdateManagerActivity;
import com.data.panduola.activity.LoginActivity;
import com.data.panduola.activity.PkgManagerActivity;
import com.data.panduola.activity.SetActivity;
import com.data.panduola.ui.view.mslidingmenu.SimpleSlidingMenu;

/** The sliding side menu of the home page. */
public class BrowseMenuTest extends BrowseBase {

	@Test
	public void triggerOpensAndClosesAndARowOpensItsScreen() throws Exception {
		MainActivity main = home();
		SimpleSlidingMenu menu = (SimpleSlidingMenu) main.findViewById(R.id.container);
		main.findViewById(R.id.iv_sliding).performClick();
		idle(1000);
		assertTrue(menu.isMenuShowing());
		main.findViewById(R.id.iv_sliding).performClick();
		idle(1000);
		assertFalse(menu.isMenuShowing());

		// Each row pairs a menu item id with the activity it must start; the first two both start
		// LoginActivity.
		Object[][] rows = { { R.id.manager_name, LoginActivity.class }, { R.id.rlt_MyLove, LoginActivity.class },
				{ R.id.rlly_my_downlad, PkgManagerActivity.class }, { R.id.app_manager, AppUninstallActivity.class },
				{ R.id.rlt_app_update, AppUpdateManagerActivity.class }, { R.id.manager_setting, SetActivity.class } };
		for (Object[] row : rows) {
			// The menu is reopened on each pass because tapping a row closes it.
			main.findViewById(R.id.iv_sliding).performClick();
			idle(1000);
			main.findViewById((Integer) row[0]).performClick();
			idle(1000);
			// getNextStartedActivity removes the intent it returns, so each pass sees only its own
			// row's screen.
			assertEquals(((Class<?>) row[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertFalse(menu.isMenuShowing());
		}
	}

	@Test
	public void swipeOpensTheMenuOnlyOnTheFirstTab() throws Exception {
		MainActivity main = home();
		SimpleSlidingMenu menu = (SimpleSlidingMenu) main.findViewById(R.id.container);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		int width = menu.getWidth();
		int height = menu.getHeight();
		// Home opens on a tab other than the first, so this left-edge swipe must leave the menu
		// closed.
		swipe(menu, 20, height / 2, width / 2, 0);
		idle(1000);
		assertFalse(menu.isMenuShowing());

		pager.setCurrentItem(0, false);
		idle(100);
		swipe(menu, 20, height / 2, width / 2, 0);
		idle(1000);
		assertTrue(menu.isMenuShowing());
		// Dragging left from near the right edge by half the width closes it.
		swipe(menu, width - 10, height / 2, -width / 2, 0);
		idle(1000);
		assertFalse(menu.isMenuShowing());
	}
}
