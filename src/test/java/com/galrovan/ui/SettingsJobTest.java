/*
 * Tests the settings rows on the launcher's fifth tab and on the standalone settings screen.
 * Covered are cache size and clearing, rows that need a login, the service dialer, the about
 * screen, the Wi-Fi toggle and the teacher status label. The opened helper clicks a row and
 * returns the class name of the activity that click started. The status label is loaded
 * asynchronously for the current uid, and each uid used gets its own label.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.MySeting;
import com.telberel.teacher.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	private static String opened(Activity a, int view) {
		a.findViewById(view).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void fifthTabRowsWifiCacheServiceAndAbout() throws Exception {
		// A 2048-byte file in the image cache makes the cache row read "2KB".
		File cache = new File(Environment.getExternalStorageDirectory(), "GALROVAN/cache/images");
		cache.mkdirs();
		Files.write(new File(cache, "a").toPath(), new byte[2048]);
		MainApplication.setUUid("");
		ManActivity man = Robolectric.buildActivity(ManActivity.class).setup().get();
		man.findViewById(R.id.man_tab5).performClick();
		TextView size = (TextView) man.findViewById(R.id.myseting_rly3_text_chcesize);
		assertEquals("2KB", size.getText().toString());
		man.findViewById(R.id.myseting_rly4).performClick();
		// Confirming the clear dialog empties the cache directory, and the row then reads "0B".
		ShadowDialog.getLatestDialog().findViewById(R.id.fragment_my_mdg_bt1).performClick();
		assertEquals(0, cache.list().length);
		assertEquals("0B", size.getText().toString());

		// 未登录: 收藏、安全、认证先去登录
		for (int row : new int[] { R.id.myseting_rly1, R.id.myseting_rly8, R.id.myseting_rly11 }) {
			assertEquals(Login_Activity.class.getName(), opened(man, row));
		}
		MainApplication.setUUid("1001");
		// With a uid set, the same rows open their own screens.
		assertEquals(MySeting_ShouCangActivity.class.getName(), opened(man, R.id.myseting_rly1));
		assertEquals(MySeting_Anquan.class.getName(), opened(man, R.id.myseting_rly8));
		assertEquals(Myseting_rzActivity.class.getName(), opened(man, R.id.myseting_rly11));

		// The service row asks for confirmation in a dialog. Confirming starts ACTION_DIAL with
		// the number and closes the dialog.
		man.findViewById(R.id.myseting_rly10).performClick();
		Dialog service = ShadowDialog.getLatestDialog();
		service.findViewById(R.id.fragment_my_mdg_bt1).performClick();
		Intent dial = shadowOf(man).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		assertFalse(service.isShowing());

		assertEquals(MySeting_GuanyuActivity.class.getName(), opened(man, R.id.myseting_rly5));
		// opened only checks the class name, so the about screen is built separately to check its
		// labels and back button.
		MySeting_GuanyuActivity guanyu = Robolectric.buildActivity(MySeting_GuanyuActivity.class).setup().get();
		assertEquals("老师端", ((TextView) guanyu.findViewById(R.id.guanyu_name)).getText().toString());
		assertEquals("版本 1.0", ((TextView) guanyu.findViewById(R.id.guanyu_version)).getText().toString());
		guanyu.findViewById(R.id.guanyu_back).performClick();
		assertTrue(guanyu.isFinishing());

		ToggleButton wifi = (ToggleButton) man.findViewById(R.id.myseting_rly3_tgb);
		// The toggle starts from whatever state earlier runs stored. The flipped value is saved
		// through MySeting, and a newly created launcher shows it.
		boolean was = wifi.isChecked();
		wifi.performClick();
		assertEquals(!was, MySeting.getWifiState(man));
		ManActivity again = Robolectric.buildActivity(ManActivity.class).setup().get();
		assertEquals(!was, ((ToggleButton) again.findViewById(R.id.myseting_rly3_tgb)).isChecked());
		TextView status = (TextView) again.findViewById(R.id.seting_text_teacher);
		// The new launcher also loads the teacher status for uid 1001, which is the approved
		// label.
		Net.until(() -> status.getText().toString().equals("已通过审核"));
	}

	@Test
	public void settingsScreenShowsTeacherStatusAndOpensRows() {
		// Each uid maps to one status label: 1001 approved, 1002 rejected, 1003 under review and
		// 1004 not yet filled in.
		String[][] cases = { { "1001", "已通过审核" }, { "1002", "未通过审核" }, { "1003", "审核中" }, { "1004", "快来填写资料吧" } };
		for (final String[] c : cases) {
			MainApplication.setUUid(c[0]);
			MySeting_Activity a = Robolectric.buildActivity(MySeting_Activity.class).setup().get();
			final TextView label = (TextView) a.findViewById(R.id.seting_text_teacher);
			// The label stays empty until the reply arrives, so the loop waits for any text before
			// comparing.
			Net.until(() -> label.getText().length() > 0);
			assertEquals(c[1], label.getText().toString());
		}
		// uid 1004 is still set from the loop, so the rows open their own screens rather than
		// login.
		MySeting_Activity a = Robolectric.buildActivity(MySeting_Activity.class).setup().get();
		assertEquals(MySeting_ShouCangActivity.class.getName(), opened(a, R.id.myseting_rly1));
		assertEquals(MySeting_Anquan.class.getName(), opened(a, R.id.myseting_rly8));
		assertEquals(Myseting_rzActivity.class.getName(), opened(a, R.id.myseting_rly11));
		assertEquals(MySeting_GuanyuActivity.class.getName(), opened(a, R.id.myseting_rly5));
		a.findViewById(R.id.act_back).performClick();
		assertTrue(a.isFinishing());
	}
}
