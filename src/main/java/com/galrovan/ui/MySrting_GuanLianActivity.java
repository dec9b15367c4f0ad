/*
 * Lists the accounts linked to the current user and offers a button to add another. The list is
 * requested in onStart, so it reloads each time the screen becomes visible, including after
 * returning from Add_zhanghao_Activity. The reply replaces the contents of arrayList, the list the
 * adapter was built around, and is_date_img shows a hint when no account is linked.
 */
package com.galrovan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;
import com.galrovan.Adapter.My_zhanghao_Adapter;
import com.zt.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySrting_GuanLianActivity extends WActivity implements View.OnClickListener, HttpUtils.DealNetworkResult {
	private LinearLayout layout;
	private Button button;
	private ListView listView;
	private My_zhanghao_Adapter adapter;
	private ArrayList<Map<String, String>> arrayList;
	private HttpUtils httpUtils;
	private RelativeLayout relativeLayout;// 提示显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting_guanlian);
		httpUtils = new HttpUtils();
		httpUtils.setDealNetworkResult(this);
		arrayList = new ArrayList<Map<String, String>>();
		// The adapter gets the same list object that onNetworkSuccess clears and refills, so
		// notifyDataSetChanged is enough to redraw.
		adapter = new My_zhanghao_Adapter(MySrting_GuanLianActivity.this, arrayList);
		listView = (ListView) findViewById(R.id.myseting_zhanghao_list);
		listView.setAdapter(adapter);
		button = (Button) findViewById(R.id.myseting_zhanghao_bt_add);
		button.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.act_back);
		layout.setOnClickListener(this);
		relativeLayout = (RelativeLayout) findViewById(R.id.guanlian_nulldate_ray);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_back:
			finish();
			break;
		case R.id.myseting_zhanghao_bt_add:
			Intent intent = new Intent();
			intent.setClass(MySrting_GuanLianActivity.this, Add_zhanghao_Activity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		// Runs on every onStart, not only the first one, so each return to this screen sends a
		// fresh request.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", MainApplication.getUUid());
		httpUtils.post("http://app.school.example/list_relation.jsp", "http://app.school.example/list_relation.jsp",
				params);
		super.onStart();
	}

	@Override
	public void onNetworkFinish(String requestTag) {
	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {
	}

	@Override
	public void onNetworkSuccess(String requestTag, String json) {
		System.out.println("sss" + json);
		switch (requestTag) {
		case "http://app.school.example/list_relation.jsp":
			// Cleared before parsing, so a malformed reply leaves an empty list with the hint
			// shown.
			arrayList.clear();// 清空
			try {
				JSONArray myJsonArray = new JSONArray(json);
				for (int i = 0; i < myJsonArray.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject jsonObject = myJsonArray.getJSONObject(i);
					// optString gives an empty string for a missing key, so incomplete entries
					// still appear in the list.
					String mobile = jsonObject.optString("mobile");
					String title = jsonObject.optString("title");
					map.put("mobile", mobile);
					map.put("title", title);
					arrayList.add(map);
				}
				adapter.notifyDataSetChanged();
				is_date_img();
			} catch (Exception e) {
				adapter.notifyDataSetChanged();
				is_date_img();
			}

			break;
		default:
			break;
		}
	}

	/**** 没有关联账号时显示提示 ****/
	private void is_date_img() {
		if (arrayList.size() == 0) {
			relativeLayout.setVisibility(View.VISIBLE);
		} else {
			relativeLayout.setVisibility(View.GONE);
		}
	}
}
