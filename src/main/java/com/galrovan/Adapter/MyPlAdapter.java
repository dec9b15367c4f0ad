/*
 * Lists comments, each row showing a nickname, a relative time from StringUtils.friendly_time, the
 * comment text and a rounded avatar. Avatars load through the shared image loader but with options
 * built here: a one-second delay before each load, memory and disk caching, power-of-two
 * downsampling, RGB_565 decoding and a rounded display with radius 200. Rows sit in the caller's
 * list, grown by the two add methods and emptied by clear, none of which notify the view.
 */
package com.galrovan.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.zt.utils.BitmapUtil;
import com.zt.utils.StringUtils;
import com.zt.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyPlAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;

	public int a;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyPlAdapter(Context context, ArrayList<Map<String, String>> list2) {
		this.context = context;
		this.list = list2;
		imageLoader = MainApplication.getImageLoader();
		// Built once per adapter, so every row of this list uses the same delay and rounding
		// rather than the application-wide options.
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(1000)// 载入图片前稍做延时
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(200)) // 设置成圆角图片
				.build();// 创建配置过得DisplayImageOption对象
	}

	public void set_add_Adapter(Context context,ArrayList<Map<String, String>> list2) {
		this.context = context;
		this.list.addAll(list2);
	}

	/**
	 * Prepends the rows in their given order; each existing row's position-based id grows by the
	 * number added.
	 */
	public void set_add_top_Adapter(Context context,ArrayList<Map<String, String>> list2) {
		this.context = context;
		this.list.addAll(0, list2);
	}

	/**
	 * Empties the shared list object, which the caller also holds; notifyDataSetChanged must
	 * follow before the list redraws.
	 */
	public void clear() {
		this.list.clear();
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

			convertView = LayoutInflater.from(context).inflate(R.layout.listview_pl_item, null);

			holder.textView_name = (TextView) convertView.findViewById(R.id.pl_ap_text_name);
			holder.textView_time = (TextView) convertView.findViewById(R.id.pl_ap_text_time);
			holder.textView_content = (TextView) convertView.findViewById(R.id.pl_ap_text_content);
			holder.img = (ImageView) convertView.findViewById(R.id.pl_ap_img_hd);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The photo value is appended to the host with no separating slash, unlike the grid
		// adapters.
		String urlPath = "http://media.sample-host.example" + list.get(position).get("photo");
		String name = list.get(position).get("nickname");
		String time = list.get(position).get("do_time");
		String content = list.get(position).get("content");
		String remarkId = list.get(position).get("remark_id");

		holder.textView_name.setText(name);
		holder.textView_content.setText(content);
		holder.textView_time.setText(StringUtils.friendly_time(time));

		holder.img.setTag(urlPath);
		// The placeholder is decoded, thumbnailed and rounded anew on every bind, then replaced
		// once the loader's delay and download finish.
		holder.img.setImageBitmap(Tools.getRoundedCornerBitmap(BitmapUtil.getPropThumnail(R.drawable.glodingimg,context), 2.0f));

		imageLoader.displayImage(urlPath, holder.img,options);

		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView textView_name, textView_time, textView_content;
	}
}
