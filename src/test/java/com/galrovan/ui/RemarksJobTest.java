/*
 * Exercises the two remark screens. Each takes a resource id in its comic_id extra and lists that
 * resource's remarks as maps in a ListView. Pulling up at the end of the list loads older pages.
 * Helpers open a screen, read a row and simulate the pull, and each test waits for the network
 * reply through Net.until. Both screen classes implement HttpUtils.DealNetworkResult, so the
 * failure test calls that callback itself.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ab.view.pullview_w.AbPullToRefreshView;
import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.zt.utils.HttpUtils;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemarksJobTest {

	private static <T extends Activity> T open(Class<T> screen, String resource) {
		// Both screen classes take the resource id from the comic_id extra.
		Intent intent = new Intent().putExtra("comic_id", resource);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static ListAdapter rows(Activity screen) {
		return ((ListView) screen.findViewById(R.id.comic_listview_pl)).getAdapter();
	}

	private static String content(Activity screen, int row) {
		// Each adapter item is a map, and the remark text is stored under "content".
		return (String) ((Map<?, ?>) rows(screen).getItem(row)).get("content");
	}

	/** Scrolls the list to its end and drags upwards on the pull view. */
	private static void pullUp(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.comic_listview_pl);
		// Selecting the last row and waiting until the list cannot scroll down puts it at its end.
		// The drag below then acts on the pull view instead of scrolling the list.
		list.setSelection(list.getCount() - 1);
		Net.until(() -> !list.canScrollVertically(1));
		View pull = screen.findViewById(R.id.mPullRefreshView);
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
		// A down, move and up at the same x position. Moving 200 pixels up from the centre is an
		// upward drag.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
	}

	@Test
	public void footerLoadsThePageAfterTheLastRemark() {
		ManHuaPl_Activity comic = open(ManHuaPl_Activity.class, "1");
		// The first page holds ten remarks, with row 9 as the last of them.
		Net.until(() -> rows(comic).getCount() == 10);
		assertEquals("适合小班", content(comic, 9));

		pullUp(comic);
		// The next page appends two older remarks after row 9.
		Net.until(() -> rows(comic).getCount() == 12);
		assertEquals("孩子很喜欢", content(comic, 10));
		assertEquals("画得真好看", content(comic, 11));

		// past the oldest remark an empty page comes back and the rows stay
		AbPullToRefreshView pull = (AbPullToRefreshView) comic.findViewById(R.id.mPullRefreshView);
		pullUp(comic);
		// The footer is shown while the page loads and hidden once the empty reply has been
		// handled.
		assertEquals(View.VISIBLE, pull.getFooterView().getVisibility());
		Net.until(() -> pull.getFooterView().getVisibility() == View.GONE);
		assertEquals(12, rows(comic).getCount());
	}

	@Test
	public void aFailedPageLoadEndsTheFooterLoading() {
		for (Class<? extends Activity> kind : Arrays.asList(ManHuaPl_Activity.class, ZhuanTi_Pl_Activity.class)) {
			Activity screen = open(kind, "1");
			View footer = ((AbPullToRefreshView) screen.findViewById(R.id.mPullRefreshView)).getFooterView();
			pullUp(screen);
			assertEquals(View.VISIBLE, footer.getVisibility());
			((HttpUtils.DealNetworkResult) screen).onNetworkFail("list_remark", "timeout");
			assertEquals(View.GONE, footer.getVisibility());
		}
	}

	@Test
	public void postingNeedsLoginAndTextThenReloadsFromTheFirstPage() {
		// A resource id that is new on each run, so remarks posted by earlier runs are not in the
		// list.
		String resource = "7" + System.nanoTime();
		for (Class<? extends Activity> kind : Arrays.asList(ManHuaPl_Activity.class, ZhuanTi_Pl_Activity.class)) {
			MainApplication.setUUid("");
			Activity screen = open(kind, resource);
			EditText text = (EditText) screen.findViewById(R.id.manhupl_ed_pinlun);
			View send = screen.findViewById(R.id.manhupl_text_pinlun);
			text.setText("好");
			send.performClick();
			// Posting while logged out starts the login screen instead of sending.
			assertEquals(Login_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

			MainApplication.setUUid("1001");
			text.setText("");
			send.performClick();
			// Empty text is refused locally with a toast.
			assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

			for (String remark : new String[] { "第一条", "第二条" }) {
				text.setText(kind.getSimpleName() + remark);
				send.performClick();
				// After each post the list reloads from the first page, so the newest remark is
				// row 0.
				Net.until(() -> rows(screen).getCount() > 0 && content(screen, 0).endsWith(remark));
			}
			assertEquals(2, rows(screen).getCount());
			// The first post has moved down to row 1.
			assertEquals(kind.getSimpleName() + "第一条", content(screen, 1));
			// The input field is cleared after a successful post.
			assertEquals("", text.getText().toString());
			// The nickname shown for the posting uid 1001.
			assertEquals("乐乐", ((Map<?, ?>) rows(screen).getItem(0)).get("nickname"));
		}
	}
}
