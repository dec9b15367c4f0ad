/*
 * Binds topic rows, each a map with thumb, title and createtime, to list items that show a wide
 * cover image, a title and a time text. Each bind resizes the image to nearly the screen width at
 * a 2:1 ratio, formats createtime through StringUtils.friendly_time and starts an asynchronous
 * image load. The add and clear methods change the caller's list without notifying the list view.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.zt.utils.DensityUtils;
import com.zt.utils.StringUtils;
import com.zt.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZhuanTi_Adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	public int a;

	/**
	 * Uses MainApplication's shared image loader and display options; the list is kept by
	 * reference, not copied.
	 */
	public ZhuanTi_Adapter(Context context, ArrayList<Map<String, String>> list1) {
		this.context = context;
		this.list = list1;
		imageLoader = MainApplication.getImageLoader();
		options = MainApplication.getDisplayImageOptions();

	}

	public void set_add_Adapter(Context context,
			ArrayList<Map<String, String>> list1) {
		this.context = context;
		this.list.addAll(list1);
	}

	public void set_add_top_Adapter(Context context,
			ArrayList<Map<String, String>> list1) {
		this.context = context;
		this.list.addAll(0, list1);
	}

	public void clear() {
		this.list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * All rows share view type 1, inside the 0 to 2 range that getViewTypeCount returns.
	 */
	@Override
	public int getItemViewType(int position) {
		return 1;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_zhuanti_item, null);
			holder.textView_time = (TextView) convertView
					.findViewById(R.id.zhuanti_list_time);
			holder.textView_title = (TextView) convertView
					.findViewById(R.id.zhuantai_list_biaoti);
			holder.img = (ImageView) convertView.findViewById(R.id.zhuanti_list_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Width is the screen width minus a 5 dp margin in pixels, and height is half of that by
		// integer division. With a screen width of 1080 and a margin of 15 pixels, the image is
		// 1065 by 532.
		int margin = DensityUtils.dp2px(context, 5.0f);
		int imgWidth = Tools.getInstance().getScreenWidth() - margin;
		holder.img.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth / 2));
		String url = list.get(position).get("thumb");
		String title = list.get(position).get("title");
		String createtime = list.get(position).get("createtime");

		holder.textView_title.setText(title);
		// 转换时间戳
		holder.textView_time.setText(StringUtils.friendly_time(createtime));

		holder.img.setTag(url);
		// The placeholder replaces a recycled view's old image before the loader fetches this
		// row's thumb.
		holder.img.setImageResource(R.drawable.glodingimg);
		imageLoader.displayImage(url, holder.img, options);
		System.out
				.println("*********************************************" + url);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView textView_title;
		TextView textView_time;// 时间

	}

}
