/*
 * Drives the search screen. Recommended tip words load over the network into one grid. Searching
 * by button, Enter key, tip or history word fills the result grid and shows its panel. Words typed
 * in the field or picked from history are kept in a local SQLite history, shown newest first and
 * capped at ten. Back hides the result panel before it closes the screen. Field a holds the screen
 * of the running test, and the helpers below all act on it.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.galrovan.sqlite.MySqlite;
import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
	private Serch_Activity a;

	private String words(int grid) {
		// Joins each item's "keywords" value with spaces, for example "颜色 儿歌" for two items. An
		// empty adapter gives "".
		GridView g = (GridView) a.findViewById(grid);
		String s = "";
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			s += ((Map<?, ?>) g.getAdapter().getItem(i)).get("keywords") + " ";
		}
		return s.trim();
	}

	private void key(View v, int code) {
		// Sends a down event and then an up event, as a real key press does.
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private void back() {
		key(a.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
	}

	private void search(String text) {
		((EditText) a.findViewById(R.id.serch_edcontent)).setText(text);
		a.findViewById(R.id.serch_activity_serch_bt).performClick();
	}

	@Test
	public void searchesByButtonAndEnterKeepsHistoryAndPlaysOrChecks() {
		// uid 1003 is the account the settings test shows as under review. Here, its pick of a tip
		// result opens a dialog that leads to the verification screen.
		MainApplication.setUUid("1003");
		a = Robolectric.buildActivity(Serch_Activity.class).setup().get();
		GridView tips = (GridView) a.findViewById(R.id.serch_geid_recommended);
		GridView results = (GridView) a.findViewById(R.id.serch_geid_retun_show);
		View shown = a.findViewById(R.id.serch_lay_retun_show);
		// Tips load asynchronously, so the grid has no adapter until they arrive.
		Net.until(() -> tips.getAdapter() != null);
		assertEquals("儿歌 数字 颜色 图形", words(R.id.serch_geid_recommended));

		search("儿歌");
		Net.until(() -> shown.getVisibility() == View.VISIBLE);
		assertEquals(2, results.getAdapter().getCount());
		// The first Back only hides the results; the screen stays open.
		back();
		assertEquals(View.GONE, shown.getVisibility());
		assertFalse(a.isFinishing());

		EditText edit = (EditText) a.findViewById(R.id.serch_edcontent);
		edit.setText("颜色");
		// Enter in the field searches just like the button.
		key(edit, KeyEvent.KEYCODE_ENTER);
		Net.until(() -> shown.getVisibility() == View.VISIBLE);
		// History shows the newest first, so "颜色" comes before the earlier "儿歌".
		assertEquals("颜色 儿歌", words(R.id.serch_grid_record));
		// Clicking a result starts the player with the row's jk_id, title and img as extras.
		results.performItemClick(results.getChildAt(0), 0, 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals("101 认识颜色 files/cover1.png", play.getStringExtra("jk_id") + " " + play.getStringExtra("title") + " "
				+ play.getStringExtra("img"));

		back();
		// Tip 3 is "图形". Its first result opens a dialog whose confirm button starts the
		// verification screen.
		tips.performItemClick(tips.getChildAt(3), 3, 3);
		Net.until(() -> shown.getVisibility() == View.VISIBLE);
		results.performItemClick(results.getChildAt(0), 0, 0);
		Net.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.fragment_my_mdg_bt1) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.fragment_my_mdg_bt1).performClick();
		assertEquals(Myseting_rzActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		back();
		// The empty search shows nothing; the count below proves that only the no-result search
		// raised a toast.
		search("");
		search("zzz");
		Net.until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("没有找到您想要的噢~~", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		tips.performItemClick(tips.getChildAt(1), 1, 1);
		Net.until(() -> shown.getVisibility() == View.VISIBLE);
		// History is unchanged: the failed "zzz" search and the tip clicks ("数字" here, "图形"
		// earlier) were not recorded.
		assertEquals("颜色 儿歌", words(R.id.serch_grid_record));
		back();
		// With the panel already hidden, a second Back finishes the screen.
		back();
		assertTrue(a.isFinishing());
	}

	@Test
	public void anUnreadableTipListClosesTheLoadingDialogAndSaysSo() {
		// Only create() runs, so the loading dialog is still up and the tip reply can be supplied
		// by hand.
		a = Robolectric.buildActivity(Serch_Activity.class).create().get();
		// customProgressDialog is private, so it is read by reflection.
		Dialog loading = ReflectionHelpers.getField(a, "customProgressDialog");
		assertTrue(loading.isShowing());
		// An HTML body where the tip list was expected. The finish callback that follows must
		// close the dialog, and a load-failed toast is shown.
		a.onNetworkSuccess("http://app.edu-video.example/search_tip.jsp", "<html>error</html>");
		a.onNetworkFinish("http://app.edu-video.example/search_tip.jsp");
		assertFalse(loading.isShowing());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyShowsTheNewestTenAndSearchesAgain() {
		// Seeds the "user" table of the youtongserch database with twelve names: k1 to k11, then
		// "数字" as the newest.
		MySqlite db = new MySqlite(RuntimeEnvironment.getApplication(), "youtongserch");
		for (int i = 1; i <= 12; i++) {
			ContentValues cv = new ContentValues();
			cv.put("name", i == 12 ? "数字" : "k" + i);
			db.getWritableDatabase().insert("user", null, cv);
		}
		db.close();
		a = Robolectric.buildActivity(Serch_Activity.class).setup().get();
		// Only the ten newest are shown, newest first: "数字" down to k3. k1 and k2 are left out.
		assertEquals("数字 k11 k10 k9 k8 k7 k6 k5 k4 k3", words(R.id.serch_grid_record));
		GridView history = (GridView) a.findViewById(R.id.serch_grid_record);
		// Clicking a history word searches it again; "数字" has exactly one result.
		history.performItemClick(history.getChildAt(0), 0, 0);
		GridView results = (GridView) a.findViewById(R.id.serch_geid_retun_show);
		Net.until(() -> results.getAdapter() != null);
		assertEquals(1, results.getAdapter().getCount());
		search("颜色");
		Net.until(() -> words(R.id.serch_grid_record).startsWith("颜色"));
		// The new word goes on top, "数字" is not repeated, and the list still shows ten entries, so
		// k3 drops off.
		assertEquals("颜色 数字 k11 k10 k9 k8 k7 k6 k5 k4", words(R.id.serch_grid_record));
	}
}
