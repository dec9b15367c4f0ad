/*
 * Shows the user's saved collection items in a two-column grid and lets the user either open an
 * item for playback or, in edit mode, remove it. The list is loaded from the server when the
 * screen is created and again on refresh. onNetworkSuccess rebuilds shuju_List, which the grid
 * adapter displays. The delete button toggles the static EDITOR flag, which decides whether a tap
 * plays an item or deletes it. Deletion removes the item on screen first and then tells the
 * server; if the server does not confirm, the list is reloaded through a simulated refresh click.
 */
package com.galrovan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;
import com.galrovan.Adapter.MyGridAdapter_fm2;
import com.galrovan.w_view.CustomProgressDialog;
import com.zt.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySeting_ShouCangActivity extends WActivity implements View.OnClickListener, HttpUtils.DealNetworkResult,
		AdapterView.OnItemClickListener {
	private LinearLayout back_lay;// 返回布局
	private GridView gridView;// 视频列表视图
	private MyGridAdapter_fm2 gridAdapter;
	private HttpUtils httpUtils;
	/**
	 * Backing list shared with the grid adapter; it is changed in place (cleared, filled, items
	 * removed) so the adapter sees every change.
	 */
	private ArrayList<Map<String, String>> shuju_List = new ArrayList<Map<String, String>>();
	private Button button_update;// 刷新
	private Button button_delete;// 删除
	/**
	 * Static, so the mode outlives this activity instance; onStart restores the delete button's
	 * background from it.
	 */
	public static Boolean EDITOR = false;// 默认不是编辑状态
	public static Boolean LOCK_STATE = false;// 锁的状态
	private RelativeLayout relativeLayout;// 提示图
	private CustomProgressDialog customProgressDialog;// 加载中的dialog控件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myseting_shoucang);
		back_lay = (LinearLayout) findViewById(R.id.act_back);
		back_lay.setOnClickListener(this);
		httpUtils = new HttpUtils();
		httpUtils.setDealNetworkResult(this);
		gridView = (GridView) findViewById(R.id.man_fm2_gridview);
		gridView.setNumColumns(2);
		gridView.setOnItemClickListener(this);
		button_update = (Button) findViewById(R.id.man_fm2_bt_shuaxin);
		button_update.setOnClickListener(this);
		button_delete = (Button) findViewById(R.id.man_fm2_bt_shanchu);
		button_delete.setOnClickListener(this);
		relativeLayout = (RelativeLayout) findViewById(R.id.fm2_nulldate_ray);
		String uid = MainApplication.getUUid();
		// The first load is sent without the progress dialog, while a refresh shows one.
		if (!uid.equals("")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			httpUtils.post("http://app.school.example/my_collection.jsp", "http://app.school.example/my_collection.jsp",
					params);
		}
		// The adapter is only attached to the grid once the list reply arrives in
		// onNetworkSuccess.
		gridAdapter = new MyGridAdapter_fm2(MySeting_ShouCangActivity.this, shuju_List);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (EDITOR) {
			button_delete.setBackgroundResource(R.drawable.button_delete_bg_n_op);
		} else {
			button_delete.setBackgroundResource(R.drawable.button_delete_bg_n);
		}
	}

	@Override
	public void onNetworkFinish(String requestTag) {
	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {
		// The null check covers a failure of the initial load, which runs before any dialog
		// exists.
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
		}
	}

	@Override
	public void onNetworkSuccess(String requestTag, String json) {
		switch (requestTag) {
		case "http://app.school.example/my_collection.jsp":
			// 所有数据到这里获取
			System.out.println("回调~~~~~~~~~" + json);
			// Cleared before parsing, so a reply that fails to parse leaves an empty grid instead
			// of stale items.
			shuju_List.clear();// 清空数据
			try {
				JSONArray myJsonArray = new JSONArray(json);
				JSONObject myjObject;
				for (int i = 0; i < myJsonArray.length(); i++) {
					// 简化list数据到map里
					HashMap<String, String> map = new HashMap<String, String>();
					myjObject = myJsonArray.getJSONObject(i);
					map.put("id", myjObject.optString("id"));
					map.put("resource_id", myjObject.optString("resource_id"));
					map.put("resource_name", myjObject.optString("resource_name"));
					map.put("show_img", myjObject.optString("show_img"));
					map.put("url", myjObject.optString("url"));
					map.put("type_id", myjObject.optString("type_id"));
					map.put("type_name", myjObject.optString("type_name"));
					shuju_List.add(map);
				}
				// Skipped if parsing throws, so in that case the placeholder keeps its previous
				// visibility.
				is_date_img();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs on every list reply, attaching the same adapter to the rebuilt list.
			gridView.setAdapter(gridAdapter);
			if (customProgressDialog != null) {
				customProgressDialog.dismiss();
			}
			break;
		case "http://app.school.example/delete_collection.jsp":
			try {
				JSONObject obj = new JSONObject(json);
				String result = obj.optString("result");
				// This break exits the switch, so a result of "1" ends here; any other result, or
				// a parse error, falls through to the message and the reload below.
				if (result.equals("1")) {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 服务器没有删掉: 提示并重新取收藏列表
			Toast.makeText(this, "删除失败", Toast.LENGTH_LONG).show();
			// Triggers the refresh branch of onClick, which reloads the list from the server and
			// brings back the item that was removed on screen.
			button_update.performClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_back:
			finish();
			break;
		case R.id.man_fm2_bt_shuaxin:// 刷新
			if (!MainApplication.getUUid(MySeting_ShouCangActivity.this).equals("")) {
				customProgressDialog = MainApplication.show_dg("加载数据中...", MySeting_ShouCangActivity.this);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", MainApplication.getUUid(MySeting_ShouCangActivity.this));
				httpUtils.post("http://app.school.example/my_collection.jsp",
						"http://app.school.example/my_collection.jsp", params);
			}
			break;
		case R.id.man_fm2_bt_shanchu:// 删除
			// Each press flips the mode, and notifyDataSetChanged lets the adapter redraw the
			// items for the new mode.
			if (EDITOR) {
				EDITOR = false;
				button_delete.setBackgroundResource(R.drawable.button_delete_bg_n);
				gridAdapter.notifyDataSetChanged();
				is_date_img();
			} else {
				button_delete.setBackgroundResource(R.drawable.button_delete_bg_n_op);
				EDITOR = true;
				gridAdapter.notifyDataSetChanged();
				is_date_img();

			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (EDITOR) {
			// Read before the removal, because after remove this position points to the next item.
			String jk_id = shuju_List.get(position).get("resource_id");
			shuju_List.remove(position);
			gridAdapter.notifyDataSetChanged();
			is_date_img();
			// Without a user id the item is only removed from the screen and no request is sent.
			if (!MainApplication.getUUid(MySeting_ShouCangActivity.this).equals("")) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", MainApplication.getUUid(MySeting_ShouCangActivity.this));
				params.put("resourceid", jk_id);
				httpUtils.post("http://app.school.example/delete_collection.jsp",
						"http://app.school.example/delete_collection.jsp", params);
			}
		} else {
			String url = shuju_List.get(position).get("url");
			String jk_id = shuju_List.get(position).get("resource_id");
			String title = shuju_List.get(position).get("resource_name");
			String show_img = shuju_List.get(position).get("show_img");
			gotoplay(url, jk_id, show_img, title);// 跳转到播放界面并传递数值
		}

	}

	private void gotoplay(String url, String jk_id, String img, String title) {
		Bundle data = new Bundle();
		data.putString("url", url);
		data.putString("jk_id", jk_id);
		data.putString("img", img);
		data.putString("title", title);
		// Items opened from the collection are always passed to the player with "0" for this flag.
		data.putString("video_is_free", "0");
		Intent intent = new Intent();
		intent.putExtras(data);
		intent.setClass(MySeting_ShouCangActivity.this, My_MediaPlayer_Activity.class);
		startActivity(intent);
	}

	/**
	 * 判断有没有数据，有就不显示图
	 */
	private void is_date_img() {
		// An empty list shows the hint, for example after the last item is deleted.
		if (shuju_List.size() == 0) {
			relativeLayout.setVisibility(View.VISIBLE);
		} else {
			relativeLayout.setVisibility(View.GONE);
		}
	}
}
