/*
 * Binds a list of string maps to half-screen-width grid cells, each showing a title, a remotely
 * loaded cover image and a badge for rows that are not free. Rows live in the caller's list, which
 * the two add methods grow at the end or front, and getView reads one map by position; images go
 * through the application-wide loader and its shared display options.
 */
package com.galrovan.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.zt.utils.DensityUtils;
import com.zt.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyGridAdapter extends BaseAdapter {
	private Animation myAnimation_Scale;
	private Context context;
	private List<Map<String, String>> list;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Stores the caller's list by reference, so changes made through either side are seen here,
	 * and the adapter never notifies itself of them.
	 */
	public MyGridAdapter(Context context, ArrayList<Map<String, String>> list2) {
		this.context = context;
		this.list = list2;

		imageLoader = MainApplication.getImageLoader();
		options = MainApplication.getDisplayImageOptions();

		System.out.println(list2);
	}

	/**
	 * Appends without notifying the view; the caller must call notifyDataSetChanged afterwards.
	 */
	public void set_add_Adapter(Context context, ArrayList<Map<String, String>> list2) {
		this.context = context;
		this.list.addAll(list2);
	}

	/**
	 * Prepends the new rows in their given order; since getItemId returns the position, every
	 * existing id shifts by the number of rows added.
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

			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);

			holder.img = (ImageView) convertView.findViewById(R.id.grid_img);
			holder.textView = (TextView) convertView.findViewById(R.id.grid_tx);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.grid_lay);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.grid_relay);
			holder.imageView_vip=(ImageView) convertView.findViewById(R.id.grid_img_vip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		int _space=DensityUtils.dp2px(context, 15);  //忽略的宽度值dp
		int _viewWidth=Tools.getInstance().getScreenWidth()/2;
		
		// Width is half the screen and height keeps a 576:324 ratio of that width minus a 15 dp
		// margin: on a 1080 px screen at density 3, (540-45)*324/576 = 278 px, multiplying first
		// so integer division loses less.
		holder.relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(_viewWidth, (_viewWidth-_space)*324/576));  //宽高比

		String urlPath = "http://media.sample-host.example/" + list.get(position).get("img");
		String name = list.get(position).get("title");
		
		// Each row needs an is_free key, because a missing one makes get return null and equals
		// throw; free rows clear the badge since a recycled cell may still show it.
		if(list.get(position).get("is_free").equals("1")){  //为免费资源
			holder.imageView_vip.setBackground(null);
			holder.imageView_vip.setImageDrawable(null);
		}else{
			holder.imageView_vip.setImageResource(R.drawable.sh);
		}
		
		holder.textView.setText(name);
		holder.img.setTag(urlPath);
		// The placeholder covers a recycled cell's old image until the loader delivers the new
		// one.
		holder.img.setImageResource(R.drawable.glodingimg);
		
		imageLoader.displayImage(urlPath, holder.img, options);

		return convertView;
	}

	class ViewHolder {
		ImageView img,imageView_vip;
		TextView textView;
		LinearLayout layout;
		RelativeLayout relativeLayout;
	}
}
