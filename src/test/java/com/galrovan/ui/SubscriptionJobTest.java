/*
 * Robolectric tests of the subscription screen. For a logged-in user the status text reads 未开通;
 * tapping the VIP row then starts MyPay_Activity, and its pay button leaves the result at
 * ui_pay_undone. With an empty user id, opening the screen starts Login_Activity, and a row whose
 * status reads 已开通 starts nothing.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobTest {

	@Test
	public void showsUnpaidAndPayScreenStaysUnpaid() {
		MainApplication.setUUid("1001");
		MySeting_CollectionActivity a = Robolectric.buildActivity(MySeting_CollectionActivity.class).setup().get();
		final TextView state = (TextView) a.findViewById(R.id.dingyue_txstate);
		// The tap below depends on the status text, so Net.until is first given the condition that
		// it reads 未开通.
		Net.until(() -> state.getText().toString().equals("未开通"));

		a.findViewById(R.id.dingyue_vip_rl).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(MyPay_Activity.class.getName(), pay.getComponent().getClassName());
		// The pay screen is built from the captured intent so it receives whatever extras the
		// subscription screen put on it.
		MyPay_Activity p = Robolectric.buildActivity(MyPay_Activity.class, pay).setup().get();
		p.findViewById(R.id.pay_bt).performClick();
		Net.until(() -> true);
		assertEquals(p.getString(R.string.ui_pay_undone), ((TextView) p.findViewById(R.id.pay_result)).getText().toString());
	}

	@Test
	public void loginFirstAndNoPayScreenWhenOpened() {
		MainApplication.setUUid("");
		MySeting_CollectionActivity a = Robolectric.buildActivity(MySeting_CollectionActivity.class).setup().get();
		// getNextStartedActivity removes the intent it returns, so the null check after the tap
		// sees only activities started by that tap.
		assertEquals(Login_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// 已开通 (the stand-in never answers it): the row opens nothing
		((TextView) a.findViewById(R.id.dingyue_txstate)).setText("已开通");
		a.findViewById(R.id.dingyue_vip_rl).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
