package com.data.panduola;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.utils.PreferencesUtils;

/** What the details-area tests share: the device's sticky connectivity broadcast, the login state, the details page. */
public abstract class DetailsBase extends AppTestBase {

	@Before
	public void deviceConnectivity() {
		// A device keeps the connectivity broadcast sticky; the details tab loads when it registers for it.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The state LoginActivityUtil leaves after a successful login of the seeded user. */
	static void loggedIn() {
		// "loginstate" holds the user id. "u1" is also the suid the tests expect in requests and
		// favourites.
		PreferencesUtils.putString(PanduolaApplication.appContext, "loginstate", "u1");
		PreferencesUtils.putString(PanduolaApplication.appContext, "NICK_NAME", "演示用户");
	}

	static AppDetailsActivity details(String appId, String appPackage) {
		return controller(appId, appPackage).get();
	}

	/** The details page as a list row opens it. */
	static ActivityController<AppDetailsActivity> controller(String appId, String appPackage) {
		// These extras are what the page reads: "appId" picks the app and "appPackage" is checked
		// against installed packages.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class);
		intent.putExtra("appId", appId);
		intent.putExtra("appPackage", appPackage);
		// setup() runs create, start and resume, so the page is already loading when returned.
		return Robolectric.buildActivity(AppDetailsActivity.class, intent).setup();
	}
}
