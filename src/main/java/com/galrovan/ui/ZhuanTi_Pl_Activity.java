/*
 * Shows the remarks for one resource, named by the comic_id intent extra, and lets a signed-in
 * user post a new one. onCreate and onFooterLoad post the list request. onNetworkSuccess parses
 * each page into the adapter and keeps the last remark_id as the cursor for the next page. A
 * successful post clears the list, resets the cursor to "0" and reloads from the start. The
 * progress dialog opens at creation and closes after every success or failure callback.
 */
package com.galrovan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview_w.AbPullToRefreshView;
import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;
import com.galrovan.Adapter.MyPlAdapter;
import com.galrovan.w_view.CustomProgressDialog;
import com.zt.utils.HttpUtils;
import com.zt.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanTi_Pl_Activity extends WActivity implements View.OnClickListener,HttpUtils.DealNetworkResult,AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener{
	
	private ArrayList<Map<String, String>> shuju_List;
	private MyPlAdapter myPlAdapter;
	private ListView listView_pl;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Resource whose remarks are listed and to which new remarks are posted; getExtras() must be
	 * non-null, or onCreate throws before any request is sent.
	 */
	private String comic_id;
	private CustomProgressDialog customProgressDialog;
	private HttpUtils httpUtils;
	private EditText editText_pl_co;
	/**
	 * Paging cursor: the remark_id of the last row of the latest non-empty page, sent as last_id
	 * on the next footer load.
	 */
	private String list_id;
	private TextView textView_up;
	private Button button_back;
	private LinearLayout layout_back;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanti_pl);
		
		shuju_List = new ArrayList<Map<String,String>>();
		
		myPlAdapter = new MyPlAdapter(this, shuju_List);
		
		listView_pl = (ListView) findViewById(R.id.comic_listview_pl);
		
		listView_pl.setAdapter(myPlAdapter);
		
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		
		button_back = (Button) findViewById(R.id.manhu_text_bt_top_back);
		button_back.setOnClickListener(this);
		
		layout_back = (LinearLayout) findViewById(R.id.manhu_text_lay_top_back);
		layout_back.setOnClickListener(this);
		
		
		textView_up = (TextView) findViewById(R.id.manhupl_text_pinlun);
		textView_up.setOnClickListener(this);
		editText_pl_co = (EditText) findViewById(R.id.manhupl_ed_pinlun);
		
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.shangla_bg_stly));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.shangla_bg_stly));
		
		comic_id = this.getIntent().getExtras().getString("comic_id");
		
		HashMap<String, String> param_Ma = new HashMap<String, String>();
		param_Ma.put("resource_id", comic_id);
		// last_id "0" asks for the first page; later pages send list_id instead.
		param_Ma.put("last_id", "0");
		httpUtils = new HttpUtils();
		httpUtils.setDealNetworkResult(this);
		
		// The switch in onNetworkSuccess compares against this same string, so the cases must
		// match it exactly.
		httpUtils.post("http://app.remark-service.example/list_remark.jsp?remark_type=3", "http://app.remark-service.example/list_remark.jsp?remark_type=3", param_Ma);
		
		show_Dialog();
	}

	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		switch (requestTag) {
		case "http://app.remark-service.example/list_remark.jsp?remark_type=3":
			try {
				JSONArray jsonArray_pl = new JSONArray(content);
				int count_pl = jsonArray_pl.length();
				// An empty array leaves the list, the adapter and list_id untouched, so further
				// footer loads resend the same cursor.
				if (count_pl!=0) {
					// A fresh list per page holds only this page's rows, and only these are passed
					// to set_add_Adapter.
					shuju_List = new ArrayList<Map<String,String>>();
					for (int i = 0; i < count_pl; i++) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						JSONObject myjObject2 = jsonArray_pl.getJSONObject(i);
						
						hashMap.put("remark_id", myjObject2.optString("remark_id"));
						hashMap.put("user_id", myjObject2.optString("user_id"));
						
						hashMap.put("nickname", myjObject2.optString("nickname"));
						hashMap.put("photo", myjObject2.optString("photo"));
						
						hashMap.put("content", myjObject2.optString("content"));
						hashMap.put("do_time", myjObject2.optString("do_time"));
						shuju_List.add(hashMap);
						// Only the last element's id becomes the cursor, e.g. a page with remark
						// ids 30, 29, 28 sets list_id to "28".
						if (i==count_pl-1) {
							list_id = myjObject2.optString("remark_id");
						}
					}
					myPlAdapter.set_add_Adapter(ZhuanTi_Pl_Activity.this, shuju_List);
					myPlAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
			// Parse errors are swallowed, but the footer spinner is still stopped so the pull
			// gesture can be used again.
			mAbPullToRefreshView.onFooterLoadFinish();
			break;
			
		case "http://app.remark-service.example/save_remarks.jsp":
			try {
				JSONObject jsonObject_talk = new JSONObject(content);
				String result_talk = jsonObject_talk.optString("result");
				// Any result other than "1", including a missing field for which optString gives
				// "", shows the failure toast.
				if (result_talk.equals("1")) {
					// Clearing first and resetting list_id to "0" makes the follow-up request
					// rebuild the list from the first page, so the new remark is included.
					myPlAdapter.clear();
					myPlAdapter.notifyDataSetChanged();
					list_id = "0";
					editText_pl_co.setText("");
					KeyBoardUtils.closeKeybord(editText_pl_co, ZhuanTi_Pl_Activity.this);
					HashMap<String, String> param_Ma = new HashMap<String, String>();
					param_Ma.put("resource_id", comic_id);
					param_Ma.put("last_id", list_id);
					httpUtils.post("http://app.remark-service.example/list_remark.jsp?remark_type=3", "http://app.remark-service.example/list_remark.jsp?remark_type=3", param_Ma);
				}else {
					Toast.makeText(ZhuanTi_Pl_Activity.this, "提交失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
			break;
			
		default:
			break;
		}
		
		// Runs for every tag after the switch, so the dialog closes even when parsing failed.
		dismiss_Dialog();
	}

	@Override
	public void onNetworkFinish(String requestTag) {
		
	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {
		// The footer spinner is stopped here as well, since a failed page request never reaches
		// onNetworkSuccess.
		dismiss_Dialog();	
		mAbPullToRefreshView.onFooterLoadFinish();
	}
	
	private void dismiss_Dialog() {
		if (customProgressDialog!=null) {
			customProgressDialog.dismiss();
		}
	}
	
	private void show_Dialog(){
		// Created once through MainApplication and reused; later calls only show it again.
		if (customProgressDialog==null) {
			customProgressDialog = MainApplication.show_dg("加载数据中...", ZhuanTi_Pl_Activity.this);
		}else {
			customProgressDialog.show();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pulling down does not reload anything; it only ends the header animation.
		mAbPullToRefreshView.onHeaderRefreshFinish();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		HashMap<String, String> param_Ma = new HashMap<String, String>();
		param_Ma.put("resource_id", comic_id);
		param_Ma.put("last_id", list_id);
		// A new HttpUtils replaces the field; the submit handler later posts through whichever
		// instance is current.
		httpUtils = new HttpUtils();
		httpUtils.setDealNetworkResult(this);
		
		httpUtils.post("http://app.remark-service.example/list_remark.jsp?remark_type=3", "http://app.remark-service.example/list_remark.jsp?remark_type=3", param_Ma);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manhu_text_lay_top_back:
			finish();
			break;
		case R.id.manhu_text_bt_top_back:
			finish();
			break;
		case R.id.manhupl_text_pinlun:
			// Submitting needs a non-empty id from MainApplication; with an empty one the tap does
			// nothing.
			if (!MainApplication.getUUid(this).equals("")) {
				String uid = MainApplication.getUUid(this);
				String put_content = editText_pl_co.getText().toString();
				if (put_content.equals("")) {
					Toast.makeText(this, "请填写内容", Toast.LENGTH_LONG).show();
				}else {
					// The remark travels as one JSON string in the form field "json"; remark_type
					// "3" matches the list request's remark_type.
					JSONObject obj = new JSONObject();
					try {
						obj.put("remark_type", "3");
						obj.put("uid", uid);
						obj.put("resourceid", comic_id);
						
						obj.put("content", put_content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					HashMap<String, String> param_talk = new HashMap<String, String>();
					param_talk.put("json", obj.toString());
					httpUtils.post("http://app.remark-service.example/save_remarks.jsp", "http://app.remark-service.example/save_remarks.jsp", param_talk);
				}
			}
			break;

		default:
			break;
		}
	}
	
	
	
	
}
