/*
 * Tests the reset-password screen opened from login, using LoginJobTest's helpers. The first test
 * registers a fresh account, requests an SMS code, reads that code from the outbox, sets a new
 * password and expects to end up logged in as that account. The second test checks the 3-4-4
 * spacing of the phone field and each refusal: a short number, an unregistered number, a short
 * password and a wrong code.
 */
package com.galrovan.ui;

import static com.galrovan.ui.LoginJobTest.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewPasswordJobTest {

	@Test
	public void resetsThePasswordWithAnSmsCodeThenLogsInWithIt() throws Exception {
		MainApplication.setUUid("");
		String phone = freshPhone();
		// register returns the account's uid, which is compared below with the uid stored after
		// the reset.
		String uid = register(phone, "123456");
		Login_Activity login = open(null, Login_Activity.class);
		login.findViewById(R.id.login_newpassword).performClick();
		NewPassword_Activity a = open(login, NewPassword_Activity.class);
		type(a, R.id.register_ed_phone, phone);
		a.findViewById(R.id.register_bt_code).performClick();
		toast("等待接收验证码");
		a.stopCallTimer();
		type(a, R.id.register_ed_code, smsCode(phone));
		type(a, R.id.register_ed_password, "newpass1");
		a.findViewById(R.id.register_bt_go).performClick();
		Net.until(() -> a.isFinishing());
		// A successful reset also finishes the login screen that opened it.
		assertTrue(login.isFinishing());
		assertEquals(uid, MainApplication.getUUid());
		assertEquals(phone, MainApplication.getPhone());
	}

	@Test
	public void spacesThePhone344AndRefusesBadNumbersShortFieldsAndWrongCodes() throws Exception {
		NewPassword_Activity a = open(null, NewPassword_Activity.class);
		// Ten digits typed key by key are shown as 3-4-3, "138 0000 000". That is still too short,
		// so the code button refuses the number.
		TextView field = type(a, R.id.register_ed_phone, "1380000000");
		assertEquals("138 0000 000", field.getText().toString());
		a.findViewById(R.id.register_bt_code).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// Appending "14" would make twelve digits, but the field shows "138 0000 0001". Only one
		// more digit is taken, so input stops at eleven digits.
		field.append("14");
		assertEquals("138 0000 0001", field.getText().toString());
		// "138000" is shown as "138 000". Deleting characters 4 to 7 removes "000", and the
		// trailing space is dropped too, leaving "138".
		type(a, R.id.register_ed_phone, "138000").getEditableText().delete(4, 7);
		assertEquals("138", field.getText().toString());

		// A fresh, unregistered number gets no reset code, so the voice-code request fails.
		type(a, R.id.register_ed_phone, freshPhone());
		a.findViewById(R.id.register_tx_yuyincode).performClick();
		toast("获取验证码失败");
		String phone = freshPhone();
		register(phone, "123456");
		type(a, R.id.register_ed_phone, phone);
		a.findViewById(R.id.register_tx_yuyincode).performClick();
		toast("等待接收验证码");
		a.stopCallTimer();
		String code = smsCode(phone);
		// Chooses a code that always differs from the real one.
		type(a, R.id.register_ed_code, code.equals("1000") ? "1001" : "1000");
		// Five characters is one too few for the password; the screen refuses it before sending
		// any request.
		type(a, R.id.register_ed_password, "12345");
		a.findViewById(R.id.register_bt_go).performClick();
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		type(a, R.id.register_ed_password, "123456");
		a.findViewById(R.id.register_bt_go).performClick();
		toast("验证码错误");
		assertFalse(a.isFinishing());
	}
}
