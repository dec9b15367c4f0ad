/*
 * Fills search-result grid cells with a title and a cover image fetched through a per-adapter
 * AsyncImageLoader instead of the application-wide loader. Rows are held in the caller's list,
 * extended at either end by the two add methods, and read by position in getView, which sizes each
 * cell from half the screen width.
 */
package com.galrovan.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telberel.teacher.R;
import com.zt.utils.AsyncImageLoader;
import com.zt.utils.DensityUtils;
import com.zt.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//搜索返回页面使用
public class MyGridAdapter_Serch_Retun_Show extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;

	private AsyncImageLoader imageLoader;

	public MyGridAdapter_Serch_Retun_Show(Context context,ArrayList<Map<String, String>> list2) {
		this.context = context;
		this.list = list2;

		// Each adapter builds its own loader from the context given at construction.
		imageLoader = new AsyncImageLoader(context);

		System.out.println(list2);
	}

	/**
	 * Appends to the shared list; the caller must call notifyDataSetChanged for the grid to show
	 * the new rows.
	 */
	public void set_add_Adapter(Context context, ArrayList<Map<String, String>> list2) {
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
		// Only position 0 gets type 0, keeping its view in a separate recycle pool.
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

			convertView = LayoutInflater.from(context).inflate(R.layout.serch_retun_shouw_item, null);

			holder.img = (ImageView) convertView.findViewById(R.id.grid_img);
			holder.textView = (TextView) convertView.findViewById(R.id.grid_tx);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.grid_lay);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.grid_relay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		int _space=DensityUtils.dp2px(context, 20);  //忽略的宽度值dp
		int _viewWidth=Tools.getInstance().getScreenWidth()/2;
		
		// Height is four fifths of half the screen width minus a 20 dp margin: at 1080 px and
		// density 3, (540-60)*4/5 = 384 px.
		holder.relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(_viewWidth, (_viewWidth-_space)*4/5));  //宽高比

		String urlPath = "http://media.sample-host.example/" + list.get(position).get("img");
		String name = list.get(position).get("title");
		
		holder.textView.setText(name);
		holder.img.setTag(urlPath);
		holder.img.setImageResource(R.drawable.glodingimg);
		try {
			if (!TextUtils.isEmpty(urlPath)) {
				// A non-null bitmap is shown at once; when loadImage returns null the placeholder
				// set above stays in place.
				Bitmap bitmap = imageLoader.loadImage(holder.img, urlPath);

				if (bitmap != null) {
					holder.img.setImageBitmap(bitmap);
				}
			}
		} catch (Exception e) {

			// Any exception while loading is caught here so one bad row does not stop the grid
			// drawing; that cell keeps its placeholder.
			System.out.println("MyGridAdapter主页设置图片出错");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView textView;
		LinearLayout layout;
		RelativeLayout  relativeLayout;
	}
}
