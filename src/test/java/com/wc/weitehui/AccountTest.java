/*
 * Drives the sign-in, registration and password reset screens from start to end against
 * StubServer, checking both the refusals and the successful paths. Refusals that are asserted
 * straight after the click must have shown their toast before click returned, while answers from
 * the server are awaited with waitUntil. A failed attempt must leave its activity open, and each
 * success ends with a sign-in whose masked number appears on the my page.
 */
package com.wc.weitehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.wc.weitehui.ui.AgreementActivity;
import com.wc.weitehui.ui.ForgetPwdActivity;
import com.wc.weitehui.ui.LoginActivity;
import com.wc.weitehui.ui.MyOwnerActivity;
import com.wc.weitehui.ui.RegistActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** From the my page: login, register, forgotten password. */
public class AccountTest extends MyTabTestCase {

	/**
	 * Waits for the server's refusal toast instead of reading it at once, then checks that the
	 * login screen stayed open.
	 */
	private static void failedLogin(LoginActivity login, String number, String password) {
		type(login, R.id.et_phone_number, number);
		type(login, R.id.et_user_pwd, password);
		click(login, R.id.bt_login);
		waitUntil("the login refused", () -> "登录失败，用户名或密码不正确".equals(toast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginShowsTheNumberOnTheMyPage() {
		MyOwnerActivity my = myPage();
		LoginActivity login = loginFrom(my);
		type(login, R.id.et_phone_number, "1380000000");
		type(login, R.id.et_user_pwd, "123456");
		click(login, R.id.bt_login);
		// The ten-digit number is refused before any waiting, so this check happens without the
		// server's answer.
		assertEquals("请输入正确的手机号码", toast());
		failedLogin(login, "13800000000", "1234567");
		signIn(my, login, "13800000000", "123456");
		// The signed-in number is shown masked, keeping 138 and the last four digits.
		assertEquals("138****0000", text(my, R.id.tv_user_login));
	}

	private static void codeStep(RegistActivity regist, String number) {
		type(regist, R.id.et_input_phone, number);
		click(regist, R.id.bt_get_check_code);
		// Each registration step is a layout made visible in place, so progress is checked through
		// visibility and not through a new activity.
		waitUntil("the code step", () -> regist.findViewById(R.id.layout_p2).getVisibility() == View.VISIBLE);
	}

	private static void passwordStep(RegistActivity regist, String code) {
		type(regist, R.id.et_input_code, code);
		click(regist, R.id.bt_send_check_code);
		waitUntil("the password step", () -> regist.findViewById(R.id.layout_p3).getVisibility() == View.VISIBLE);
	}

	private static void submit(RegistActivity regist, String password, String confirm) {
		type(regist, R.id.et_login_pwd, password);
		type(regist, R.id.et_confirm_pwd, confirm);
		click(regist, R.id.bt_send_regist);
	}

	@Test
	public void registerThenSignIn() throws Exception {
		MyOwnerActivity my = myPage();
		LoginActivity login = loginFrom(my);
		click(login, R.id.tv_free_regist);
		RegistActivity regist = next(login, RegistActivity.class);
		click(regist, R.id.tv_agreement);
		// The agreement screen has to show the asset file exactly as it decodes in UTF-8.
		assertEquals(new String(regist.getAssets().open("agreement.txt").readAllBytes(), StandardCharsets.UTF_8),
				text(next(regist, AgreementActivity.class), R.id.tv_content));

		String number = "13900000011";
		codeStep(regist, number);
		String code = server.lastCode(number);
		// Picking 111111 when the real code is 000000, and 000000 otherwise, always gives a wrong
		// code.
		type(regist, R.id.et_input_code, code.equals("000000") ? "111111" : "000000");
		click(regist, R.id.bt_send_check_code);
		waitUntil("the wrong code refused", () -> "验证码错误".equals(toast()));
		// The password step stays hidden after a wrong code.
		assertEquals(View.GONE, regist.findViewById(R.id.layout_p3).getVisibility());
		passwordStep(regist, code);
		// Five characters is below the minimum length; the mismatch case that follows uses a valid
		// length, so only that rule fails.
		submit(regist, "abcde", "abcde");
		assertEquals("密码长度最少为6个字符，最长为23个字符", toast());
		submit(regist, "abcdef", "abcdeg");
		assertEquals("两次密码不一致", toast());
		submit(regist, "abcdef", "abcdef");
		// Success finishes the registration screen and leaves the already open login screen in
		// front.
		waitUntil("the registration to finish", regist::isFinishing);
		assertEquals("注册成功去登录", toast());

		click(login, R.id.tv_free_regist);
		RegistActivity again = next(login, RegistActivity.class);
		// A second registration of the same number gets through every step and is only refused at
		// submit.
		codeStep(again, number);
		passwordStep(again, server.lastCode(number));
		submit(again, "abcdef", "abcdef");
		waitUntil("the number refused", () -> "该手机号已注册".equals(toast()));
		assertFalse(again.isFinishing());

		signIn(my, login, number, "abcdef");
		assertEquals("139****0011", text(my, R.id.tv_user_login));
	}

	@Test
	public void forgottenPasswordSetsANewOne() throws Exception {
		String number = "13900000012";
		// The account exists beforehand, so the test can show that the old password stops working
		// after the reset.
		register(number, "oldpass");
		MyOwnerActivity my = myPage();
		LoginActivity login = loginFrom(my);
		click(login, R.id.tv_forget_pwd);
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.et_phone, number);
		click(forget, R.id.bt_first_next);
		waitUntil("the code", () -> forget.findViewById(R.id.view_code).getVisibility() == View.VISIBLE);
		type(forget, R.id.et_check_code, server.lastCode(number));
		click(forget, R.id.bt_second_next);
		type(forget, R.id.et_new_pwd, "newpass");
		type(forget, R.id.et_confirm_pwd, "newpass");
		click(forget, R.id.bt_submit);
		waitUntil("the reset to finish", forget::isFinishing);
		assertEquals("找回成功, 请登陆", toast());

		failedLogin(login, number, "oldpass");
		signIn(my, login, number, "newpass");
		assertEquals("139****0012", text(my, R.id.tv_user_login));
	}

	@Test
	public void refusedInputsKeepTheUserOnTheScreen() throws Exception {
		LoginActivity login = loginFrom(myPage());
		type(login, R.id.et_phone_number, "1380000000a");
		click(login, R.id.bt_login);
		assertEquals("请输入正确的手机号码", toast());
		type(login, R.id.et_phone_number, "13800000000");
		click(login, R.id.bt_login);
		assertEquals("请输入密码", toast());

		click(login, R.id.tv_forget_pwd);
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.et_phone, "13800000000");
		click(forget, R.id.bt_first_next);
		waitUntil("the code", () -> forget.findViewById(R.id.view_code).getVisibility() == View.VISIBLE);
		// The wrong code gets past the code step and is only refused when the new password is
		// submitted.
		type(forget, R.id.et_check_code, server.lastCode("13800000000").equals("000000") ? "111111" : "000000");
		click(forget, R.id.bt_second_next);
		type(forget, R.id.et_new_pwd, "newpass");
		type(forget, R.id.et_confirm_pwd, "newpass");
		click(forget, R.id.bt_submit);
		waitUntil("the reset refused", () -> "找回失败".equals(toast()));
		assertFalse(forget.isFinishing());
		login("13800000000", "123456");

		click(login, R.id.tv_free_regist);
		RegistActivity regist = next(login, RegistActivity.class);
		withServerDown(() -> {
			type(regist, R.id.et_input_phone, "13900000013");
			click(regist, R.id.bt_get_check_code);
			// With the server unreachable, the toast names the failing request path and the screen
			// stays on its first step.
			waitUntil("no server", () -> "网络请求失败：/user/getCode".equals(toast()));
		});
		assertEquals(View.VISIBLE, regist.findViewById(R.id.layout_p1).getVisibility());
	}
}
