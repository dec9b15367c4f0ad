/*
 * Drives the login screens end to end under Robolectric against a live HTTP server, and supplies
 * static helpers that the other job tests import. The helpers make random phone numbers, read the
 * last SMS code from the .testnet/outbox.txt file, register an account straight over HTTP, open
 * the screen a previous activity started, type key by key and wait for a toast. Waiting goes
 * through Net.until, which keeps idling the main looper until a condition holds. MainApplication's
 * uid and phone are static and shared by all tests, so each test here clears the uid before it
 * starts.
 */
package com.galrovan.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.zt.utils.Tools;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	/**
	 * Builds an 11-digit number from the fixed prefix plus seven zero-padded random digits. For
	 * example, nextInt returning 42 gives 13710000042. There are ten million possible numbers, so
	 * repeated runs seldom reuse a number.
	 */
	static String freshPhone() {
		return "1371" + String.format("%07d", new Random().nextInt(10000000));
	}

	/** The last sms code the stand-in sent to phone. */
	static String smsCode(String phone) throws Exception {
		// Reads every line and keeps overwriting code, so the last matching line wins. Returns
		// null when no line starts with the phone followed by a space.
		String code = null;
		for (String line : Files.readAllLines(new File(".testnet/outbox.txt").toPath())) {
			if (line.startsWith(phone + " ")) {
				// For an 11-digit phone, index 12 skips the phone and the space after it, leaving
				// the code.
				code = line.substring(12).trim();
			}
		}
		return code;
	}

	/** Registers phone straight at the stand-in; returns its uid. */
	static String register(String phone, String password) throws Exception {
		// The same query serves both requests, with the password passed through
		// Tools.getInstance().md5 before it is sent.
		String q = "?mem_type=2&loginid=" + phone + "&password=" + Tools.getInstance().md5(password);
		// The register response body is not read; the stream is only opened so that the request is
		// made.
		new URL("http://app.campus.example/mem_register.jsp" + q).openStream().close();
		// Parses the login reply as JSON and returns its status field. Callers use that value as
		// the account's uid, for example by passing it to MainApplication.setUUid.
		return new JSONObject(new String(new URL("http://app.campus.example/mem_login.jsp" + q).openStream()
				.readAllBytes(), "UTF-8")).getString("status");
	}

	/** Sets up the cls screen that from started last (a bare one when from is null). */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		// With a from activity, this takes the intent it started most recently, so the new screen
		// receives the same extras. Robolectric removes that intent from the shadow's queue. With
		// a null from, the intent is null.
		Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
		// When from is null, the class name is compared with itself, so the check passes.
		// Otherwise it asserts that the started intent targets cls.
		assertEquals(cls.getName(), from == null ? cls.getName() : intent.getComponent().getClassName());
		// setup() drives the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Types key by key. */
	static TextView type(Activity a, int id, String text) {
		TextView t = (TextView) a.findViewById(id);
		// Clearing first stops earlier text from prefixing the new value. Appending one character
		// at a time fires the text watchers once per key, which the phone spacing checks in
		// NewPasswordJobTest depend on.
		t.setText("");
		for (char c : text.toCharArray()) {
			t.append(String.valueOf(c));
		}
		return t;
	}

	static void toast(String text) {
		// Repeatedly idles the looper until the newest toast reads text, or fails with Net.until's
		// timeout.
		Net.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Fills both fields and taps login without waiting for the result; each caller waits for the
	 * outcome it expects.
	 */
	static Login_Activity login(Activity from, String phone, String password) {
		Login_Activity a = open(from, Login_Activity.class);
		type(a, R.id.login_ed_userid, phone);
		type(a, R.id.login_ed_password, password);
		a.findViewById(R.id.login_bt_login).performClick();
		return a;
	}

	/** Logs in from the me tab (nobody logged in: the login screen opens), then out there and in settings. */
	@Test
	public void logsInOverHttpsFromTheMeTabAndOutAgainThereAndInSettings() {
		// An empty uid means nobody is logged in, so the me tab shows its login prompt label.
		MainApplication.setUUid("");
		ActivityController<ManActivity> c = Robolectric.buildActivity(ManActivity.class).setup();
		ManActivity man = c.get();
		// A one-element array lets the anonymous receiver count "login" broadcasts. The test
		// expects one broadcast per login and one per logout.
		final int[] heard = { 0 };
		LocalBroadcastManager.getInstance(man).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard[0]++;
			}
		}, new IntentFilter("login"));
		// On the fifth tab, row myseting_rly9 opens the login screen while logged out and logs out
		// while logged in.
		man.findViewById(R.id.man_tab5).performClick();
		TextView text = (TextView) man.findViewById(R.id.my_fm_login_tx);
		assertEquals("点    击  登   录", text.getText().toString());
		man.findViewById(R.id.myseting_rly9).performClick();
		Login_Activity login = login(man, "13800000001", "123456");
		// Login completes asynchronously: the login screen finishes and exactly one broadcast
		// arrives.
		Net.until(() -> login.isFinishing() && heard[0] == 1);
		assertEquals("1001", MainApplication.getUUid());
		assertEquals("13800000001", MainApplication.getPhone());
		// Cycles the launcher through pause, stop, restart and resume so that the tab label is
		// read again when the screen returns.
		c.pause().stop().restart().start().resume();
		assertEquals("退    出   登   录", text.getText().toString());

		man.findViewById(R.id.myseting_rly9).performClick();
		// Concatenating the uid and phone checks that both were cleared: the result is "" only if
		// both are empty.
		assertEquals("", MainApplication.getUUid() + MainApplication.getPhone());
		assertEquals("点    击  登   录", text.getText().toString());
		// LocalBroadcastManager delivers the broadcast later through the main looper, which is why
		// the count is waited for rather than asserted.
		Net.until(() -> heard[0] == 2);

		// Sets the uid directly instead of logging in. The settings screen's logout row then
		// clears it and closes that screen.
		MainApplication.setUUid("1001");
		MySeting_Activity settings = open(null, MySeting_Activity.class);
		settings.findViewById(R.id.myseting_rly9).performClick();
		assertEquals("", MainApplication.getUUid());
		assertTrue(settings.isFinishing());
		Net.until(() -> heard[0] == 3);
	}

	@Test
	public void refusesEmptyFieldsAndWrongPasswordAndOffersRegisterToUnknownNumbers() {
		MainApplication.setUUid("");
		// An empty password is refused without a request, so the toast is asserted immediately.
		Login_Activity a = login(null, "13800000001", "");
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		type(a, R.id.login_ed_password, "654321");
		a.findViewById(R.id.login_bt_login).performClick();
		toast("密码错误");

		// A random number is almost certainly unregistered, so the app offers registration in a
		// dialog.
		String phone = freshPhone();
		type(a, R.id.login_ed_userid, phone);
		a.findViewById(R.id.login_bt_login).performClick();
		toast("该用户未注册");
		// Confirming the dialog starts registration; the asserts below check that the typed phone
		// and password are carried over.
		ShadowDialog.getLatestDialog().findViewById(R.id.fragment_my_mdg_bt1).performClick();
		Register_Activity r = open(a, Register_Activity.class);
		assertEquals(phone, ((TextView) r.findViewById(R.id.register_ed_phone)).getText().toString());
		assertEquals("654321", ((TextView) r.findViewById(R.id.register_ed_password)).getText().toString());
		// None of the refused attempts logged anyone in.
		assertEquals("", MainApplication.getUUid());
	}
}
