/*
 * Plays one video from the intent extras in a VideoView with standard media controls. Playback
 * starts in onCreate and stops in onDestroy. The download control appears only when video_is_free
 * is not "1". It packs the id, url, cover and title into a local broadcast with action
 * android.intent.action.CART_BROADCAST.
 */
package com.galrovan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;

import java.util.ArrayList;

/**
 * Plays extra "url" (a downloaded file's path or a web address). The download button hands the
 * video to the download list (ManActivity_Fragmen3); video_is_free "1" marks a downloaded file.
 */
public class My_MediaPlayer_Activity extends WActivity implements View.OnClickListener {
	private VideoView videoView;
	/**
	 * All four come from the launching extras and are null when an extra is absent.
	 */
	private String url, jk_id, img, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_player);
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		jk_id = bundle.getString("jk_id");
		img = bundle.getString("img");
		title = bundle.getString("title");

		((TextView) findViewById(R.id.player_title)).setText(title);
		findViewById(R.id.player_back).setOnClickListener(this);
		Button button_down = (Button) findViewById(R.id.player_download);
		// Tabtop_Fragment always passes "0", so videos opened from the subject grid show the
		// download control.
		if ("1".equals(bundle.getString("video_is_free"))) {
			button_down.setVisibility(View.GONE);
		} else {
			button_down.setOnClickListener(this);
		}

		videoView = (VideoView) findViewById(R.id.player_video);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(url);
		videoView.start();
	}

	@Override
	protected void onDestroy() {
		// Stops the player before the view is torn down, so playback does not continue after the
		// screen closes.
		videoView.stopPlayback();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_back:
			finish();
			break;
		case R.id.player_download:
			// 顺序: id, url, 封面图, 标题 (ManActivity_Fragmen3 reads them so)
			ArrayList<String> data = new ArrayList<String>();
			data.add(jk_id);
			data.add(url);
			data.add(img);
			data.add(title);
			// LocalBroadcastManager delivers only to receivers registered with it in this process,
			// and only for this exact action string.
			Intent intent = new Intent("android.intent.action.CART_BROADCAST");
			intent.putStringArrayListExtra("downlod_data", data);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			break;
		}
	}
}
