package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.activity.LoginActivity;
import com.data.panduola.activity.PersonCenterActivity;
import com.data.panduola.activity.UserCommentActivity;
import com.data.panduola.receiver.BootListenerReceiver;
import com.data.panduola.utils.PreferencesUtils;

/** J27: log in from the side menu and in the details page's dialog, the remembered password, the field checks. */
public class AccountLoginTest extends AccountTestBase {

	@Test
	public void logInFromMenuSendsMd5AndShowsUserInMenu() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("未登录", text(main, R.id.person_name_manager));
		main.findViewById(R.id.manager_name).performClick();
		LoginActivity login = follow(main);
		PersonCenterActivity centre = logIn(login, "demo", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "演示用户".equals(text(main, R.id.person_name_manager))
						&& "96x96".equals(shownSize(main, R.id.manager_person_image));
			}
		});
		assertEquals("demo", text(main, R.id.manager_account));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", server.received("useLogin").get(0).get("user.pwd"));
		assertEquals("u1", PreferencesUtils.getString(main, "loginstate"));
		assertTrue(login.isFinishing());
		assertEquals("演示用户", text(centre, R.id.person_name));
	}

	@Test
	public void rememberedPasswordIsShownAfterLogoutAndLogsInAgain() throws Exception {
		PersonCenterActivity centre = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "123456");
		centre.findViewById(R.id.time_tunnel).performClick();
		assertEquals("", PreferencesUtils.getString(centre, "loginstate"));
		LoginActivity again = follow(centre);
		assertEquals("demo", text(again, R.id.edtTxt_account));
		assertEquals("123456", text(again, R.id.edtTxt_password));
		again.findViewById(R.id.btn_login).performClick();
		waitFor(loggedIn());
		assertEquals("e10adc3949ba59abbe56e057f20f883e", server.received("useLogin").get(1).get("user.pwd"));
	}

	@Test
	public void uncheckedRememberLeavesPasswordEmptyNextTime() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_remember).performClick();
		PersonCenterActivity centre = logIn(login, "demo", "123456");
		centre.findViewById(R.id.time_tunnel).performClick();
		LoginActivity again = follow(centre);
		assertEquals("", text(again, R.id.edtTxt_password));
	}

	@Test
	public void emptyFieldsWrongPasswordAndUnknownUserAreRefused() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edtTxt_account, "demo");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("[密码不能为空]", dialogToast());
		assertTrue(server.received("useLogin").isEmpty());
		for (String[] attempt : new String[][] { { "demo", "654321" }, { "nobody", "123456" } }) {
			type(login, R.id.edtTxt_account, attempt[0]);
			type(login, R.id.edtTxt_password, attempt[1]);
			login.findViewById(R.id.btn_login).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return text(login, R.id.edtTxt_password).isEmpty();
				}
			});
			assertEquals("[账号或密码错误]", dialogToast());
		}
		assertEquals(null, PreferencesUtils.getString(login, "loginstate"));
	}

	@Test
	public void loginDialogOnDetailsPageOpensCommentWriting() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		PackageInfo weather = new PackageInfo();
		weather.packageName = "org.demo.weather";
		weather.versionCode = 21;
		weather.applicationInfo = new ApplicationInfo();
		weather.applicationInfo.packageName = "org.demo.weather";
		weather.applicationInfo.sourceDir = weather.applicationInfo.publicSourceDir = "/data/app/weather.apk";
		shadowOf(app.getPackageManager()).installPackage(weather);
		new BootListenerReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.demo.weather")));
		final AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class,
				new Intent().putExtra("appId", "a01").putExtra("appPackage", "org.demo.weather")).setup().get();
		final View page = details.getWindow().getDecorView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(page).contains("评论");
			}
		});
		clickText(page, "评论");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "写评论".equals(text(details, R.id.probtn_app_download));
			}
		});
		details.findViewById(R.id.probtn_app_download).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtTxt_account)).setText("demo");
		((EditText) dialog.findViewById(R.id.edtTxt_password)).setText("123456");
		dialog.findViewById(R.id.btn_login).performClick();
		waitFor(loggedIn());
		Intent comment = shadowOf(details).getNextStartedActivity();
		assertEquals(UserCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("a01", comment.getStringExtra("id"));
		assertFalse(dialog.isShowing());
		assertFalse(details.isFinishing());
	}

	@Test
	public void favouriteGateOnDetailsPageLogsInAndReturnsToTheApp() throws Exception {
		AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class,
				new Intent().putExtra("appId", "a01")).setup().get();
		details.findViewById(R.id.collect).performClick();
		LoginActivity login = follow(details);
		type(login, R.id.edtTxt_account, "demo");
		type(login, R.id.edtTxt_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(loggedIn());
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(AppDetailsActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("a01", back.getStringExtra("appId"));
		assertTrue(back.getBooleanExtra("loginToAppDetailsActivity", false));
		assertTrue(login.isFinishing());
	}

	/** Types the account and password, taps log in and follows to the personal centre it opens. */
	static PersonCenterActivity logIn(LoginActivity login, String account, String password) throws Exception {
		type(login, R.id.edtTxt_account, account);
		type(login, R.id.edtTxt_password, password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(loggedIn());
		return follow(login);
	}

	static Callable<Boolean> loggedIn() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !"".equals(PreferencesUtils.getString(PanduolaApplication.appContext, "loginstate", ""));
			}
		};
	}
}
