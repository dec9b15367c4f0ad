/*
 * Reads a comic's page list from the launching intent and turns each JSON entry into a full image
 * address on the media host. The pages appear in a vertical list, and each row loads one image
 * through the shared image loader. The back control closes the screen. The remarks control opens
 * ManHuaPl_Activity with the same comic_id. The page list is filled once in onCreate and does not
 * change afterwards.
 */
package com.galrovan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 漫画阅读: extra "content" is a JSON array of the page image paths on the media host, shown top
 * to bottom; extra "comic_id" goes on to the remarks screen.
 */
public class Image_Rolling_Activity extends WActivity implements View.OnClickListener {
	private String comic_id;
	/**
	 * Filled only in onCreate and then only read by PageAdapter. Its order is the order of the
	 * JSON array.
	 */
	private ArrayList<String> pages = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_rolling);
		Bundle bundle = getIntent().getExtras();
		comic_id = bundle.getString("comic_id");
		// If "content" is missing or is not a JSON array, or an entry cannot be read, the
		// exception is printed. Pages added before the error stay, so the list may be empty or
		// partial.
		try {
			JSONArray jsonArray = new JSONArray(bundle.getString("content"));
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each entry is a path relative to the host. For example, "c1/01.jpg" is appended
				// straight after the host's trailing slash; no slash is added or removed.
				pages.add("http://media.sample-host.example/" + jsonArray.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.rolling_back).setOnClickListener(this);
		findViewById(R.id.rolling_pl).setOnClickListener(this);
		((ListView) findViewById(R.id.rolling_list)).setAdapter(new PageAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rolling_back:
			finish();
			break;
		case R.id.rolling_pl:
			Intent intent = new Intent();
			intent.setClass(this, ManHuaPl_Activity.class);
			intent.putExtra("comic_id", comic_id);
			startActivity(intent);
			break;
		}
	}

	class PageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object getItem(int position) {
			return pages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is cast back to ImageView, so the root of image_rolling_item must be
			// an ImageView.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = (ImageView) mInflater.inflate(R.layout.image_rolling_item, parent, false);
			}
			// Uses the shared options from MainApplication, which show the glodingimg placeholder
			// while loading, for an empty address and on failure.
			MainApplication.getImageLoader().displayImage(pages.get(position), imageView,
					MainApplication.getDisplayImageOptions());
			return imageView;
		}
	}
}
