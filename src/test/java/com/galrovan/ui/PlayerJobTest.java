/*
 * Tests the video player screen. Opening it with an intent's extras shows the title and starts the
 * VideoView on the given URL. Its download button adds the video once to the list shown by the
 * launcher's fragment tagged "tab2"; a second tap is refused. The list is read through a
 * ManActivity, so each test sets up a launcher before the player adds anything.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telberel.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobTest {

	private static My_MediaPlayer_Activity play(Intent intent) {
		return Robolectric.buildActivity(My_MediaPlayer_Activity.class, intent).setup().get();
	}

	private static Intent web() {
		// The player reads these extras: url, jk_id, img, title and video_is_free.
		return new Intent().putExtra("url", "http://media.sample-host.example/files/lesson2.mp4").putExtra("jk_id", "102")
				.putExtra("img", "files/cover2.png").putExtra("title", "儿歌：小星星").putExtra("video_is_free", "0");
	}

	private static ListView downloads(ManActivity man) {
		// Fails with a NullPointerException unless a launcher has created the "tab2" fragment and
		// its view.
		return (ListView) man.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.download_list);
	}

	@Test
	public void playsAndAddsToTheDownloadTabOnce() {
		ManActivity_Fragmen3.EDITOR = false; // static: another test may leave edit mode on
		ManActivity man = Robolectric.buildActivity(ManActivity.class).setup().get();
		My_MediaPlayer_Activity player = play(web());
		assertEquals("儿歌：小星星", ((TextView) player.findViewById(R.id.player_title)).getText().toString());
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.player_video));
		assertEquals("http://media.sample-host.example/files/lesson2.mp4", video.getVideoPath());
		// START means the player called start on the VideoView after setting its path.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		player.findViewById(R.id.player_download).performClick();
		// The add is asynchronous, so the looper is run until the list shows exactly one row.
		Net.until(() -> downloads(man).getAdapter().getCount() == 1);
		assertEquals("成功添加到了下载列表，快去看看吧。", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.player_download).performClick();
		// A second tap only shows the already-downloaded toast; the row count stays at one.
		Net.until(() -> "您已经下载过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, downloads(man).getAdapter().getCount());
	}

	@Test
	public void aRelaunchedLauncherAddsTheVideoOnce() {
		// A first launcher is destroyed before a second is created. The final count then checks
		// that having two launchers in the process still adds the video only once.
		Robolectric.buildActivity(ManActivity.class).setup().pause().stop().destroy();
		Robolectric.buildActivity(ManActivity.class).setup().get();
		play(web()).findViewById(R.id.player_download).performClick();
		// Waits for whichever toast the tap produces, then reads the list from a third launcher,
		// which must show exactly one row.
		Net.until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(1, downloads(Robolectric.buildActivity(ManActivity.class).setup().get()).getAdapter().getCount());
	}
}
