package com.data.panduola;

import android.os.Environment;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.data.panduola.bean.SettingInfo;
import com.data.panduola.db.dao.AppDownloadDao;
import com.data.panduola.db.dao.MarkDao;
import com.data.panduola.engine.impl.AppDownloadStatisticsImpl;
import com.lidroid.xutils.DbUtils;

/**
 * Base of the download and manage tests. The project's eager singletons keep the DbUtils of the first
 * test's database and the unfinished downloads in memory; each test points them at its own database,
 * empties the download list and the holder/callback cache, gives the SD card 1 GB free and saves the
 * default settings as the first run does.
 */
public abstract class DownloadTestBase extends AppTestBase {

	@Before
	public void freshDownloadState() throws Exception {
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		AppDownloadDao.getInstance().db = db;
		AppDownloadDao.getInstance().getAppDownloadingList().clear();
		set(MarkDao.getInstance(), "db", db);
		set(get(AppDownloadStatisticsImpl.getInstance(), "dao"), "db", db);
		for (Iterator<Object> keys = PanduolaApplication.tmpMap.keySet().iterator(); keys.hasNext();) {
			String key = String.valueOf(keys.next());
			if (key.endsWith("Holder") || key.endsWith("DownloadRequestCallBack")) {
				keys.remove();
			}
		}
		freeSpace(1024L * 1024 * 1024);
		MarkDao.getInstance().addMark(new SettingInfo().getDefaultSettingInfo());
	}

	/** Free bytes on the SD card as StatFs reports them. */
	protected static void freeSpace(long bytes) {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, (int) (bytes / 4096), (int) (bytes / 4096));
	}

	/** The view with the given id in the row that shows the given text. */
	protected static View inRow(View root, String text, int id) {
		View label = find(root, text);
		if (label == null) {
			throw new AssertionError("no row " + text);
		}
		for (ViewParent p = label.getParent(); p instanceof View; p = p.getParent()) {
			View found = ((View) p).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no view in row " + text);
	}

	protected static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void waitShown(final View root, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(root, text) != null;
			}
		});
	}

	private static Object get(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	private static void set(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
