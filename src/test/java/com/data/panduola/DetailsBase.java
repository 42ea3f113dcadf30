package com.data.panduola;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.db.dao.AppDownloadDao;
import com.data.panduola.db.dao.MarkDao;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.utils.PreferencesUtils;
import com.lidroid.xutils.DbUtils;

/**
 * What the details-area tests share: the device's sticky connectivity broadcast, the login state, finding and
 * tapping texts. The login code shows its messages by putting Toast#getView into a dialog; for this app's target
 * SDK (19) Android gives text toasts a view, Robolectric's Toast.makeText does not, so TextToast adds one.
 */
@Config(shadows = DetailsBase.TextToast.class)
public abstract class DetailsBase extends AppTestBase {

	@Implements(Toast.class)
	public static class TextToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			TextView view = new TextView(context);
			view.setText(text);
			toast.setView(view);
			return toast;
		}
	}

	/** The app's singletons outlive a test: point them at this test's database and package manager. */
	@Before
	public void freshSingletons() {
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		AppDownloadDao.getInstance().db = db;
		AppDownloadDao.getInstance().getAppDownloadingList().clear();
		ReflectionHelpers.setField(MarkDao.getInstance(), "db", db);
		ReflectionHelpers.setField(PackageManagerImpl.getInstance(), "pm", RuntimeEnvironment.getApplication().getPackageManager());
		for (Iterator<Object> holders = PanduolaApplication.tmpMap.values().iterator(); holders.hasNext();) {
			if (String.valueOf(holders.next()).contains("Holder")) {
				holders.remove();
			}
		}
	}

	@Before
	public void deviceConnectivity() {
		// A device keeps the connectivity broadcast sticky; the details tab loads when it registers for it.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The state LoginActivityUtil leaves after a successful login of the seeded user. */
	static void loggedIn() {
		PreferencesUtils.putString(PanduolaApplication.appContext, "loginstate", "u1");
		PreferencesUtils.putString(PanduolaApplication.appContext, "NICK_NAME", "演示用户");
	}

	static AppDetailsActivity details(String appId, String appPackage) {
		return controller(appId, appPackage).get();
	}

	/** The details page as a list row opens it. */
	static ActivityController<AppDetailsActivity> controller(String appId, String appPackage) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class);
		intent.putExtra("appId", appId);
		intent.putExtra("appPackage", appPackage);
		return Robolectric.buildActivity(AppDetailsActivity.class, intent).setup();
	}

	static void waitForText(final Activity activity, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(activity.getWindow().getDecorView(), text) != null;
			}
		});
	}

	/** Taps the visible text, as a finger on it would reach the nearest clickable view. */
	static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
