/*
 * Robolectric tests of the study-time settings screen. Two toggle buttons turn on the switches
 * that MySeting.getTMS and getTMS_s read back, and they reveal the duration field and the time
 * rows. Start and end times are set through a time-picker dialog. The save button validates the
 * input before it stores it and closes the screen. The settings outlive the activity, and input
 * that is rejected or never saved leaves the stored 08:00 to 20:00 in place.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telberel.teacher.MySeting;
import com.telberel.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudyTimeJobTest {

	/**
	 * Taps a time field to open its picker dialog, sets the hour and minute, confirms with the
	 * dialog's first button and returns the field's new text; an hour of 9 and a minute of 5 come
	 * back zero-padded as 09:05.
	 */
	private static String pick(MySeting_TimeActivity a, int field, int hour, int minute) {
		a.findViewById(field).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		TimePicker tp = (TimePicker) d.findViewById(R.id.fragment_my_mdg_tp);
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(minute);
		d.findViewById(R.id.fragment_my_mdg_bt1).performClick();
		assertFalse(d.isShowing());
		return ((TextView) a.findViewById(field)).getText().toString();
	}

	@Test
	public void togglesTimesAndTotalAreSaved() {
		MySeting_TimeActivity a = Robolectric.buildActivity(MySeting_TimeActivity.class).setup().get();
		View sum = a.findViewById(R.id.seting_thime_ed1), times = a.findViewById(R.id.seting_thime_lay2);
		assertEquals(View.INVISIBLE, sum.getVisibility());
		assertEquals(View.INVISIBLE, times.getVisibility());
		a.findViewById(R.id.seting_thime_Tbt1).performClick();
		a.findViewById(R.id.seting_thime_Tbt2).performClick();
		assertTrue(MySeting.getTMS(a) && MySeting.getTMS_s(a));
		assertEquals(View.VISIBLE, sum.getVisibility());
		assertEquals(View.VISIBLE, times.getVisibility());

		// A second instance can only show these rows visible if it reads both toggles back from
		// the stored settings.
		a = Robolectric.buildActivity(MySeting_TimeActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.seting_thime_ed1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.seting_thime_lay2).getVisibility());
		assertEquals("09:05", pick(a, R.id.seting_thime_ed2, 9, 5));
		assertEquals("08:30", pick(a, R.id.seting_thime_ed3, 8, 30));
		// The 09:05 start against the 08:30 end puts the end first, so saving is refused with a
		// toast, nothing is stored and the screen stays open.
		a.findViewById(R.id.seting_thime_bt1).performClick();
		assertEquals("结束时间必须大于起始时间", ShadowToast.getTextOfLatestToast());
		assertEquals("08:00", MySeting.getStartTime(a));
		assertEquals("20:00", MySeting.getEndtTime(a));
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.seting_thime_ed1)).setText("");
		// With the duration field emptied, the latest toast names the missing duration.
		a.findViewById(R.id.seting_thime_bt1).performClick();
		assertEquals("请填写学习时长（分钟）", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// An end of 17:45, after the 09:05 start, plus 90 minutes passes the checks, so all three
		// values are stored and the activity finishes.
		assertEquals("17:45", pick(a, R.id.seting_thime_ed3, 17, 45));
		((EditText) a.findViewById(R.id.seting_thime_ed1)).setText("90");
		a.findViewById(R.id.seting_thime_bt1).performClick();
		assertEquals("09:05", MySeting.getStartTime(a));
		assertEquals("17:45", MySeting.getEndtTime(a));
		assertEquals(90, MySeting.getSUMTime(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void withThePeriodReminderOffTimesAreNeitherCheckedNorSaved() {
		MySeting_TimeActivity a = Robolectric.buildActivity(MySeting_TimeActivity.class).setup().get();
		// The toggles are off here, as on a fresh screen. A 21:00 start would fall after the 20:00
		// default end, so finishing with the start still at 08:00 shows the times were neither
		// checked nor stored.
		pick(a, R.id.seting_thime_ed2, 21, 0);
		a.findViewById(R.id.seting_thime_bt1).performClick();
		assertTrue(a.isFinishing());
		assertEquals("08:00", MySeting.getStartTime(a));
	}
}
