/*
 * Tests the settings screen and the pages it opens, against the store server. Switches are saved
 * through SetMarkImpl and read back by HttpRequestUtils; the file also covers the update check,
 * feedback validation and sending, the about page and a banner-opened introduction. Most tests
 * open settings as the side menu does, through openSettings and follow. openBanner finds the home
 * banner pager by searching the view tree, looks up the banner's index by name in the catalogue
 * resource and taps it.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.data.panduola.activity.AboutFeedbackActivity;
import com.data.panduola.activity.SetActivity;
import com.data.panduola.activity.SettingAboutActivity;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.engine.impl.SetMarkImpl;
import com.data.panduola.ui.view.ChildViewPager;
import com.data.panduola.ui.utils.HttpRequestUtils;

/** Settings switches, "check update" in Settings, feedback, about. */
public class SettingsScreenTest extends AppTestBase {

	/**
	 * The application the activities run in, used for its files dir, its package name and the
	 * intents it started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Settings as the side menu opens them. */
	private SetActivity openSettings() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.manager_setting).performClick();
		return follow(main);
	}

	private static CompoundButton box(Activity a, int id) {
		return (CompoundButton) a.findViewById(id);
	}

	@Test
	public void eachSwitchIsSavedAndObeyedAndShownAgain() throws Exception {
		SetActivity set = openSettings();
		// Checked means off: the defaults show images, accept pushes, notify updates and keep packages.
		assertTrue(box(set, R.id.not_image_model).isChecked());
		// The HttpRequestUtils flags follow the default switches before any click.
		assertTrue(HttpRequestUtils.isAcceptRecommendPush());
		assertFalse(HttpRequestUtils.isRemoveApk());
		// Each of the five switches is clicked once, flipping every one.
		int[] ids = { R.id.not_image_model, R.id.accept_app_inform, R.id.install_delete, R.id.app_upgrade_inform, R.id.cache_clear };
		for (int id : ids) {
			box(set, id).performClick();
		}
		// Clicks are saved at once; findMark reads the states back as the strings true and false.
		SettingInfo saved = SetMarkImpl.getInstance().findMark();
		assertEquals("true", saved.getIsNotImage());
		assertEquals("false", saved.getIsAppUpgrade());
		assertEquals("false", saved.getIsCleanCache());
		// The new states are also obeyed: images off, pushes off, packages removed after install.
		assertFalse(HttpRequestUtils.requestHttpImage());
		assertFalse(HttpRequestUtils.isAcceptRecommendPush());
		assertTrue(HttpRequestUtils.isRemoveApk());
		// A new settings screen must show the same states, so they come from storage and not from
		// the first screen.
		SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
		for (int id : ids) {
			assertEquals(box(set, id).isChecked(), box(again, id).isChecked());
		}
	}

	@Test
	public void rootInstallIsRefusedWithoutRoot() throws Exception {
		SetActivity set = openSettings();
		// Without root the switch ends checked again after the failure toast, fast install stays
		// off and immediate install stays on.
		box(set, R.id.get_root_permissions_download).performClick();
		waitForToast("获取root权限失败");
		assertTrue(box(set, R.id.get_root_permissions_download).isChecked());
		assertFalse(HttpRequestUtils.isFastInstall());
		assertTrue(HttpRequestUtils.isImmediatelyInstall());
	}

	@Test
	public void checkUpdateDownloadsTheNewerVersionButRejectsTheUnsignedPackage() throws Exception {
		final SetActivity set = openSettings();
		set.findViewById(R.id.examine_update).performClick();
		// The final message is the upgrade failure, although the server offered version 1.1 and
		// the download succeeded.
		waitForToast("升级失败，请检查网络设置！");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowToast.showedToast("可更新到应用商店:1.1"));
		assertTrue(ShadowToast.showedToast("下载成功！"));
		// Drains every activity the app started; none may be an install view.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
		}
		assertFalse(set.isFinishing());
		// The downloaded file is not left in the update directory.
		assertFalse(new File(app.getFilesDir(), "update").exists());
		// The update request names this app's package.
		assertEquals(app.getPackageName(), server.received("getVersionUpdateStars").get(0).get("name"));
	}

	@Test
	public void checkUpdateWithoutNewerVersionSaysSo() throws Exception {
		GlobalParams.PACKAGE_VERSIONCODE = "2"; // as the splash reads it from an installed version 2
		SetActivity set = openSettings();
		set.findViewById(R.id.examine_update).performClick();
		waitForToast("当前版本已经是最新");
		// With version 2 already known, the check ends before the getVersionUpdateStars request is
		// made.
		assertTrue(server.received("getVersionUpdateStars").isEmpty());
		assertFalse(set.isFinishing());
	}

	@Test
	public void feedbackIsSentWithItsContactAndThanked() throws Exception {
		SetActivity set = openSettings();
		set.findViewById(R.id.opinion_tickling).performClick();
		final AboutFeedbackActivity feedback = follow(set);
		type(feedback, R.id.suggestions_and_feedback, "下载很快，希望多些游戏");
		type(feedback, R.id.setting_about_number, "demo@mail.example");
		feedback.findViewById(R.id.feedback_submit).performClick();
		waitForToast("已收录，感谢您的反馈!");
		assertTrue(feedback.isFinishing());
		// The server records the feedback form; the contact arrives as feedBack.email and the text
		// as feedBack.contents.
		Map<String, String> sent = server.feedback().get(0);
		assertEquals("demo@mail.example", sent.get("feedBack.email"));
		assertEquals("下载很快，希望多些游戏", sent.get("feedBack.contents"));
	}

	@Test
	public void feedbackWithEmptyOrMalformedContactIsNotSent() throws Exception {
		AboutFeedbackActivity feedback = Robolectric.buildActivity(AboutFeedbackActivity.class).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.suggestions_and_feedback);
		EditText contact = (EditText) feedback.findViewById(R.id.setting_about_number);
		// Each case is text, contact, expected toast. Validation is local, so the toast is read
		// right after the click. 12345 passes as a contact, while abc and a 13-digit number do
		// not.
		String[][] cases = { { "", "", "反馈信息和QQ/邮箱/手机号不能为空!" }, { "", "12345", "反馈信息不能为空!" },
				{ "好用", "", "QQ/邮箱/手机号不能为空!" }, { "好用", "abc", "QQ/邮箱/手机号格式不正确!" },
				{ "好用", "1234567890123", "QQ/邮箱/手机号格式不正确!" } };
		for (String[] c : cases) {
			text.setText(c[0]);
			contact.setText(c[1]);
			feedback.findViewById(R.id.feedback_submit).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		contact.setText("12345");
		// With valid input but no active network, the submit is refused before sending.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		feedback.findViewById(R.id.feedback_submit).performClick();
		assertEquals("提交失败，请检查您的网络设置", ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedback().isEmpty());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		SetActivity set = openSettings();
		set.findViewById(R.id.setting_abount).performClick();
		SettingAboutActivity about = follow(set);
		// The about page shows the app name with version 1.0, and its return area closes it.
		assertTrue(texts(about.getWindow().getDecorView()).contains("精彩应用1.0"));
		about.findViewById(R.id.llty_return).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void productIntroductionOpensFromItsBanner() throws Exception {
		Activity intro = openBanner("产品介绍");
		List<String> shown = texts(intro.getWindow().getDecorView());
		assertTrue(shown.contains("产品介绍"));
		assertTrue(shown.contains(intro.getString(R.string.lc_product_introduce)));
	}

	/** Taps the home page's banner of this name and returns the activity it opens. */
	static Activity openBanner(String name) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final List<ChildViewPager> found = new ArrayList<ChildViewPager>();
		// Polls until a shown ChildViewPager exists and its adapter has more than two items, which
		// means the banners have loaded.
		waitFor(() -> find(main.getWindow().getDecorView(), found) && found.get(0).getAdapter() != null && found.get(0).getAdapter().getCount() > 2);
		ChildViewPager banners = found.get(0);
		// The \A delimiter makes next return the whole resource, the same catalogue the server
		// serves.
		String catalogue = new Scanner(SettingsScreenTest.class.getResourceAsStream("/server/catalogue.json"), "UTF-8").useDelimiter("\\A").next();
		JSONArray all = JSON.parseObject(catalogue).getJSONArray("banners");
		for (int i = 0; i < all.size(); i++) {
			if (name.equals(all.getJSONObject(i).getString("name"))) {
				// Banner i sits at pager item i + 1; if no banner has the name, the current item
				// stays where it was.
				banners.setCurrentItem(i + 1, false);
			}
		}
		// A down and an up at the same point, sent straight to onTouchEvent, count as a tap on the
		// current banner.
		banners.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banners.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
		return follow(main);
	}

	/**
	 * Depth-first search that records the first shown ChildViewPager; once the list is non-empty
	 * every further call returns at once, and the result says whether one was found.
	 */
	private static boolean find(View view, List<ChildViewPager> found) {
		if (!found.isEmpty()) {
			return true;
		} else if (view instanceof ChildViewPager && view.isShown()) {
			found.add((ChildViewPager) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return !found.isEmpty();
	}
}
