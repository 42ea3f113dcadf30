package com.data.panduola;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.data.panduola.db.dao.AppDownloadDao;
import com.data.panduola.db.dao.MarkDao;
import com.data.panduola.engine.impl.AppDownloadStatisticsImpl;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.receiver.BootListenerReceiver;
import com.data.panduola.receiver.NetStateChangedReceiver;
import com.data.panduola.ui.utils.BaseHolder;
import com.data.panduola.ui.utils.DownloadRequestCallBack;
import com.lidroid.xutils.DbUtils;

import store.StoreServer;

/**
 * Runs each test against a fresh store stand-in, with the SD card mounted, as the start does. The login code
 * shows its messages by putting Toast#getView into a dialog; for this app's target SDK Android gives text toasts
 * a view, Robolectric's Toast.makeText does not, so TextToast adds one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.TextToast.class)
public abstract class AppTestBase {

	protected StoreServer server;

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

	@Before
	public void startStore() throws Exception {
		server = StoreServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The app's singletons outlive a test: point them at this test's database and package manager, and drop the
	 * unfinished downloads, the cached holders and download callbacks and the version the splash read that an
	 * earlier test left in memory.
	 */
	@Before
	public void freshSingletons() {
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		AppDownloadDao.getInstance().db = db;
		AppDownloadDao.getInstance().getAppDownloadingList().clear();
		ReflectionHelpers.setField(MarkDao.getInstance(), "db", db);
		ReflectionHelpers.setField(ReflectionHelpers.getField(AppDownloadStatisticsImpl.getInstance(), "dao"), "db", db);
		ReflectionHelpers.setField(PackageManagerImpl.getInstance(), "pm", RuntimeEnvironment.getApplication().getPackageManager());
		PanduolaApplication.tmpMap.values().removeIf(v -> v instanceof BaseHolder || v instanceof DownloadRequestCallBack);
		GlobalParams.PACKAGE_VERSIONCODE = "1";
	}

	@After
	public void stopStore() {
		server.stop();
	}

	/** Lets the main looper run until the condition holds (background threads post their results to it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			idle();
			Thread.sleep(20);
		}
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity the given one asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The first visible view showing exactly this text. */
	protected static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static View find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	/** Taps the visible text, as a finger on it would reach the nearest clickable view. */
	protected static void tap(Activity activity, String text) {
		View view = find(activity, text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The list row (or grid cell) a view sits in. */
	protected static View row(View view) {
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	protected static void waitText(View root, String text) throws Exception {
		waitFor(() -> find(root, text) != null);
	}

	protected static void waitText(Activity activity, String text) throws Exception {
		waitText(activity.getWindow().getDecorView(), text);
	}

	protected static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * The PACKAGE_ADDED or PACKAGE_REMOVED broadcast the system sends, delivered to the registered receivers and
	 * then, as Android does, to the manifest's BootListenerReceiver (Robolectric registers manifest receivers
	 * without their data scheme).
	 */
	protected static void packageBroadcast(String action, String pkg) {
		Intent intent = new Intent(action, Uri.parse("package:" + pkg));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
		new BootListenerReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
		idle();
	}

	/** Destroys the activities, as Android does when the user leaves them, then checks that no network receiver is left. */
	protected static void closeLeavesNoNetworkReceiver(Activity... activities) {
		for (Activity activity : activities) {
			new Instrumentation().callActivityOnDestroy(activity);
		}
		for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(registered.getBroadcastReceiver().getClass().getName(), registered.getBroadcastReceiver() instanceof NetStateChangedReceiver);
		}
	}

	/** The visible texts of a view tree, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
