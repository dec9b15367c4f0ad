/*
 * Checks ManActivity's five bottom tabs. After each tap, every fragment tagged "tab0" to "tab4"
 * must still be added with its expected class, and only the tapped one may be visible. Switching
 * tabs therefore hides fragments rather than removing them.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.telberel.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void startsWithFiveTabsAndSwitchesBetweenThem() {
		ActivityController<ManActivity> controller = Robolectric.buildActivity(ManActivity.class).setup();
		ManActivity activity = controller.get();
		Class<?>[] kinds = { ManActivity_Fragmen1.class, ManActivity_Fragmen2.class, ManActivity_Fragmen3.class,
				ManActivity_Fragmen4.class, ManActivity_MyFragmen.class };
		int[] tabs = { R.id.man_tab1, R.id.man_tab2, R.id.man_tab3, R.id.man_tab4, R.id.man_tab5 };
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			// A condition that always holds still lets queued work run before visibility is read.
			Net.until(() -> true);
			for (int j = 0; j < kinds.length; j++) {
				Fragment f = activity.getSupportFragmentManager().findFragmentByTag("tab" + j);
				assertEquals(kinds[j], f.getClass());
				assertTrue(f.isAdded());
				// The failure message names both indexes.
				assertEquals("tab " + j + " after tapping " + i, i == j, f.isVisible());
			}
		}
	}
}
