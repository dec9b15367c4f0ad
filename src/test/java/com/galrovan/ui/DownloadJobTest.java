/*
 * Exercises video downloads at three levels: the UI (the player's download button, the downloads
 * tab and MyDownload_Activity with its edit mode), DownloadAdapter row binding, and
 * MyDownloadFileRequest and DownloadManager called directly. A download is written under
 * MyDownloadFileRequest.DOWNLOAD_PATH as title plus ".mp4", with a ".tmp" part file while it is
 * incomplete. Results are compared byte for byte with the files read from stubs/server/files.
 * Request progress and failures reach the tests through handler, which collects messages in got.
 * Rows persist in the video_down table of the video_sqlite database.
 */
package com.galrovan.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.galrovan.sqlite.MySqlite_Video;
import com.telberel.teacher.R;
import com.torvaren.download.DownloadAdapter;
import com.torvaren.download.MyBaseHandler;
import com.torvaren.download.exception.RequestException;
import com.torvaren.download.http.impl.MyDownloadFileRequest;
import com.torvaren.download.manager.DownloadManager;
import com.torvaren.download.module.DownloadModule;
import com.torvaren.download.util.Util;

import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
	static final String MEDIA = "http://media.sample-host.example/files/";
	/**
	 * Messages received by handler, in arrival order. Tests wait on its size or on the what of its
	 * last entry.
	 */
	final List<Message> got = new ArrayList<Message>();
	final MyBaseHandler handler = new MyBaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain copies the message, because the looper may recycle msg once
			// handleMessage returns.
			got.add(Message.obtain(msg));
		}
	};

	/**
	 * EDITOR is a static flag, so edit mode left on by one test would change how rows look in the
	 * next.
	 */
	@After
	public void resetEditMode() {
		ManActivity_Fragmen3.EDITOR = false;
	}

	static byte[] served(String name) throws Exception {
		return Files.readAllBytes(Paths.get("stubs/server/files/" + name));
	}

	static File file(String name) {
		return new File(MyDownloadFileRequest.DOWNLOAD_PATH + name);
	}

	/**
	 * Reads the ViewHolder stored as the tag of a laid-out child, so the index must be a visible
	 * row.
	 */
	static DownloadAdapter.ViewHolder row(ListView list, int i) {
		return (DownloadAdapter.ViewHolder) list.getChildAt(i).getTag();
	}

	/**
	 * Builds the player with the extras it reads; video_is_free is passed through exactly as
	 * given.
	 */
	static My_MediaPlayer_Activity player(String id, String url, String title, String free) {
		Intent intent = new Intent().putExtra("url", url).putExtra("jk_id", id).putExtra("img", "files/cover1.png")
				.putExtra("title", title).putExtra("video_is_free", free);
		return Robolectric.buildActivity(My_MediaPlayer_Activity.class, intent).setup().get();
	}

	@Test
	public void addsFromThePlayerDownloadsAndOpensTheFile() throws Exception {
		ManActivity man = Robolectric.buildActivity(ManActivity.class).setup().get();
		man.findViewById(R.id.man_tab3).performClick();
		Net.until(() -> true);
		// The download fragment shown by man_tab3 is tagged "tab2", and with no rows its empty
		// placeholder is visible.
		View tab = man.getSupportFragmentManager().findFragmentByTag("tab2").getView();
		ListView list = (ListView) tab.findViewById(R.id.download_list);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.fm3_nulldate_ray).getVisibility());

		My_MediaPlayer_Activity p = player("101", MEDIA + "lesson1.mp4", "job认识颜色", "0");
		p.findViewById(R.id.player_download).performClick();
		Net.until(() -> list.getChildCount() == 1);
		assertEquals("成功添加到了下载列表，快去看看吧。", ShadowToast.getTextOfLatestToast());
		// Adding the same video a second time is refused with 您已经下载过了 and no new row.
		p.findViewById(R.id.player_download).performClick();
		Net.until(() -> "您已经下载过了".equals(ShadowToast.getTextOfLatestToast()));
		// missing.mp4 is not served. Its row appears first because it was added last.
		player("9", MEDIA + "missing.mp4", "job缺失", "0").findViewById(R.id.player_download).performClick();
		Net.until(() -> list.getChildCount() == 2);
		assertEquals(View.GONE, tab.findViewById(R.id.fm3_nulldate_ray).getVisibility());
		assertEquals("job缺失", row(list, 0).title.getText().toString());
		assertEquals(2, new MySqlite_Video(man, "video_sqlite").getReadableDatabase()
				.query("video_down", null, null, null, null, null, null).getCount());

		// a missing file offers download again
		row(list, 0).btnDownloadArea.performClick();
		assertEquals(View.VISIBLE, row(list, 0).btnPauseArea.getVisibility());
		Net.until(() -> row(list, 0).btnDownloadArea.getVisibility() == View.VISIBLE);

		DownloadAdapter.ViewHolder h = row(list, 1);
		h.btnDownloadArea.performClick();
		assertEquals(View.VISIBLE, h.btnPauseArea.getVisibility());
		// Progress shows 0% straight after the click and 100% once the open button appears. The
		// file then equals the served bytes.
		assertEquals("0%", h.textView_jd.getText().toString());
		Net.until(() -> h.btnOpenArea.getVisibility() == View.VISIBLE);
		assertEquals("100%", h.textView_jd.getText().toString());
		assertArrayEquals(served("lesson1.mp4"), Files.readAllBytes(file("job认识颜色.mp4").toPath()));

		// Opening a finished row passes the local file path as url and "1" as video_is_free. The
		// player hides its download button for that.
		h.btnOpenArea.performClick();
		Intent open = shadowOf(man).getNextStartedActivity();
		assertEquals(My_MediaPlayer_Activity.class.getName(), open.getComponent().getClassName());
		assertEquals(file("job认识颜色.mp4").getPath(), open.getStringExtra("url"));
		assertEquals("1", open.getStringExtra("video_is_free"));
		My_MediaPlayer_Activity local = Robolectric.buildActivity(My_MediaPlayer_Activity.class, open).setup().get();
		assertEquals(View.GONE, local.findViewById(R.id.player_download).getVisibility());
	}

	@Test
	public void editModeDeletesTheFinishedRowAndItsFile() throws Exception {
		// Seeds two rows directly: edit旧 with a complete file and edit新 with a 10000-byte .tmp.
		// The list therefore shows one finished row and one partial row, with the later insert
		// first.
		SQLiteDatabase db = new MySqlite_Video(RuntimeEnvironment.getApplication(), "video_sqlite").getWritableDatabase();
		for (String t : new String[] { "edit旧", "edit新" }) {
			ContentValues cv = new ContentValues();
			cv.put("video_title", t);
			cv.put("video_url", MEDIA + "lesson2.mp4");
			db.insert("video_down", null, cv);
		}
		File done = file("edit旧.mp4");
		done.getParentFile().mkdirs();
		Files.write(done.toPath(), served("lesson2.mp4"));
		Files.write(file("edit新.mp4.tmp").toPath(), Arrays.copyOf(served("lesson2.mp4"), 10000));

		ManActivity man = Robolectric.buildActivity(ManActivity.class).setup().get();
		// man_fm1_bt_shezhi starts MyDownload_Activity, which is built from the captured Intent.
		man.findViewById(R.id.man_fm1_bt_shezhi).performClick();
		MyDownload_Activity a = Robolectric.buildActivity(MyDownload_Activity.class,
				shadowOf(man).getNextStartedActivity()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.download_list);
		Net.until(() -> list.getChildCount() == 2);
		assertEquals("edit新", row(list, 0).title.getText().toString());
		assertEquals(View.VISIBLE, row(list, 1).btnOpenArea.getVisibility());

		View edit = a.findViewById(R.id.download_delete);
		// The edit button switches its background between button_delete_bg_n_op (on) and
		// button_delete_bg_n (off). In edit mode, a finished row swaps open for delete, while the
		// partial row keeps continue.
		edit.performClick();
		assertEquals(R.drawable.button_delete_bg_n_op, shadowOf(edit.getBackground()).getCreatedFromResId());
		Net.until(() -> row(list, 1).btnDeleteArea.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(list, 1).btnOpenArea.getVisibility());
		assertEquals(View.VISIBLE, row(list, 0).btnContinueArea.getVisibility());

		// Deleting the finished row removes the row, its file and its database record.
		row(list, 1).btnDeleteArea.performClick();
		Net.until(() -> list.getChildCount() == 1);
		assertEquals("edit新", row(list, 0).title.getText().toString());
		assertFalse(done.exists());
		assertEquals(1, db.query("video_down", null, null, null, null, null, null).getCount());
		edit.performClick();
		assertEquals(R.drawable.button_delete_bg_n, shadowOf(edit.getBackground()).getCreatedFromResId());
		// continue resumes the partial file
		row(list, 0).btnContinueArea.performClick();
		Net.until(() -> row(list, 0).btnOpenArea.getVisibility() == View.VISIBLE);
		assertArrayEquals(served("lesson2.mp4"), Files.readAllBytes(file("edit新.mp4").toPath()));
	}

	/** Pause before and while reading ends with 201 and keeps the .tmp; a new request resumes from its length. */
	@Test
	public void pausedDownloadEndsWith201AndResumesFromTheTmpLength() throws Exception {
		// Aborting before call makes the request send a single what -2 message. That message
		// carries a RequestException with code 201 and leaves hasPaused true.
		DownloadModule dm = module("lib课", "lesson1.mp4");
		MyDownloadFileRequest r = new MyDownloadFileRequest(dm, false, Collections.singletonList(handler));
		r.abortRequest();
		r.call();
		Net.until(() -> got.size() == 1);
		assertEquals(-2, got.get(0).what);
		assertEquals(201, exception(got.get(0)).getErrorCode());
		assertTrue(r.hasPaused());

		byte[] all = served("lesson1.mp4");
		MyDownloadFileRequest r2 = new MyDownloadFileRequest(dm, false, Collections.singletonList(handler));
		// The stream aborts r2 once 20000 bytes have been read. parseResponse then throws 201
		// mid-body and leaves a .tmp shorter than the whole file.
		ByteArrayInputStream in = new ByteArrayInputStream(all) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				if (pos >= 20000) {
					r2.abortRequest();
				}
				return super.read(b, off, len);
			}
		};
		BasicHttpResponse ok = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		ok.setEntity(new InputStreamEntity(in, all.length));
		try {
			r2.parseResponse(ok);
			throw new AssertionError("not paused");
		} catch (RequestException e) {
			assertEquals(201, e.getErrorCode());
		}
		long kept = file("lib课.mp4.tmp").length();
		assertTrue(kept > 0 && kept < all.length);

		// Lets messages still queued from r2 arrive before got is cleared, so only the manager's
		// messages are checked next.
		Net.until(() -> true);
		got.clear();
		DownloadManager manager = new DownloadManager(RuntimeEnvironment.getApplication());
		// The handler gets an id before it is registered with the manager.
		handler.setId("t");
		manager.addDownloadHandler(handler);
		manager.download(dm, false);
		// The wait ends on a message with what 2. The first progress position is beyond the kept
		// .tmp length and arg2 is the full size, so the download resumed instead of restarting.
		// Afterwards the final file is complete and the .tmp is removed.
		Net.until(() -> !got.isEmpty() && got.get(got.size() - 1).what == 2);
		assertTrue(got.get(0).arg1 > kept);
		assertEquals(all.length, got.get(0).arg2);
		assertArrayEquals(all, Files.readAllBytes(file("lib课.mp4").toPath()));
		assertFalse(file("lib课.mp4.tmp").exists());
	}

	@Test
	public void aRunningRowWithItsPartFileOffersPauseAndShowsNoOldSize() throws Exception {
		// One row view is reused for both modules. The finished row sets a size text. Binding the
		// running module, which has a request and a .tmp, must then show pause, hide continue and
		// clear that size.
		DownloadModule done = module("row完", "lesson2.mp4"), running = module("row跑", "lesson1.mp4");
		file("row完.mp4").getParentFile().mkdirs();
		Files.write(file("row完.mp4").toPath(), served("lesson2.mp4"));
		Files.write(file("row跑.mp4.tmp").toPath(), new byte[100]);
		running.setDownloadRequest(new MyDownloadFileRequest(running, false, Collections.singletonList(handler)));
		DownloadAdapter adapter = new DownloadAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<DownloadModule>(Arrays.asList(done, running)), null);
		View v = adapter.getView(0, null, null);
		DownloadAdapter.ViewHolder h = (DownloadAdapter.ViewHolder) v.getTag();
		assertFalse(h.file_sie.getText().toString().isEmpty());
		adapter.getView(1, v, null); // the recycled row
		assertEquals(View.VISIBLE, h.btnPauseArea.getVisibility());
		assertEquals(View.GONE, h.btnContinueArea.getVisibility());
		assertEquals("", h.file_sie.getText().toString());
	}

	@Test
	public void missingFileFailsWithItsStatusAndPercentIsWhole() throws Exception {
		// An unserved address fails in the same what -2 message, carrying 404, and creates no
		// final file.
		MyDownloadFileRequest r = new MyDownloadFileRequest(module("lib缺", "missing.mp4"), false,
				Collections.singletonList(handler));
		r.call();
		Net.until(() -> got.size() == 1);
		assertEquals(-2, got.get(0).what);
		assertEquals(404, exception(got.get(0)).getErrorCode());
		assertTrue(r.hasPaused());
		assertFalse(file("lib缺.mp4").exists());

		// Percent is a whole number: 0 of anything gives 0%, 1 of 3 gives 33%, equal values give
		// 100%, and 30000000 of 60000000 gives 50%.
		assertEquals("0%", Util.getPercentFormat(0, 11030732));
		assertEquals("33%", Util.getPercentFormat(1, 3));
		assertEquals("100%", Util.getPercentFormat(48028, 48028));
		assertEquals("50%", Util.getPercentFormat(30000000, 60000000));
	}

	/**
	 * The file name comes from the title, not from the served name, so two modules can fetch the
	 * same address into separate files.
	 */
	static DownloadModule module(String title, String name) {
		DownloadModule dm = new DownloadModule();
		dm.setTitle(title);
		dm.setFileName(title + ".mp4");
		dm.setUrl(MEDIA + name);
		return dm;
	}

	@SuppressWarnings("unchecked")
	static RequestException exception(Message m) {
		return (RequestException) ((java.util.HashMap<String, Object>) m.obj).get("exception");
	}
}
