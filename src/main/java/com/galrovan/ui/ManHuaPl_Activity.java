/*
 * Shows and posts comments of remark type 2 for one comic, whose id comes from the comic_id extra
 * of the launching intent. onCreate wires the list adapter, pull-to-refresh view and buttons, then
 * requests the first page with last_id 0 and shows a progress dialog. Each list reply is parsed
 * into maps for the adapter, and its last remark_id is stored in list_id, which the next footer
 * pull sends as its cursor. A submitted comment is posted as JSON; on success the list is cleared,
 * list_id is reset to 0 and the first page is fetched again.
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

public class ManHuaPl_Activity extends WActivity implements View.OnClickListener,
		HttpUtils.DealNetworkResult, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

	private ListView listView_pl;
	private String comic_id;
	private HttpUtils httpUtils;
	/**
	 * Rows handed to the adapter; each map holds the strings remark_id, user_id, nickname, photo,
	 * content and do_time.
	 */
	private ArrayList<Map<String, String>> shuju_List;
	private MyPlAdapter myPlAdapter;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Paging cursor: the remark_id of the last row in the latest non-empty batch, sent as last_id
	 * on the next footer load.
	 */
	private String list_id;
	private LinearLayout layout_back;
	private TextView textView_up;
	private EditText editText_pl_co;
	private Button button_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manhua_pl);
		shuju_List = new ArrayList<Map<String, String>>();
		myPlAdapter = new MyPlAdapter(ManHuaPl_Activity.this,shuju_List);
		listView_pl = (ListView) findViewById(R.id.comic_listview_pl);
		listView_pl.setAdapter(myPlAdapter);

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		button_back=(Button)findViewById(R.id.manhu_text_bt_top_back);
		button_back.setOnClickListener(this);
		layout_back = (LinearLayout) findViewById(R.id.manhu_text_lay_top_back);
		layout_back.setOnClickListener(this);

		textView_up=(TextView)findViewById(R.id.manhupl_text_pinlun);
		textView_up.setOnClickListener(this);

		editText_pl_co=(EditText)findViewById(R.id.manhupl_ed_pinlun);
		
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

    	//设置进度条的样式
    	mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.shangla_bg_stly));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.shangla_bg_stly));

		// getExtras() must not be null here, so the activity has to be started with extras that
		// contain comic_id.
		comic_id = getIntent().getExtras().getString("comic_id");

		String URL = "http://app.example/list_remark.jsp?remark_type=2";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("resource_id", comic_id);
		// A last_id of 0 asks for the first page.
		params.put("last_id", "0");

		httpUtils = new HttpUtils();
		httpUtils.setDealNetworkResult(ManHuaPl_Activity.this);
		// 启动请求
		httpUtils.post(URL, URL, params);
		
        show_Dialog();
	}

	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		// Each tag equals the URL passed as both arguments to post, so each case matches the
		// request that produced the reply.
		switch (requestTag) {
		case "http://app.example/list_remark.jsp?remark_type=2":
			try {
				JSONArray jsonArray = new JSONArray(content);

				int count = jsonArray.length();

				// An empty batch leaves the list and list_id untouched, so a later footer pull
				// repeats the same cursor.
				if (count != 0) {
					// A fresh list is built for each batch, and only that batch is passed to
					// set_add_Adapter.
					shuju_List = new ArrayList<Map<String, String>>();
					for (int i = 0; i < count; i++) {
						HashMap<String, String> hashMap = new HashMap<String, String>();

						JSONObject myjObject2 = jsonArray.getJSONObject(i);

						hashMap.put("remark_id",myjObject2.optString("remark_id"));
						hashMap.put("user_id", myjObject2.optString("user_id"));
						hashMap.put("nickname", myjObject2.optString("nickname"));
						hashMap.put("photo", myjObject2.optString("photo"));
						hashMap.put("content", myjObject2.optString("content"));
						hashMap.put("do_time",myjObject2.optString("do_time"));

						shuju_List.add(hashMap);
						
						// Records the id of the last element; a batch with ids 57, 56, 55 in that
						// order leaves list_id at "55".
						if (i==(count-1)) {
							list_id=myjObject2.optString("remark_id");
						}
					}
					myPlAdapter.set_add_Adapter(ManHuaPl_Activity.this,shuju_List);
					myPlAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
			// Ends the footer spinner whether or not parsing succeeded, because a parse exception
			// is swallowed above.
			mAbPullToRefreshView.onFooterLoadFinish();
			break;

		case "http://app.example/save_remarks.jsp":
			try {
				JSONObject myjObject2 = new JSONObject(content);
				String result=myjObject2.optString("result");
				// Only "1" counts as success; any other value, including a missing field, shows
				// the failure toast.
				if (result.equals("1")) {
					myPlAdapter.clear();
					myPlAdapter.notifyDataSetChanged();
					
					// Reset to the first-page cursor because the cleared list is reloaded from the
					// start.
					list_id="0";
					editText_pl_co.setText("");
					KeyBoardUtils.closeKeybord(editText_pl_co, ManHuaPl_Activity.this);
					
					String URL = "http://app.example/list_remark.jsp?remark_type=2";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("resource_id", comic_id);
					params.put("last_id",list_id);

					// 启动请求
					httpUtils.post(URL, URL, params);
					
				}else {
					Toast.makeText(this, "提交失败", Toast.LENGTH_LONG).show();
				}
			
			} catch (Exception  e) {
			}

			break;
		default:
			break;
		}
		
        // Runs for every tag, so both the list load and the submit hide the progress dialog.
        dismiss_Dialog();
	}

	@Override
	public void onNetworkFinish(String requestTag) {

	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {
        // A failed request still closes the dialog and stops the footer spinner, so the view is
        // not left waiting.
        dismiss_Dialog();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	private CustomProgressDialog customProgressDialog;

	private void dismiss_Dialog() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();

		}
	}

	private void show_Dialog() {
		// The dialog is created once through MainApplication and shown again on later calls.
		if (customProgressDialog == null) {
			customProgressDialog = MainApplication.show_dg("加载数据中...",ManHuaPl_Activity.this);
		} else {
			customProgressDialog.show();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pulling down does not reload; it only ends the header animation.
		mAbPullToRefreshView.onHeaderRefreshFinish();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		String URL = "http://app.example/list_remark.jsp?remark_type=2";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("resource_id", comic_id);
		params.put("last_id", list_id);

		// A new client is made for each footer load and replaces the field, so later submits also
		// post through it.
		httpUtils = new HttpUtils();
		httpUtils.setDealNetworkResult(ManHuaPl_Activity.this);
		// 启动请求
		httpUtils.post(URL, URL, params);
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
			// When nobody is logged in, the tap does nothing.
			if (!	MainApplication.getUUid(this).equals("")) {
				
				String uid=	MainApplication.getUUid(this);
				String put_content=editText_pl_co.getText().toString();
				// Empty text is rejected with a toast; text of only spaces is sent as it is.
				if (put_content.equals("")) {
					Toast.makeText(this, "请填写内容", Toast.LENGTH_LONG).show();
				}else {
					
					// The comment is sent as one JSON string in the json form field; a
					// JSONException is only logged, and the post still goes out.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("remark_type","2");
						jsonObject.put("uid", uid);
						jsonObject.put("resourceid", comic_id);
						jsonObject.put("content", put_content);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String URL = "http://app.example/save_remarks.jsp";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("json", jsonObject.toString());
					httpUtils.post(URL, URL, params);
					
				}
				
			}
			break;
		}
	}

}
