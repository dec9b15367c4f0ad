/*
 * Binds rows to full-width banner cells showing a title over a remote image. Rows come from the
 * caller's list and are read by position with show_img and title keys; the image goes through the
 * shared loader and shared display options. Both the container and the image view are sized to the
 * full screen width at a 1079:419 ratio.
 */
package com.galrovan.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.zt.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class My_GridAdapter_Comic extends BaseAdapter {
	private Context context;

	private List<Map<String, String>> list;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public My_GridAdapter_Comic(Context context, ArrayList<Map<String, String>> list2) {
		this.context = context;

		this.list = list2;

		imageLoader = MainApplication.getImageLoader();
		options = MainApplication.getDisplayImageOptions();

		System.out.println(list2);
	}

	/**
	 * Appends to the shared list; the adapter does not notify itself.
	 */
	public void set_add_Adapter(Context context,ArrayList<Map<String, String>> list2) {
		this.context = context;
		this.list.addAll(list2);
	}

	public void set_add_top_Adapter(Context context,ArrayList<Map<String, String>> list2) {
		this.context = context;
		this.list.addAll(0, list2);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.grid_comic_item, null);

			holder.img = (ImageView) convertView.findViewById(R.id.grid_img);
			holder.textView = (TextView) convertView.findViewById(R.id.grid_tx);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.grid_relay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String urlPath = "http://media.sample-host.example/" + list.get(position).get("show_img");
		String name = list.get(position).get("title");
		int _windowWidth=Tools.getInstance().getScreenWidth();
		// Height is width times 419 over 1079 with integer division; on a 1080 px screen that is
		// 452520/1079 = 419 px.
		holder.relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(_windowWidth, _windowWidth*419/1079));
		
		// The image view gets the same size as its container, so the picture fills the whole
		// banner.
		holder.img.setLayoutParams(new RelativeLayout.LayoutParams(_windowWidth, _windowWidth*419/1079));
		holder.textView.setText(name);
		holder.img.setTag(urlPath);
		// Resetting to the placeholder stops a recycled cell showing an earlier row's banner while
		// the new one loads.
		holder.img.setImageResource(R.drawable.glodingimg);
		imageLoader.displayImage(urlPath, holder.img, options);
		
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView textView;
		RelativeLayout relativeLayout;
	}
}
