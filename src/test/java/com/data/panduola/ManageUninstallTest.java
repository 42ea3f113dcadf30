/*
 * Exercises the uninstall screen reached from the side menu, which lists the apps in
 * PackageManagerImpl's table. A row's button sends the system delete screen, and rows drop as
 * package removed broadcasts arrive, until an empty view with a way back to MainActivity appears.
 * A second test removes the SD card and checks that the menu entries raise a dialog instead of
 * opening a screen.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.data.panduola.activity.AppUninstallActivity;
import com.data.panduola.engine.impl.PackageManagerImpl;

/** Uninstall apps from the side menu: the list, the system uninstall screen, the list after removal. */
public class ManageUninstallTest extends DownloadTestBase {

	@Test
	public void uninstallShowsSystemScreenAndTheListFollowsRemovals() throws Exception {
		// Two apps are installed and saved to the table before launch, so the tip starts with a
		// count of 2.
		install("org.demo.weather", 21);
		install("org.demo.ledger", 18);
		PackageManagerImpl.getInstance().getPackageInfo();
		PackageManagerImpl.getInstance().savePackageInfoToDb();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.app_manager).performClick();
		AppUninstallActivity uninstall = follow(main);
		View root = uninstall.getWindow().getDecorView();
		idle();
		String tip = ((TextView) root.findViewById(R.id.tv_app_tip)).getText().toString();
		assertTrue(tip, tip.startsWith("共有2款应用"));
		String weather = label("org.demo.weather");
		// The row is found by the label the package manager gives the installed app.
		inRow(root, weather, R.id.btn_uninstall).performClick();
		Intent delete = shadowOf(uninstall).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:org.demo.weather", delete.getDataString());
		// The system screen is not run; removed simulates its result, after which the list must
		// drop to one app with no weather row.
		removed("org.demo.weather");
		assertTrue(((TextView) root.findViewById(R.id.tv_app_tip)).getText().toString().startsWith("共有1款应用"));
		assertEquals(null, find(root, weather));
		removed("org.demo.ledger");
		// With the last app gone, the empty view is shown, and its button finishes the screen and
		// starts MainActivity.
		assertEquals(View.VISIBLE, root.findViewById(R.id.ll_no_install).getVisibility());
		root.findViewById(R.id.btn_return_main_page).performClick();
		assertTrue(uninstall.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(uninstall).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutSdCardTheMenuAsksForOne() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The card is removed after MainActivity has been set up, so only the menu clicks see it
		// missing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		main.findViewById(R.id.app_manager).performClick();
		main.findViewById(R.id.rlly_my_downlad).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("请插入sd卡！", shadowOf(dialog).getMessage().toString());
		// Each of the two menu clicks shows its own dialog, and neither starts an activity.
		assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	private static String label(String pkg) throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		return pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString();
	}

	/**
	 * Removes the package from the shadow package manager before broadcasting, as on a device, so
	 * the app finds it gone when handling the broadcast.
	 */
	private static void removed(String pkg) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(pkg);
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, pkg);
	}
}
