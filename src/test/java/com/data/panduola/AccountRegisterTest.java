/*
 * Drives the registration screen reached from the login screen's register button against the test
 * store `server`, which issues SMS codes, keeps users and records each request it receives. One
 * test registers a phone number with the SMS code the server sent, then checks the stored user,
 * the saved username and the person centre. One removes the telephony service so the screen offers
 * account-name registration. One walks the field checks in the order the screen applies them, and
 * one follows the agreement link. Each screen is reached through `follow`, which builds the
 * activity the previous one started.
 */
package com.data.panduola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import com.data.panduola.activity.LoginActivity;
import com.data.panduola.activity.PersonCenterActivity;
import com.data.panduola.activity.RegisterActivity;
import com.data.panduola.activity.UseDeclare;
import com.data.panduola.utils.PreferencesUtils;

/** Register from the login screen, by phone with an SMS code or by account name; the agreement screen. */
public class AccountRegisterTest extends AccountTestBase {

	@Test
	public void registerByPhoneWithSmsCodeLogsIn() throws Exception {
		final RegisterActivity register = openRegister();
		type(register, R.id.edtTxt_account, "13900139000");
		type(register, R.id.edtTxt_password, "abcdef");
		final Button code = (Button) register.findViewById(R.id.btnGetValidateCode);
		code.performClick();
		// The code button is disabled as soon as the code is asked for, before any countdown tick
		// has run.
		assertFalse(code.isEnabled());
		// The countdown label is updated on the main looper, which `waitFor` runs, so after the
		// first tick the button reads 59 seconds and stays disabled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "59秒".equals(code.getText().toString());
			}
		});
		assertFalse(code.isEnabled());
		// The field with id edtTxt_surepassword takes the SMS code on this screen, so the code the
		// server issued for this number is typed into it.
		type(register, R.id.edtTxt_surepassword, server.smsCode("13900139000"));
		register.findViewById(R.id.btn_login).performClick();
		waitFor(AccountLoginTest.loggedIn());
		// The server keeps this fixed 32-character value as pwd rather than the typed text
		// "abcdef".
		assertEquals("e80b5017098950fc58aad83c8c14978e", server.user("13900139000").getString("pwd"));
		// A phone registration is sent with regestType "2"; the account-name test expects "3".
		assertEquals("2", server.received("useRegester").get(0).get("regestType"));
		assertEquals("13900139000", PreferencesUtils.getString(register, "username"));
		// A successful registration starts the person centre, and `follow` builds it from that
		// started intent.
		PersonCenterActivity centre = follow(register);
		assertEquals("13900139000", text(centre, R.id.person_name));
		assertTrue(register.isFinishing());
	}

	/**
	 * Without a telephony service the screen switches to account registration, titled "账号注册", and
	 * no SMS code is checked.
	 */
	@Test
	public void registerByAccountNameWhenThePhoneCannotBeRead() throws Exception {
		((ShadowContextImpl) Shadow.extract(RuntimeEnvironment.getApplication().getBaseContext()))
				.removeSystemService(Context.TELEPHONY_SERVICE);
		RegisterActivity register = openRegister();
		assertEquals("账号注册", text(register, R.id.tv_Title));
		type(register, R.id.edtTxt_account, "13900139000");
		type(register, R.id.edtTxt_password, "abcdef");
		// The code button and a one-character code do not block this mode; only the account format
		// does, so "ab" is rejected with a format toast.
		register.findViewById(R.id.btnGetValidateCode).performClick();
		type(register, R.id.edtTxt_surepassword, "1");
		type(register, R.id.edtTxt_account, "ab");
		register.findViewById(R.id.btn_login).performClick();
		assertEquals("账号或密码格式不正确", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edtTxt_account, "newuser");
		register.findViewById(R.id.btn_login).performClick();
		waitFor(AccountLoginTest.loggedIn());
		assertEquals("3", server.received("useRegester").get(0).get("regestType"));
		assertEquals("newuser", server.user("newuser").getString("account"));
	}

	/**
	 * Each click shows one toast, so the asserts follow the screen's order of checks: code
	 * requested, phone format, password rules, code entered, then blank fields, then the server's
	 * answers.
	 */
	@Test
	public void fieldChecksWrongCodeAndTakenPhone() throws Exception {
		RegisterActivity register = openRegister();
		// With nothing requested yet, the first check met is that a code must be asked for first.
		register.findViewById(R.id.btn_login).performClick();
		assertEquals("请 先获取验证码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edtTxt_account, "12345");
		register.findViewById(R.id.btnGetValidateCode).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edtTxt_account, "13800138000");
		type(register, R.id.edtTxt_password, "ab c");
		register.findViewById(R.id.btnGetValidateCode).performClick();
		assertEquals("密码不对：至少六个字符，且不能含有空格", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edtTxt_password, "abcdef");
		// Valid phone and password let the code be requested, so the next click moves on to the
		// empty code field.
		register.findViewById(R.id.btnGetValidateCode).performClick();
		register.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edtTxt_surepassword, "1");
		// Ten digits fail the phone-number check, as five did for the code button.
		type(register, R.id.edtTxt_account, "1380013800");
		register.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edtTxt_account, " ");
		register.findViewById(R.id.btn_login).performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edtTxt_account, "13800138000");
		type(register, R.id.edtTxt_password, " ");
		register.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edtTxt_password, "abcdef");
		// 13800138000 already exists on the server, and its answer arrives from a background
		// thread, so the toast is awaited.
		register.findViewById(R.id.btn_login).performClick();
		waitForToast("该用户已存在，请换一个");
		// A new number passes the existence check, but the code "1" does not match the one issued.
		type(register, R.id.edtTxt_account, "13900139000");
		register.findViewById(R.id.btn_login).performClick();
		waitForToast("验证码错误");
		// After both server refusals no user was created and the screen stays open.
		assertEquals(null, server.user("13900139000"));
		assertFalse(register.isFinishing());
	}

	@Test
	public void agreementLinkOpensTheDeclaration() throws Exception {
		RegisterActivity register = openRegister();
		// `tap` climbs from the text view to the nearest parent with a click listener, since the
		// text itself may not be clickable.
		tap(register, "《用户使用声明》");
		UseDeclare declare = follow(register);
		assertTrue(texts(declare.getWindow().getDecorView()).contains("注册协议"));
	}

	/**
	 * Registration is opened as a user would, from a fully set-up login screen, so each test
	 * starts from the same flow.
	 */
	private RegisterActivity openRegister() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		return follow(login);
	}
}
