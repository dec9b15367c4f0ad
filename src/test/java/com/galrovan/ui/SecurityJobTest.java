/*
 * Tests the security screens opened from settings, using LoginJobTest's helpers. openSecurity
 * registers a fresh account, marks it logged in by setting MainApplication's uid and phone, and
 * opens settings and then security from it. One test changes the password and logs in again with
 * it. The other changes the phone through two screens, first refusing a bad number, a registered
 * number and a wrong code.
 */
package com.galrovan.ui;

import static com.galrovan.ui.LoginJobTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityJobTest {

	/** A fresh account, logged in: settings, then the security screen opened from it. */
	private static Activity[] openSecurity(String phone) throws Exception {
		// register returns the uid. Setting the uid and phone directly marks the account as logged
		// in without going through the login screen.
		MainApplication.setUUid(register(phone, "123456"));
		MainApplication.setPhone(phone);
		Activity settings = open(null, MySeting_Activity.class);
		settings.findViewById(R.id.myseting_rly8).performClick();
		Activity anquan = open(settings, MySeting_Anquan.class);
		// The security screen shows the phone stored in MainApplication.
		assertEquals(phone, ((TextView) anquan.findViewById(R.id.anquan_text_phone)).getText().toString());
		return new Activity[] { settings, anquan };
	}

	@Test
	public void changesThePasswordLogsOutAndTheNewOneLogsIn() throws Exception {
		String phone = freshPhone();
		Activity[] screens = openSecurity(phone);
		String uid = MainApplication.getUUid();
		screens[1].findViewById(R.id.myseting_anquan_rly1).performClick();
		Activity edit = open(screens[1], Seting_EditorPassword_Activity.class);
		type(edit, R.id.edpass_ed_password, "abcde");
		edit.findViewById(R.id.edpass_bt_go).performClick();
		// Five characters is refused; the six-character password below is accepted.
		toast("密码不能少于6位数");
		type(edit, R.id.edpass_ed_password, "abcdef");
		edit.findViewById(R.id.edpass_bt_go).performClick();
		Net.until(() -> edit.isFinishing());
		// A password change finishes the settings and security screens and clears the uid and
		// phone.
		assertTrue(screens[0].isFinishing() && screens[1].isFinishing());
		assertEquals("", MainApplication.getUUid() + MainApplication.getPhone());
		// open asserts that the edit screen started the login screen, which then logs in with the
		// new password.
		Login_Activity login = login(edit, phone, "abcdef");
		Net.until(() -> login.isFinishing());
		// The new password logs into the same account.
		assertEquals(uid, MainApplication.getUUid());
	}

	@Test
	public void changesThePhoneOnceTheSmsCodeIsRight() throws Exception {
		Activity anquan = openSecurity(freshPhone())[1];
		anquan.findViewById(R.id.myseting_anquan_rly2).performClick();
		Activity replace = open(anquan, MySeting_ReplaceActivity.class);
		type(replace, R.id.replace__ed_newphone, "138000");
		replace.findViewById(R.id.replace_bt_next).performClick();
		// A six-digit number is refused before any request.
		toast("请填写正确的手机号码");
		type(replace, R.id.replace__ed_newphone, "13800000002");
		replace.findViewById(R.id.replace_bt_next).performClick();
		// 13800000002 is already registered, so it cannot become this account's phone.
		toast("该用户已注册");

		String phone = freshPhone();
		type(replace, R.id.replace__ed_newphone, phone);
		replace.findViewById(R.id.replace_bt_next).performClick();
		// A fresh number gets a code, and the second step opens from the first.
		toast("验证码发送成功");
		Activity replace2 = open(replace, MySeting_ReplaceActivity2.class);
		String code = smsCode(phone);
		// Chooses a code that always differs from the real one.
		type(replace2, R.id.replace2__ed_code, code.equals("1000") ? "1001" : "1000");
		replace2.findViewById(R.id.replace2_bt_next).performClick();
		toast("验证码验证失败");
		type(replace2, R.id.replace2__ed_code, code);
		replace2.findViewById(R.id.replace2_bt_next).performClick();
		toast("修改成功");
		// Success finishes both steps and stores the new phone in MainApplication.
		assertTrue(replace.isFinishing() && replace2.isFinishing());
		assertEquals(phone, MainApplication.getPhone());
	}
}
