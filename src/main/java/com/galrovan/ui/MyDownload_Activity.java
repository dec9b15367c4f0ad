/*
 * Shows a list of downloaded or queued videos kept in the "video_down" table of a local SQLite
 * database, and drives their download, pause, play and delete buttons. At creation, select() reads
 * every table row into a list of DownloadModule objects that backs a DownloadAdapter. Row button
 * clicks go to btnListener, which starts or aborts requests through DownloadManager, opens the
 * player, or deletes a row and its file. Download progress, success and failure come back as
 * Messages to MyHandler, which finds the visible row for the module and switches which of the four
 * button areas it shows. The static EDITOR flag, shared with ManActivity_Fragmen3, is toggled here
 * and decides the delete button's background.
 */
package com.galrovan.ui;

import static com.galrovan.ui.ManActivity_Fragmen3.EDITOR;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvaren.download.DownloadAdapter;
import com.torvaren.download.DownloadAdapter.ViewHolder;
import com.torvaren.download.MyBaseHandler;
import com.torvaren.download.exception.RequestException;
import com.torvaren.download.http.impl.MyDownloadFileRequest;
import com.torvaren.download.manager.DownloadManager;
import com.torvaren.download.module.DownloadModule;
import com.torvaren.download.util.Constants;
import com.torvaren.download.util.MyLog;
import com.torvaren.download.util.Util;
import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;
import com.galrovan.sqlite.MySqlite_Video;
import com.zt.utils.FileUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MyDownload_Activity extends WActivity implements OnClickListener {
	DownloadAdapter adapter;
	DownloadManager manager;
	ArrayList<DownloadModule> modules;
	ListView downloadList;

	private LinearLayout layout_back;
	private RelativeLayout relativeLayout;
	private MySqlite_Video mySqlite;
	private SQLiteDatabase dbRead, dbwriter, dbDelete;
	private Cursor cursor;
	private Button button_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.man_fragment3);
		layout_back = (LinearLayout) findViewById(R.id.act_back);
		layout_back.setOnClickListener(this);
		mySqlite = new MySqlite_Video(this, "video_sqlite");
		dbRead = mySqlite.getReadableDatabase();
		dbwriter = mySqlite.getWritableDatabase();
		cursor = dbRead.query("video_down", null, null, null, null, null, null);
		modules = new ArrayList<DownloadModule>();

		checkAppDataDir();
		downloadList = (ListView) findViewById(R.id.download_list);
		relativeLayout = (RelativeLayout) findViewById(R.id.fm3_nulldate_ray);
		initData();

		manager = new DownloadManager(this);
		manager.addDownloadHandler(new MyHandler(this, "downloadTest"));
		button_delete = (Button) findViewById(R.id.download_delete);
		button_delete.setOnClickListener(this);

	}

	/**
	 * Scans modules one by one and reports whether any file name equals name plus ".mp4", the same
	 * naming select() and getdown_data() use; returns false on an empty list.
	 */
	private Boolean is_add(String name) {
		for (int i = 0; i < modules.size(); i++) {
			if (modules.get(i).getFileName().equals(name + ".mp4")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * File.mkdir() creates only the last directory level, so if a parent of APP_DATA_PATH is
	 * missing the call fails and only a log line records it.
	 */
	private void checkAppDataDir() {

		File appDataDir = new File(Constants.APP_DATA_PATH);

		if (!appDataDir.exists()) {

			if (appDataDir.mkdir()) {
				MyLog.log("MainActivity", "create app data path success", "d");
			} else {
				MyLog.log("MainActivity", "create app data path fail", "d");

			}

		}
	}

	/************************* 下载相关start ************************/
	/**
	 * 获取下载数据
	 */

	private void getdown_data(String jk_id, String viewo_url, String viewo_img,
			String title) {
		// The module starts at progress 0 with the same fixed total that select() uses, until
		// MSG_PROGRESS messages overwrite both.
		DownloadModule dm = new DownloadModule();
		dm.setFileName(title + ".mp4");
		dm.setProgress(0);
		dm.setTotal(11030732);
		dm.setTitle(title);
		dm.setId(jk_id);
		dm.setUrl(viewo_url);
		dm.setImgurl(viewo_img);
		// Inserting at index 0 puts the new item on top, matching select()'s "_id desc" order.
		// adapter must already exist, which select() in onCreate ensures.
		modules.add(0, dm);
		adapter.notifyDataSetChanged();
		addsqlite(jk_id, viewo_url, viewo_img, title);
		is_date_img();
	}

	private void addsqlite(String jk_id, String viewo_url, String viewo_img,
			String title) {
		ContentValues cv = new ContentValues();
		cv.put("video_title", title);
		cv.put("video_img", viewo_img);
		cv.put("video_id", jk_id);
		cv.put("video_url", viewo_url);
		dbwriter.insert("video_down", null, cv);
		Cursor cursor = dbRead.query("video_down", null, null, null, null, null,
				null);
		cursor.moveToLast();
		cursor.close();
		Toast.makeText(this, "ssssss", Toast.LENGTH_LONG).show();

	}

	@Override
	protected void onDestroy() {
		// Closes the cursor opened in onCreate, then the helper that produced both the readable
		// and the writable database.
		cursor.close();
		mySqlite.close();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Sets the delete button's background from the shared EDITOR flag each time the screen
		// starts, so it matches the flag's current value. The "_op" drawable marks edit mode on.
		if (EDITOR) {
			button_delete.setBackgroundResource(R.drawable.button_delete_bg_n_op);
		} else {
			button_delete.setBackgroundResource(R.drawable.button_delete_bg_n);
		}
		super.onStart();
	}

	private void initData() {

		select();
	}

	/**
	 * 点击按钮区域监听，对应上面的下载、暂停、继续对应的区域都属于点击区域
	 */

	private OnClickListener btnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each clickable area carries its DownloadModule as the view tag; a view without a tag
			// is ignored.
			DownloadModule dm = (DownloadModule) v.getTag();
			if (dm != null) {
				// holder is null when the row is scrolled off screen; the request is still started
				// or aborted, and only the on-screen display is skipped.
				ViewHolder holder = getViewHolderByDM(dm);
				switch (v.getId()) {
				case R.id.btn_download_area:
				case R.id.btn_continue_area:
					if (holder != null) {
						holder.textView_jd.setText(Util.getPercentFormat(
								dm.getProgress(), dm.getTotal()));
						if (holder.btnPauseArea.getVisibility() != View.VISIBLE) {
							showSpecialBtn(holder.btnPauseArea, holder);
						}
					}
					// The returned request is stored on the module so that a later pause click can
					// call abortRequest() on it.
					MyDownloadFileRequest dfr = manager.download(dm, false);
					dm.setDownloadRequest(dfr);
					break;

				case R.id.btn_pause_area:
					if (holder != null) {
						if (holder.btnContinueArea.getVisibility() != View.VISIBLE) {
							showSpecialBtn(holder.btnContinueArea, holder);
						}
					}
					if (dm.getDownloadRequest() != null) {
						dm.getDownloadRequest().abortRequest();
					}
					break;
				case R.id.btn_open_area:
					// Plays the local file under APP_DATA_PATH/.downloadVideo/ named by the
					// module's file name, not the remote URL.
					String path = Constants.APP_DATA_PATH + "/.downloadVideo/"
							+ dm.getFileName();
					String id = dm.getId();
					String img = dm.getImgurl();
					String title = dm.getTitle();
					gotoplay(path, id, img, title);
					break;
				case R.id.btn_delete_area:
					System.out.println("cccccccccccccccccccc");
					String mpath = Constants.APP_DATA_PATH
							+ "/.downloadVideo/" + dm.getFileName();
					// The table row and the file are removed in separate try blocks, so a failure
					// in one does not stop the other.
					try {
						delrtet_sq(dm.getTitle());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						FileUtils.deleteFolderFile(mpath, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}

		}
	};

	/**
	 * 通过DownloadModule对象获取其对应的ViewHolder数据对象
	 * 
	 * @param dm
	 *            DownloadModule对象
	 * @return 返回ViewHolder对象
	 */
	private ViewHolder getViewHolderByDM(DownloadModule dm) {
		ViewHolder holder = null;
		if (dm != null) {
			// Maps the module's list position to a child view: add the header count, check the
			// position lies between the first and last visible rows, then index children from the
			// first visible one. Example: module at index 5, no headers, rows 3 to 8 visible gives
			// getChildAt(2). A module missing from the list gives -1 and fails the range check, so
			// null is returned.
			int index = modules.indexOf(dm);
			if (downloadList.getHeaderViewsCount() > 0) {
				index = index + downloadList.getHeaderViewsCount();
			}

			int firstVisible = this.downloadList.getFirstVisiblePosition();
			int lastVisible = this.downloadList.getLastVisiblePosition();

			if ((index <= lastVisible) && (index >= firstVisible)
					&& (index - firstVisible >= 0)) {

				View tmp = this.downloadList.getChildAt(index - firstVisible);
				Object tag = tmp.getTag();
				if (tag instanceof ViewHolder) {
					holder = (ViewHolder) tag;

				}
			}
		}

		return holder;
	}

	/**
	 * 点击下载区域，下载、暂停、继续状态切换背景处理
	 * 
	 * @param showBtnArea
	 *            显示的下载、暂停、继续的布局
	 * @param holder
	 *            显示的下载、暂停、继续的布局对应的holder
	 */
	private void showSpecialBtn(LinearLayout showBtnArea, ViewHolder holder) {
		// 所有按钮区域都隐藏
		holder.btnContinueArea.setVisibility(View.GONE);
		// Hides all four areas before showing the requested one, so the row ends with exactly that
		// area visible.
		holder.btnDownloadArea.setVisibility(View.GONE);
		holder.btnPauseArea.setVisibility(View.GONE);
		holder.btnOpenArea.setVisibility(View.GONE);
		// 显示指定的区域
		showBtnArea.setVisibility(View.VISIBLE);
	}

	static class MyHandler extends MyBaseHandler {
		/**
		 * A SoftReference lets the activity be collected while downloads still post messages;
		 * handleMessage checks it before dispatching.
		 */
		private SoftReference<MyDownload_Activity> activitySR;

		public MyHandler(MyDownload_Activity activity, String id) {
			this.activitySR = new SoftReference<MyDownload_Activity>(activity);
			this.setId(id);
		}

		@Override
		public void handleMessage(Message msg) {
			// callbackObjs and dm start as null and are only filled inside each helper from
			// msg.obj.
			HashMap<String, Object> callbackObjs = null;
			DownloadModule dm = null;
			if (this.activitySR.get() != null) {
				// Any other message is ignored.
				switch (msg.what) {
				case MyDownloadFileRequest.MSG_SUCCESS:
					downloadSuccessOpt(msg, callbackObjs, dm);
					break;

				case MyDownloadFileRequest.MSG_PROGRESS:
					downloadProgressChangedOpt(msg, callbackObjs, dm);
					break;

				case MyDownloadFileRequest.MSG_FAIL:
					downloadFailOpt(msg, callbackObjs);
					break;
				}

			}

		}

		private void downloadSuccessOpt(Message msg,
				HashMap<String, Object> callbackObjs, DownloadModule dm) {
			// The callback map holds the module under the key "DownloadModule"; if dm stays null,
			// getViewHolderByDM returns null and no button changes.
			if (msg.obj instanceof HashMap<?, ?>) {
				callbackObjs = (HashMap<String, Object>) msg.obj;

			}
			if (callbackObjs != null) {
				dm = (DownloadModule) callbackObjs.get("DownloadModule");
			}

			ViewHolder holder = this.activitySR.get().getViewHolderByDM(dm);
			if (holder != null) {

				this.activitySR.get().showSpecialBtn(holder.btnOpenArea,
						holder);
			}

		}

		private void downloadProgressChangedOpt(Message msg,
				HashMap<String, Object> callbackObjs, DownloadModule dm) {
			// arg1 carries bytes done and arg2 the total. The module is updated only when its row
			// is visible, because the update sits inside the holder check.
			int progress = msg.arg1;
			int total = msg.arg2;
			if (msg.obj instanceof HashMap<?, ?>) {
				callbackObjs = (HashMap<String, Object>) msg.obj;

			}
			if (callbackObjs != null) {
				dm = (DownloadModule) callbackObjs.get("DownloadModule");
			}
			if (dm != null) {
				ViewHolder holder = this.activitySR.get().getViewHolderByDM(dm);
				if (holder != null) {
					dm.setTotal(total);
					dm.setProgress(progress);
					holder.textView_jd.setText(Util.getPercentFormat(progress,
							total));

					if (holder.btnPauseArea.getVisibility() != View.VISIBLE) {
						this.activitySR.get().showSpecialBtn(
								holder.btnPauseArea, holder);
					}
				}
			}

		}

		private void downloadFailOpt(Message msg,
				HashMap<String, Object> callbackObjs) {
			if (msg.obj instanceof HashMap<?, ?>) {
				callbackObjs = (HashMap<String, Object>) msg.obj;
			}
			if (callbackObjs != null) {
				DownloadModule dm = (DownloadModule) callbackObjs
						.get("DownloadModule");
				// The map also carries the failure under "exception"; its error code decides both
				// the toast text and which button the row shows.
				RequestException exception = (RequestException) callbackObjs
						.get("exception");

				String tipString = null;
				// 201: download paused
				if (exception.getErrorCode() == RequestException.CANCELLED) {
					tipString = exception.getMessage();

				} else {
					if (dm != null) {
						tipString = "《" + dm.getTitle() + "》，下载失败";

					}
				}
				if (tipString != null) {
					Toast.makeText(this.activitySR.get(), tipString, Toast.LENGTH_SHORT).show();
				}
				if (dm != null) {
					ViewHolder holder = this.activitySR.get()
							.getViewHolderByDM(dm);
					if (holder != null) {

						if (exception.getErrorCode() == RequestException.CANCELLED) {

							this.activitySR.get().showSpecialBtn(
									holder.btnContinueArea, holder);
						} else {
							this.activitySR.get().showSpecialBtn(
									holder.btnDownloadArea, holder);
						}
					}
				}

			}
		}

	}

	/************************* 下载相关end ************************/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_back:
			finish();
			break;
		// Flips EDITOR and the matching background, then calls notifyDataSetChanged() so every row
		// is rebuilt after the change.
		case R.id.download_delete:
			if (EDITOR) {
				EDITOR = false;
				button_delete
						.setBackgroundResource(R.drawable.button_delete_bg_n);
				adapter.notifyDataSetChanged();
				is_date_img();

			} else {
				button_delete
						.setBackgroundResource(R.drawable.button_delete_bg_n_op);
				EDITOR = true;
				adapter.notifyDataSetChanged();
				is_date_img();

			}

			break;
		default:
			break;
		}
	}

	/**
	 * 查询数据，初始化用
	 */
	public void select() {
		// Rows come newest first by "_id desc". Each row becomes a module whose file name is the
		// title plus ".mp4", progress 0 and the fixed total. A new adapter is built and set on
		// every call, so callers must clear modules first to avoid duplicates.
		Cursor cursor = dbRead.query("video_down", null, null, null, null, null,
				"_id desc");// 查询并获得游标
		while (cursor.moveToNext()) {
			String video_title = cursor.getString(cursor
					.getColumnIndex("video_title"));
			String video_img = cursor.getString(cursor
					.getColumnIndex("video_img"));
			String video_url = cursor.getString(cursor
					.getColumnIndex("video_url"));
			String video_id = cursor.getString(cursor
					.getColumnIndex("video_id"));

			DownloadModule dm = new DownloadModule();
			dm.setFileName(video_title + ".mp4");
			dm.setProgress(0);
			dm.setTotal(11030732);
			dm.setTitle(video_title);
			dm.setImgurl(video_img);
			dm.setUrl(video_url);
			dm.setId(video_id);
			modules.add(dm);
		}
		cursor.close();
		adapter = new DownloadAdapter(this, modules, btnListener);

		downloadList.setAdapter(adapter);
		is_date_img();
	}

	private void delrtet_sq(String title) {
		// Deletes every row with this title, not just one, and then rebuilds the whole list from
		// the table instead of removing a single module.
		dbwriter.delete("video_down", "video_title=?",
				new String[] { String.valueOf(title) });
		modules.clear();
		this.select();
	}

	/**
	 * 跳转到视频播放页面
	 */
	private void gotoplay(String url, String jk_id, String img, String title) {
		Bundle bundle = new Bundle();
		// The player receives the local file path under the "url" key, along with the id, image,
		// title and a free flag of "1".
		bundle.putString("video_is_free", "1");
		bundle.putString("url", url);
		bundle.putString("jk_id", jk_id);
		bundle.putString("img", img);
		bundle.putString("title", title);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, My_MediaPlayer_Activity.class);
		startActivity(intent);
	}

	// 判断是否显示无数据界面
	private void is_date_img() {
		// Shows the empty-state layout when the list has no modules and hides it otherwise. Every
		// path that changes modules or the edit mode calls this.
		if (modules.size() == 0) {
			relativeLayout.setVisibility(View.VISIBLE);
		} else {
			relativeLayout.setVisibility(View.GONE);
		}

	}

}
