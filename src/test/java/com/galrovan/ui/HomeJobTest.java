/*
 * Checks the home tab, where subject tabs built from the backend reply fill an AbSlidingTabView
 * with three pages. Each page holds a grid of videos in which paid items carry a VIP badge.
 * Tapping a free item starts the player with its extras. Tapping a paid item depends on the
 * current uid: with none it goes to login, with 1002 (under review) a dialog leads to
 * certification, and with 1001 the player starts after a backend check. The search and settings
 * buttons are checked last.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingTabView;
import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Consumes the next started Intent, so successive calls check launches in order.
	 */
	private static String started(ManActivity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void subjectTabsShowVideoGridsThatPlayOrCheckTheTeacher() {
		ManActivity a = Robolectric.buildActivity(ManActivity.class).setup().get();
		View home = a.getSupportFragmentManager().findFragmentByTag("tab0").getView();
		AbSlidingTabView sliding = (AbSlidingTabView) home.findViewById(R.id.tabtop_AbSlidingTabView);
		ViewPager pager = sliding.getViewPager();
		Net.until(() -> pager.getAdapter().getCount() == 3);
		// The tab labels are children of the first child of the view's first child, and each label
		// is padded with two spaces.
		ViewGroup strip = (ViewGroup) ((ViewGroup) sliding.getChildAt(0)).getChildAt(0);
		assertEquals("  数学  ", ((TextView) strip.getChildAt(1)).getText().toString());
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
		GridView grid = (GridView) tabs.getItem(0).getView().findViewById(R.id.tabtop_grid);
		assertEquals(3, grid.getChildCount());
		assertEquals("认识颜色", text(grid.getChildAt(0), R.id.grid_tx));
		assertNull(((ImageView) grid.getChildAt(0).findViewById(R.id.grid_img_vip)).getDrawable());
		assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.grid_img_vip)).getDrawable());
		// a recycled paid row loses its badge
		View reused = grid.getAdapter().getView(0, grid.getAdapter().getView(1, null, grid), grid);
		assertNull(((ImageView) reused.findViewById(R.id.grid_img_vip)).getDrawable());

		// Selecting the second tab loads the maths grid asynchronously.
		strip.getChildAt(1).performClick();
		GridView maths = (GridView) tabs.getItem(1).getView().findViewById(R.id.tabtop_grid);
		Net.until(() -> maths.getChildCount() == 3);

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals("http://media.sample-host.example/files/lesson1.mp4 101 files/cover1.png 认识颜色", play.getStringExtra("url")
				+ " " + play.getStringExtra("jk_id") + " " + play.getStringExtra("img") + " " + play.getStringExtra("title"));

		// With no uid set, a paid item sends the user to Login_Activity.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(Login_Activity.class.getName(), started(a));
		MainApplication.setUUid("1002");
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The review dialog appears only after the backend answers.
		Net.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sssss) != null);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("您的资料审核中，是否查看", text(dialog, R.id.sssss));
		dialog.findViewById(R.id.fragment_my_mdg_bt1).performClick();
		assertEquals(Myseting_rzActivity.class.getName(), started(a));
		MainApplication.setUUid("1001");
		// For an approved account the player starts after an asynchronous check, so the loop peeks
		// until an Intent is recorded.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Net.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("102", shadowOf(a).getNextStartedActivity().getStringExtra("jk_id"));

		home.findViewById(R.id.man_fm1_bt_sousuo).performClick();
		assertEquals(Serch_Activity.class.getName(), started(a));
		home.findViewById(R.id.man_fm1_bt_shezhi).performClick();
		assertEquals(MyDownload_Activity.class.getName(), started(a));
	}
}
