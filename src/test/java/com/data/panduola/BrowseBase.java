package com.data.panduola;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;

/** What the browse tests share: the home page, its tabs, time passing, a finger swipe. */
public abstract class BrowseBase extends AppTestBase {

	/**
	 * Waits for an app of the first recommended page, so callers start with that page loaded.
	 */
	protected MainActivity home() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitText(main, "晴天天气");
		return main;
	}

	/** The view of one home tab (0 categories, 1 recommended, 2-4 rankings). */
	protected static View tab(MainActivity main, int index) {
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content);
		// The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form. A
		// page not created yet is not found, and getView then throws.
		return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
	}

	/** Lets the clock and the main looper run on (animations, delayed posts, auto-scroll). */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger pressed on the view, moved by dx, dy in steps, and lifted. */
	protected static void swipe(View view, float x, float y, float dx, float dy) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 10 ms apart, each a tenth further. For example, dx 200 moves x by 20, 40 …
		// 200.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		// Lifted at +110 ms, after the last move at +100, on the end point.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}
}
