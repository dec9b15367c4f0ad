/*
 * Walks from the launcher's fourth tab to a comic list, then to the page reader, then to the
 * remarks screen. At each step it checks that the captured Intent names the next activity and that
 * the lists hold what the backend serves: two comics, three page addresses and ten remarks. Each
 * screen is built from the Intent captured from the previous one, because Robolectric records
 * started activities but does not launch them.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telberel.teacher.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComicsJobTest {

	@Test
	public void comicListOpensReaderAndItsRemarks() {
		ManActivity launcher = Robolectric.buildActivity(ManActivity.class).setup().get();
		launcher.findViewById(R.id.man_tab4).performClick();
		// Fragment tags count from zero, so the fragment shown by man_tab4 is tagged "tab3".
		ListView comics = (ListView) launcher.getSupportFragmentManager().findFragmentByTag("tab3").getView()
				.findViewById(R.id.man_fm4_list);
		Net.until(() -> comics.getChildCount() == 2);
		assertEquals("小熊过河", ((TextView) comics.getChildAt(0).findViewById(R.id.grid_tx)).getText());

		comics.performItemClick(comics.getChildAt(0), 0, 0);
		Intent read = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Image_Rolling_Activity.class.getName(), read.getComponent().getClassName());
		Image_Rolling_Activity reader = Robolectric.buildActivity(Image_Rolling_Activity.class, read).setup().get();
		// The reader's adapter items are plain page address strings, in page order, so item 0 and
		// item 2 are the first and last of three pages.
		ListAdapter pages = ((ListView) reader.findViewById(R.id.rolling_list)).getAdapter();
		assertEquals(3, pages.getCount());
		assertEquals("http://media.sample-host.example/files/page1.png", pages.getItem(0));
		assertEquals("http://media.sample-host.example/files/page3.png", pages.getItem(2));

		reader.findViewById(R.id.rolling_pl).performClick();
		Intent remarks = shadowOf(reader).getNextStartedActivity();
		assertEquals(ManHuaPl_Activity.class.getName(), remarks.getComponent().getClassName());
		ManHuaPl_Activity pl = Robolectric.buildActivity(ManHuaPl_Activity.class, remarks).setup().get();
		ListAdapter rows = ((ListView) pl.findViewById(R.id.comic_listview_pl)).getAdapter();
		// Remarks load asynchronously. Each row is a Map keyed by "content", and the first and
		// tenth rows are checked.
		Net.until(() -> rows.getCount() == 10);
		assertEquals("收藏了", ((Map<?, ?>) rows.getItem(0)).get("content"));
		assertEquals("适合小班", ((Map<?, ?>) rows.getItem(9)).get("content"));
	}
}
