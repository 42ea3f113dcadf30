/*
 * Launches the app from its splash activity and follows it to the home page, waiting until home
 * content from the store server is shown. It then checks the five-page pager and each tab title
 * from the title array, prints the texts actually inside the screen and saves a PNG of the window.
 * Native graphics mode lets the screenshot hold real drawing.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import com.data.panduola.activity.SplashActivity2;

/**
 * The start: the launcher activity, followed until the home page shows the recommended apps from the store
 * stand-in; prints the screen's texts and writes target/screen.png (README: the start command).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

	@Test
	public void launchShowsHomeWithFiveTabsAndRecommendedApps() throws Exception {
		// The splash finishes itself once it has started the next activity, so waiting for
		// `isFinishing` ensures an intent is ready for `follow`.
		final SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		final MainActivity main = follow(splash);
		final View root = main.getWindow().getDecorView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// "晴天天气" appears only after the home page's content has loaded.
				return texts(root).contains("晴天天气");
			}
		});
		ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		List<String> shown = texts(root);
		// Each title in main_viewpage_title must be among the visible texts; a missing one is
		// named in the failure message.
		for (String title : main.getResources().getStringArray(R.array.main_viewpage_title)) {
			assertTrue(title, shown.contains(title));
		}
		System.out.println("Screen texts: " + onScreen(root, new ArrayList<String>()));
		screenshot(root, new File("target/screen.png"));
	}

	/** The texts a person sees: shown views inside the screen, not the pager's neighbouring pages. */
	private static List<String> onScreen(View view, List<String> out) {
		// `isShown` checks every ancestor's visibility, and `getGlobalVisibleRect` is false for
		// views outside the window, which drops the pager's off-screen pages that `texts` would
		// still collect.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		// The `instanceof` test is part of the loop condition, so a leaf view runs no iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			onScreen(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}

	private static void screenshot(View root, File file) throws Exception {
		// The bitmap matches the laid-out root; a root with zero width or height makes
		// `createBitmap` throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
