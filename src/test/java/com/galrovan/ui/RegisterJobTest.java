/*
 * Tests the registration screen reached from login, using LoginJobTest's helpers. The happy path
 * requests an SMS code, watches the resend button count down, reads the code from the outbox,
 * enters a password and invite code, and expects the account to be logged in with login closed.
 * The second test checks each refusal in turn: a bad number, an already registered number, a short
 * password, an unknown invite code and a wrong code. None of these log anyone in.
 */
package com.galrovan.ui;

import static com.galrovan.ui.LoginJobTest.*;
import static org.junit.Assert.*;

import android.widget.Button;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

	@Test
	public void registersWithSmsCodeAndInviteThenLogsInAndClosesLogin() throws Exception {
		MainApplication.setUUid("");
		Login_Activity login = open(null, Login_Activity.class);
		login.findViewById(R.id.login_tabtop_zhuce).performClick();
		Register_Activity r = open(login, Register_Activity.class);
		String phone = freshPhone();
		type(r, R.id.register_ed_phone, phone);
		// After a code request the button is disabled and shows a countdown label.
		Button get = (Button) r.findViewById(R.id.register_bt_code);
		get.performClick();
		toast("等待接收验证码");
		assertFalse(get.isEnabled());
		// The regex matches a count in the fifties, such as "59秒后重发". The next wait then shows
		// that the countdown keeps ticking.
		Net.until(() -> get.getText().toString().matches("5\\d秒后重发"));
		String shown = get.getText().toString();
		Net.until(() -> !shown.equals(get.getText().toString()));

		type(r, R.id.register_ed_code, smsCode(phone));
		type(r, R.id.register_ed_password, "abc123");
		// This invite code is accepted, whereas "NOSUCH" in the next test is refused.
		type(r, R.id.register_ed_yaoqing, "TEACH2024");
		r.findViewById(R.id.register_bt_go).performClick();
		Net.until(() -> r.isFinishing());
		r.stopCallTimer();
		assertTrue(login.isFinishing());
		// The new account's uid must parse as a positive integer.
		assertTrue(Integer.parseInt(MainApplication.getUUid()) > 0);
		assertEquals(phone, MainApplication.getPhone());
	}

	@Test
	public void refusesBadOrRegisteredNumbersShortFieldsWrongInviteAndWrongVoiceCode() throws Exception {
		MainApplication.setUUid("");
		Register_Activity r = open(null, Register_Activity.class);
		type(r, R.id.register_ed_phone, "1380000000");
		r.findViewById(R.id.register_bt_code).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// Clearing the recorded toasts means the next assertion can only see a toast raised by the
		// voice-code tap.
		ShadowToast.reset();
		r.findViewById(R.id.register_tx_yuyincode).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// This is the account LoginJobTest logs into, so a code request is refused.
		type(r, R.id.register_ed_phone, "13800000001");
		r.findViewById(R.id.register_bt_code).performClick();
		toast("该号码已注册，请直接登录");

		String phone = freshPhone();
		type(r, R.id.register_ed_phone, phone);
		r.findViewById(R.id.register_tx_yuyincode).performClick();
		toast("等待接收验证码");
		r.stopCallTimer();
		String code = smsCode(phone);
		type(r, R.id.register_ed_code, code);
		// Five characters is refused before any request; the password rule is the same as on the
		// reset screen.
		type(r, R.id.register_ed_password, "12345");
		r.findViewById(R.id.register_bt_go).performClick();
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		type(r, R.id.register_ed_password, "123456");
		type(r, R.id.register_ed_yaoqing, "NOSUCH");
		r.findViewById(R.id.register_bt_go).performClick();
		toast("邀请码错误");
		// Clearing the invite leaves the wrong code as the only fault. An empty invite is not
		// refused, since the next toast reports the code.
		type(r, R.id.register_ed_yaoqing, "");
		type(r, R.id.register_ed_code, code.equals("1000") ? "1001" : "1000");
		r.findViewById(R.id.register_bt_go).performClick();
		toast("验证码错误");
		// None of the refused paths logged anyone in.
		assertEquals("", MainApplication.getUUid());
	}
}
