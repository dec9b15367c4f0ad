/*
 * Tests the favourites grid, MySeting_ShouCangActivity, for two backend accounts. Account 1004 has
 * no favourites and shows the empty placeholder. Account 1001 has at least one: tapping a row
 * plays it, edit mode toggles delete marks, and a tap in edit mode removes the row. The second
 * test deletes one of 1001's favourites on the backend, so repeated runs eventually hit its "no
 * favourites left" message. ids and mark read state through the adapter, so they work whether or
 * not rows are laid out.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest {

	@SuppressWarnings("unchecked")
	private static List<String> ids(GridView grid) {
		List<String> l = new ArrayList<String>();
		ListAdapter ad = grid.getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			l.add(((Map<String, String>) ad.getItem(i)).get("resource_id"));
		}
		return l;
	}

	/**
	 * Builds a fresh view for the row, so the mark reflects the current edit state.
	 */
	private static int mark(GridView grid, int row) {
		View v = grid.getAdapter().getView(row, null, grid);
		return v.findViewById(R.id.grid_delet_img).getVisibility();
	}

	@Test
	public void emptyPictureWithoutRows() {
		MainApplication.setUUid("1004");
		MySeting_ShouCangActivity a = Robolectric.buildActivity(MySeting_ShouCangActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.man_fm2_gridview);
		Net.until(() -> grid.getAdapter() != null);
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.fm2_nulldate_ray).getVisibility());
	}

	// Deletes one of ready account 1001's favourites in the stand-in; no other test reads them.
	@Test
	public void listPlayRefreshAndEditModeDelete() {
		MainApplication.setUUid("1001");
		MySeting_ShouCangActivity a = Robolectric.buildActivity(MySeting_ShouCangActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.man_fm2_gridview);
		Net.until(() -> grid.getAdapter() != null);
		List<String> before = ids(grid);
		assertTrue("1001 has no favourites left: restart the stand-in", before.size() > 0);
		assertEquals(View.GONE, a.findViewById(R.id.fm2_nulldate_ray).getVisibility());
		View row = grid.getAdapter().getView(0, null, grid);

		grid.performItemClick(row, 0, 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(My_MediaPlayer_Activity.class.getName(), play.getComponent().getClassName());
		assertEquals(before.get(0), play.getStringExtra("jk_id"));
		assertEquals(((TextView) row.findViewById(R.id.grid_tx)).getText().toString(), play.getStringExtra("title"));
		assertTrue(play.getStringExtra("url").startsWith("http://media.sample-host.example/files/"));
		assertEquals("0", play.getStringExtra("video_is_free"));

		View edit = a.findViewById(R.id.man_fm2_bt_shanchu);
		// Three clicks turn edit mode on, off and on again. The first two are checked through the
		// delete mark.
		edit.performClick();
		assertEquals(View.VISIBLE, mark(grid, 0));
		edit.performClick();
		assertEquals(View.GONE, mark(grid, 0));
		edit.performClick();
		final String gone = before.get(before.size() - 1);
		// In edit mode the tap deletes the last row locally at once, chosen by position, and
		// starts no activity.
		grid.performItemClick(null, before.size() - 1, 0);
		assertEquals(before.subList(0, before.size() - 1), ids(grid));
		assertEquals(before.size() == 1 ? View.VISIBLE : View.GONE, a.findViewById(R.id.fm2_nulldate_ray).getVisibility());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		// 刷新 until the stand-in has dropped it (delete and refresh travel in parallel)
		final View refresh = a.findViewById(R.id.man_fm2_bt_shuaxin);
		// While the progress dialog is showing the loop keeps waiting. If the deleted id still
		// comes back, it clicks refresh again, because the delete and the refresh can reach the
		// backend in either order.
		refresh.performClick();
		Net.until(() -> {
			if (ShadowDialog.getLatestDialog().isShowing()) {
				return false;
			}
			if (ids(grid).contains(gone)) {
				refresh.performClick();
				return false;
			}
			return true;
		});
		assertEquals(before.subList(0, before.size() - 1), ids(grid));

		// The final click leaves edit mode, which also clears the static EDITOR flag.
		edit.performClick();
		assertFalse(MySeting_ShouCangActivity.EDITOR);
	}
}
