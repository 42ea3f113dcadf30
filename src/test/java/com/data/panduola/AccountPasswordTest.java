/*
 * Robolectric tests for password recovery and change. Starting from the login screen or from the
 * personal centre, the user verifies a phone number with an SMS code, types the new password
 * twice, and is sent back to log in. verify and newPassword walk the two screens in that order,
 * each returning the next activity, and the test server is checked for what was stored and sent.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.data.panduola.activity.CountersignPasswordActivity;
import com.data.panduola.activity.LoginActivity;
import com.data.panduola.activity.ModifyPasswordActivity;
import com.data.panduola.activity.PersonCenterActivity;
import com.data.panduola.utils.PreferencesUtils;

/** Reset the password from the login screen, change it from the personal centre, and their checks. */
public class AccountPasswordTest extends AccountTestBase {

	/**
	 * Both the stored password and the login request's user.pwd are compared with this constant,
	 * so the app must send the same form it stores.
	 */
	private static final String MD5_654321 = "c33367701511b4f6020ec61ded352059";

	@Test
	public void resetFromLoginScreenThenLogInWithNewPassword() throws Exception {
		PersonCenterActivity.PersonCenter = null; // a fresh process: no personal centre was ever opened
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.txt_loginProblem).performClick();
		CountersignPasswordActivity verify = follow(login);
		type(verify, R.id.edtText_mobile_phone, "13800138000");
		ModifyPasswordActivity modify = verify(verify);
		LoginActivity again = newPassword(modify, "654321");
		// Finishing the reset also closes the verification screen left underneath.
		assertTrue(verify.isFinishing());
		assertEquals(MD5_654321, server.user("demo").getString("pwd"));
		AccountLoginTest.logIn(again, "demo", "654321");
		// Logging in with the new password sends the same value the server stored.
		assertEquals(MD5_654321, server.received("useLogin").get(0).get("user.pwd"));
	}

	@Test
	public void changeFromPersonalCentreClosesIt() throws Exception {
		PersonCenterActivity centre = AccountLoginTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(),
				"demo", "123456");
		centre.findViewById(R.id.rl_modifypassword).performClick();
		CountersignPasswordActivity verify = follow(centre);
		// Coming from the centre, the phone field is prefilled with the account name. That name is
		// not a valid number, so the code request is refused until a real number is typed.
		assertEquals("demo", text(verify, R.id.edtText_mobile_phone));
		verify.findViewById(R.id.btnGetValidateCode).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(verify, R.id.edtText_mobile_phone, "13800138000");
		newPassword(verify(verify), "654321");
		// Changing the password from the centre closes the centre and clears the saved login
		// state.
		assertTrue(centre.isFinishing());
		assertEquals("", PreferencesUtils.getString(centre, "loginstate"));
	}

	@Test
	public void codeAndNewPasswordChecks() throws Exception {
		CountersignPasswordActivity verify = Robolectric.buildActivity(CountersignPasswordActivity.class).setup().get();
		// Confirming before any code has been requested fails with its own toast.
		verify.findViewById(R.id.btn_mobile_modify).performClick();
		assertEquals("请 先获取验证码", ShadowToast.getTextOfLatestToast());
		type(verify, R.id.edtText_mobile_phone, "13800138000");
		verify.findViewById(R.id.btnGetValidateCode).performClick();
		verify.findViewById(R.id.btn_mobile_modify).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// A wrong code is rejected only after a server round trip, which is why the test waits for
		// the toast and then checks that no screen was started.
		type(verify, R.id.edtText_again_password, "x");
		verify.findViewById(R.id.btn_mobile_modify).performClick();
		waitForToast("验证密码错误！");
		assertEquals(null, shadowOf(verify).getNextStartedActivity());

		Intent intent = new Intent().putExtra("mobilePhone", "13800138000");
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
		// Five characters is too short, so six is the shortest password this screen accepts.
		type(modify, R.id.edtText_before_password, "12345");
		type(modify, R.id.edtText_new_password, "12345");
		modify.findViewById(R.id.btn_sure_modify).performClick();
		assertEquals("亲，你的密码长度不符合", ShadowToast.getTextOfLatestToast());
		// Case matters: abcdef and ABCDEF count as different entries.
		type(modify, R.id.edtText_before_password, "abcdef");
		type(modify, R.id.edtText_new_password, "ABCDEF");
		modify.findViewById(R.id.btn_sure_modify).performClick();
		assertEquals("亲，你两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.edtText_before_password, "654321");
		type(modify, R.id.edtText_new_password, "654322");
		modify.findViewById(R.id.btn_sure_modify).performClick();
		assertEquals("亲，你两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// None of the rejected inputs may reach the changePassword endpoint.
		assertTrue(server.received("changePassword").isEmpty());
	}

	/** Asks for the code, types the one the store sent and confirms; returns the new-password screen. */
	private ModifyPasswordActivity verify(final CountersignPasswordActivity verify) throws Exception {
		verify.findViewById(R.id.btnGetValidateCode).performClick();
		// The code is read back from the test server once it has recorded one for the number, then
		// typed in as the user would.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.smsCode("13800138000") != null;
			}
		});
		type(verify, R.id.edtText_again_password, server.smsCode("13800138000"));
		verify.findViewById(R.id.btn_mobile_modify).performClick();
		waitForStart(verify);
		return follow(verify);
	}

	private LoginActivity newPassword(ModifyPasswordActivity modify, String password) throws Exception {
		type(modify, R.id.edtText_before_password, password);
		type(modify, R.id.edtText_new_password, password);
		modify.findViewById(R.id.btn_sure_modify).performClick();
		// A successful change starts the login screen asynchronously, so the toast and the finish
		// are checked only once a start is seen.
		waitForStart(modify);
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(modify.isFinishing());
		return follow(modify);
	}

	private static void waitForStart(final Activity from) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek does not consume the started intent, so it stays queued for the step that
				// follows.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
	}
}
