/*
 * Drives the login screen against the store server. Each test builds an activity, types into the
 * account and password fields and taps log in. It then polls with waitFor until the saved login
 * state or the screen changes, because the reply is handled through the main looper. The static
 * helpers logIn and loggedIn are package-visible so other tests can reach a logged-in state; logIn
 * relies on the tap opening the personal centre, since follow reads the next started activity.
 * Assertions check what the server received, the loginstate preference and which activities
 * finish.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.data.panduola.activity.AppDetailsActivity;
import com.data.panduola.activity.LoginActivity;
import com.data.panduola.activity.PersonCenterActivity;
import com.data.panduola.utils.PreferencesUtils;

/** Log in from the side menu (the details page's login dialog: DetailsCommentTest), the remembered password, the field checks. */
public class AccountLoginTest extends AccountTestBase {

	@Test
	public void logInFromMenuSendsMd5AndShowsUserInMenu() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu starts with its logged-out label, so the later name change shows the login
		// updated it.
		assertEquals("未登录", text(main, R.id.person_name_manager));
		main.findViewById(R.id.manager_name).performClick();
		// follow builds whatever activity the menu tap started; a target other than LoginActivity
		// fails the cast on assignment.
		LoginActivity login = follow(main);
		assertNull(login.getActionBar());
		PersonCenterActivity centre = logIn(login, "demo", "123456");
		// The menu name and the avatar size change only after the reply is handled, so both are
		// polled together rather than asserted once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "演示用户".equals(text(main, R.id.person_name_manager))
						&& "96x96".equals(shownSize(main, R.id.manager_person_image));
			}
		});
		assertEquals("demo", text(main, R.id.manager_account));
		// The server receives the password as a fixed 32-digit hex digest, not as the typed
		// 123456.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", server.received("useLogin").get(0).get("user.pwd"));
		// No useLogin URI may also contain user., so the user parameters must travel outside the
		// query string.
		for (String uri : server.uris()) {
			assertFalse(uri, uri.contains("useLogin") && uri.contains("user."));
		}
		assertEquals("u1", PreferencesUtils.getString(main, "loginstate"));
		// The login screen finishes itself once it has opened the personal centre.
		assertTrue(login.isFinishing());
		assertEquals("演示用户", text(centre, R.id.person_name));
	}

	@Test
	public void rememberedPasswordIsShownAfterLogoutAndLogsInAgain() throws Exception {
		PersonCenterActivity centre = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo", "123456");
		// time_tunnel logs out: it sets loginstate to the empty string and starts the login
		// screen, which follow then builds.
		centre.findViewById(R.id.time_tunnel).performClick();
		assertEquals("", PreferencesUtils.getString(centre, "loginstate"));
		LoginActivity again = follow(centre);
		// With remember left at its default, both fields are filled in from the last login.
		assertEquals("demo", text(again, R.id.edtTxt_account));
		assertEquals("123456", text(again, R.id.edtTxt_password));
		again.findViewById(R.id.btn_login).performClick();
		waitFor(loggedIn());
		// Index 1 is the second login; the prefilled password is sent as the same digest as a
		// typed one.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", server.received("useLogin").get(1).get("user.pwd"));
	}

	@Test
	public void uncheckedRememberLeavesPasswordEmptyNextTime() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Tapping the remember label turns it off before the first login.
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
		// An empty password is refused before any request, so the server has no useLogin record.
		assertEquals("[密码不能为空]", dialogToast());
		assertTrue(server.received("useLogin").isEmpty());
		// A wrong password and an unknown account must both get the same message.
		for (String[] attempt : new String[][] { { "demo", "654321" }, { "nobody", "123456" } }) {
			type(login, R.id.edtTxt_account, attempt[0]);
			type(login, R.id.edtTxt_password, attempt[1]);
			login.findViewById(R.id.btn_login).performClick();
			// The cleared password field signals that the refusal was handled, so it is polled
			// before the message is read.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return text(login, R.id.edtTxt_password).isEmpty();
				}
			});
			assertEquals("[账号或密码错误]", dialogToast());
		}
		// Failed attempts never write the key, so a lookup without a default gives null, unlike
		// the empty string a logout leaves.
		assertEquals(null, PreferencesUtils.getString(login, "loginstate"));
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
		// After logging in from the favourite gate, the next activity is the details page again,
		// with the same appId and the loginToAppDetailsActivity flag, not the personal centre.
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
		// Waiting for loginstate ensures the reply was handled and the next activity started
		// before follow reads it.
		waitFor(loggedIn());
		return follow(login);
	}

	/**
	 * Reads the application-wide preference with an empty default, so both a missing key and the
	 * logged-out empty value count as not logged in.
	 */
	static Callable<Boolean> loggedIn() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !"".equals(PreferencesUtils.getString(PanduolaApplication.appContext, "loginstate", ""));
			}
		};
	}
}
