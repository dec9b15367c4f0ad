/*
 * Robolectric tests that drive the baby profile screen and its DatePickerDialog through real touch
 * events on the WheelView date wheels. Toasts, launched intents and view contents are the observed
 * results. Wheel positions are item indexes, not values: as the first asserts show, the year item
 * is the year minus 1900, and the month and day items are one below what is shown.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovan.w_view.DatePickerDialog;
import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.upnock.rcb.widget.wheelview.WheelView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BabyProfileJobTest {

	/** Drags the wheel with a finger until it stands at index (the wheels wrap round). */
	private static void pick(DatePickerDialog d, int wheel, int index) {
		WheelView w = d.findViewById(wheel);
		// One DOWN at y 0, then one MOVE by whole rows, where a negative y drags up toward later
		// items. WheelView steps once per row and ends with no remainder, and on a wrapping wheel
		// it goes past either end.
		float y = -(index - w.getCurrentItem()) * (WheelView.TEXT_SIZE * 3 / 2);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// MotionEvent.obtain(downTime, eventTime, action, x, y, metaState); the UP at the same
			// y ends the scroll and resets the drag.
			w.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 0 : y, 0));
		}
	}

	private static int item(DatePickerDialog d, int wheel) {
		return d.<WheelView>findViewById(wheel).getCurrentItem();
	}

	private static BabyDataActivity open() {
		BabyDataActivity a = Robolectric.buildActivity(BabyDataActivity.class).setup().get();
		Net.until(() -> a.findViewById(R.id.baby_handimage).getTag() != null); // set with the profile's photo
		return a;
	}

	private static String text(Activity a, int id) {
		return a.<TextView>findViewById(id).getText().toString();
	}

	/** Taps the photo and a chooser button; the crop or camera screen writes its picture to the crop file. */
	private static void photo(BabyDataActivity a, int button, int requestCode) throws Exception {
		a.findViewById(R.id.baby_handimage).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// Album and camera use request codes 127 and 128, checked before the result is sent back.
		assertEquals(requestCode, started.requestCode);
		Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream f = new FileOutputStream(out.getPath());
		// A 60×50 picture; the later height check of 50 shows that the screen displays this very
		// file.
		Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		f.close();
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		ImageView img = a.findViewById(R.id.baby_handimage);
		assertEquals(50, ((BitmapDrawable) img.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void babyProfileNeedsBirthdayAndPhotoThenIsSavedAndLoaded() throws Exception {
		MainApplication.setUUid(LinkedAccountsJobTest.freshUid());
		BabyDataActivity a = open();
		// Saving first with no birthday, then with a birthday but no photo, checks each refusal
		// toast in turn.
		a.findViewById(R.id.baby_bt_up).performClick();
		assertEquals("请填写宝宝生日", getTextOfLatestToast());
		a.findViewById(R.id.baby_tex_shengri).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		pick(d, R.id.year, 2020 - 1900);
		pick(d, R.id.month, 1);
		pick(d, R.id.day, 28);
		d.findViewById(R.id.alertOk).performClick();
		assertEquals("2020-2-29", text(a, R.id.baby_tex_shengri));
		a.findViewById(R.id.baby_bt_up).performClick();
		assertEquals("快去选个  个性的头像吧", getTextOfLatestToast());

		// Tapping the gender field changes it; the reload expects 女.
		a.findViewById(R.id.baby_tex_xinbie).performClick();
		a.<EditText>findViewById(R.id.baby_de_name).setText("豆豆");
		photo(a, R.id.choose_album, 127);
		a.findViewById(R.id.baby_bt_up).performClick();
		// The save is taken as done once the activity is finishing, and the toast is checked after
		// that.
		Net.until(a::isFinishing);
		assertEquals("保存成功", getTextOfLatestToast());

		// A second activity reloads the saved profile, then photo checks the camera path.
		BabyDataActivity b = open();
		assertEquals("豆豆 女 2020-2-29",
				text(b, R.id.baby_de_name) + " " + text(b, R.id.baby_tex_xinbie) + " " + text(b, R.id.baby_tex_shengri));
		Net.until(() -> b.<ImageView>findViewById(R.id.baby_handimage).getDrawable() != null); // the uploaded photo
		photo(b, R.id.choose_cam, 128);
	}

	@Test
	public void birthdayWheelsFollowMonthLengthsAndLeapYears() {
		DatePickerDialog d = new DatePickerDialog(Robolectric.buildActivity(Activity.class).setup().get());
		d.setData("2019-5-20");
		d.show();
		assertEquals("119 4 19", item(d, R.id.year) + " " + item(d, R.id.month) + " " + item(d, R.id.day));
		// year, month item, days in that month
		int[][] cases = { { 2019, 0, 31 }, { 2019, 3, 30 }, { 2019, 1, 28 }, { 2020, 1, 29 }, { 2000, 1, 29 },
				{ 1900, 1, 28 }, { 2100, 1, 28 } };
		// Covers months of 30 and 31 days and both leap and common Februaries, century years
		// included.
		for (int[] c : cases) {
			pick(d, R.id.year, c[0] - 1900);
			pick(d, R.id.month, c[1]);
			// With current day item d, pick moves d + 1 rows down and lands on -1, which wraps to
			// the month's last day.
			pick(d, R.id.day, -1); // the item before the first: the last day
			assertEquals(c[0] + "/" + (c[1] + 1), c[2], item(d, R.id.day) + 1);
		}
		// the 31st, then February: OK reports February's last day
		pick(d, R.id.year, 119);
		pick(d, R.id.month, 0);
		pick(d, R.id.day, 30);
		// Moving to a shorter month must leave the day on that month's last item, as
		// WheelView.setAdapter does when the count shrinks.
		pick(d, R.id.month, 1);
		String[] ok = new String[1];
		d.setOnDialogListener((y, m, day) -> ok[0] = y + "-" + m + "-" + day);
		d.findViewById(R.id.alertOk).performClick();
		assertEquals("2019-2-28", ok[0]);
	}
}
