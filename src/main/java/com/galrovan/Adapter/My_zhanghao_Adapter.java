/*
 * Shows linked accounts, one per row with a title and a mobile number, and lets the user remove a
 * link by tapping the row's button. The tap shows the mobile number in a toast, then posts the
 * user's uid and that number to the delete endpoint through a new HttpUtils. When the server
 * answers with result "1", the callback removes the tapped row map from the list and refreshes the
 * adapter. The add and clear methods change the list passed to the constructor and leave notifying
 * to the caller.
 */
package com.galrovan.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.zt.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class My_zhanghao_Adapter extends BaseAdapter {
	private Context context;
	private int mmp;
	private List<Map<String, String>> list;
	public int a;

	/**
	 * Keeps the caller's list by reference, so the delete callback's removal is also seen by
	 * whoever passed it in.
	 */
	public My_zhanghao_Adapter(Context context, ArrayList<Map<String, String>> list1) {
		this.context = context;
		this.list = list1;
	}

	public void set_add_Adapter(Context context, ArrayList<Map<String, String>> list1) {
		this.context = context;
		this.list.addAll(list1);
	}

	public void set_add_top_Adapter(Context context, ArrayList<Map<String, String>> list1) {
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
	 * One view type serves every row, within the range getViewTypeCount sets.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_zhanghao_item, null);
			holder.textView_name = (TextView) convertView.findViewById(R.id.zhanghao_list_t1);
			holder.textView_time = (TextView) convertView.findViewById(R.id.zhanghao_list_t2);
			holder.button = (Button) convertView.findViewById(R.id.zhanghao_list_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is bound on each getView, so a recycled button targets the row now shown.
		holder.button.setOnClickListener(new item_img_Listener(position));
		// The name view gets the row's title, and the time view gets its mobile number.
		String user_mobile = list.get(position).get("mobile");
		String user_title = list.get(position).get("title");
		/** 改变名字 */
		holder.textView_name.setText(user_title);
		holder.textView_time.setText(user_mobile);

		return convertView;
	}

	class ViewHolder {
		Button button;
		TextView textView_name;// 用户名
		TextView textView_time;
	}

	class item_img_Listener implements View.OnClickListener {
		private int my_position;

		public item_img_Listener(int position) {
			this.my_position = position;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.zhanghao_list_bt:
				// Captured as final so the callback below can still reach it when the reply
				// arrives.
				final Map<String, String> row = list.get(my_position);
				String mob = row.get("mobile");
				Toast.makeText(context,mob, Toast.LENGTH_LONG).show();
				
				// A fresh HttpUtils per tap lets each callback keep its own row.
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.setDealNetworkResult(new HttpUtils.DealNetworkResult() {
					
					@Override
					public void onNetworkSuccess(String requestTag, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							String result = jsonObject.optString("result");

							if (result.equals("1")) {
								// Removes the row that was tapped, wherever earlier removals moved it,
								// then refreshes. Result "1" is the only success; any other value shows
								// the failure toast, and a parse error shows nothing.
								list.remove(row);
								My_zhanghao_Adapter.this.notifyDataSetChanged();
								Toast.makeText(context, "删除成功",Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(context, "删除失败",Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {

						}
					}

					// Finish and fail do nothing, so a network failure leaves the row in place
					// with no message.
					@Override
					public void onNetworkFinish(String requestTag) {

					}

					@Override
					public void onNetworkFail(String requestTag, String errorMessage) {

					}
				});
				// The post carries the current user's uid and the row's mobile; its tag is the
				// endpoint address, which the callback ignores.
				HashMap<String, String> p1 = new HashMap<String, String>();
				p1.put("uid", MainApplication.getUUid());
				p1.put("mobile", mob);
				httpUtils.post("http://app.mediahost.example/del_relation.jsp","http://app.mediahost.example/del_relation.jsp", p1);
				break;

			default:
				break;
			}
		}

	}

}
