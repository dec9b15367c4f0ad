/*
 * Shows saved resources as grid cells with a name, a cover image and a delete icon. The icon's
 * visibility follows the static EDITOR flag on MySeting_ShouCangActivity, read afresh on every
 * getView, so switching edit mode takes effect only once the grid is redrawn through
 * notifyDataSetChanged. Rows come from the caller's list, read with show_img and resource_name
 * keys, and images use the shared loader with the getDisplayImageOptions_new options.
 */
package com.galrovan.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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
import com.galrovan.ui.MySeting_ShouCangActivity;
import com.zt.utils.DensityUtils;
import com.zt.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyGridAdapter_fm2 extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyGridAdapter_fm2(Context context, ArrayList<Map<String, String>> list2) {
		this.context = context;
		this.list = list2;

		imageLoader = MainApplication.getImageLoader();
		options = MainApplication.getDisplayImageOptions_new();

		System.out.println(list2);
	}

	/**
	 * Appends without notifying; call notifyDataSetChanged afterwards.
	 */
	public void set_add_Adapter(Context context, ArrayList<Map<String, String>> list2) {
		this.context = context;
		this.list.addAll(list2);
	}

	/**
	 * Prepends in the given order; position-based ids of existing rows shift by the count added.
	 */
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

			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_fm2, null);
			
			holder.imageView_delet=(ImageView) convertView.findViewById(R.id.grid_delet_img);
			holder.img = (ImageView) convertView.findViewById(R.id.grid_img);
			holder.textView = (TextView) convertView.findViewById(R.id.grid_tx);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.grid_lay);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.grid_img_rla);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String urlPath = "http://media.sample-host.example/" + list.get(position).get("show_img");
		String name = list.get(position).get("resource_name");
		
		int _space=DensityUtils.dp2px(context, 20);  //忽略的宽度值dp
		int _viewWidth=Tools.getInstance().getScreenWidth()/2;
		
		// Sized from half the screen width minus a 20 dp margin at a 5:4 ratio: with 540 px and a
		// 60 px margin the image area is 384 px tall.
		holder.relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(_viewWidth, (_viewWidth-_space)*4/5));  //宽高比
		
		holder.textView.setText(name);
		holder.img.setTag(urlPath);
		holder.img.setImageResource(R.drawable.glodingimg);
		
		// Visibility is set in both branches because a recycled cell keeps whatever state it had
		// last.
		if (MySeting_ShouCangActivity.EDITOR) {
			holder.imageView_delet.setVisibility(View.VISIBLE);
		} else {
			holder.imageView_delet.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(urlPath)) {
			imageLoader.displayImage(urlPath, holder.img, options);
		}
		

		return convertView;
	}

	class ViewHolder {
		ImageView img,imageView_delet;
		TextView textView;
		LinearLayout layout;
		RelativeLayout relativeLayout;
	}
}
