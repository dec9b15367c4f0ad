/*
 * Searches videos by keyword. On creation it loads up to ten of the newest saved keywords from the
 * local SQLite table "user" into the history grid, and it requests suggested keywords. A search
 * can start from the Enter key, the search button, a history item or a suggestion. Each search
 * posts to the same endpoint, and onNetworkSuccess dispatches on the request tag, which is always
 * the URL itself. Results fill a third grid inside an overlay that the Back key hides. A typed
 * keyword is saved to history only after a non-empty result, using the now_serch and saveKeyword
 * fields. Non-free results are stored in the now_* fields and need a server permission check
 * before the player opens.
 */
package com.galrovan.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;
import com.galrovan.Adapter.MyGridAdapter_Serch_Retun_Show;
import com.galrovan.Adapter.Serch_Grid_Adapter;
import com.galrovan.sqlite.MySqlite;
import com.galrovan.w_view.CustomProgressDialog;
import com.zt.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Serch_Activity extends WActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, HttpUtils.DealNetworkResult {
	private LinearLayout back_la;
	private Button button_back;
	private Button button_srech;
	private EditText editText_serch_content;
	private GridView gridView1, gridView2;
	private Serch_Grid_Adapter serch_Grid_Adapter, serch_Grid_Adapter2;
	private MyGridAdapter_Serch_Retun_Show serch_Retun_Show_Adapter;
	private HttpUtils httpUtils;
	private CustomProgressDialog customProgressDialog;
	private ArrayList<Map<String, String>> serch_yip_arr, serch_return_arr,
			serch_arr;
	private LinearLayout layout_return_show;
	private GridView gridView_return_show;
	/**
	 * True while the results overlay is visible; onKeyDown reads it to decide whether Back hides
	 * the overlay or leaves the screen.
	 */
	private Boolean return_show_state = false;
	private SQLiteDatabase dbRead, dbwriter, dbDelete;
	private MySqlite mySqlite;
	private Cursor cursor;
	/**
	 * pageSize caps how many history rows are shown and is lowered to the row count when there are
	 * fewer rows; defaultPageSize keeps the cap of 10 so it can be restored later.
	 */
	int pageSize = 10;
	int defaultPageSize = 10;
	int recordCount = 0;
	/**
	 * Only onCreate's loop uses this field, and once that loop ends it stays false;
	 * select_sqlite_serch_allitem uses its own local flag for this reason.
	 */
	private Boolean loopRunning = true;
	/**
	 * Holds the last typed keyword, which is saved later if the result list is non-empty.
	 */
	private String now_serch = "";
	/**
	 * Set only by typed searches (Enter or the button), so taps on history or suggestion items
	 * never add a history row.
	 */
	private Boolean saveKeyword = false;
	/**
	 * Filled by ispaly so the authority callback can start playback of the tapped result once the
	 * server replies.
	 */
	private String now_url,now_id,now_img,now_title;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serch);
		mySqlite = new MySqlite(this,"youtongserch");
		dbRead = mySqlite.getReadableDatabase();
		dbwriter = mySqlite.getWritableDatabase();
		// The cursor is kept in a field; select_sqlite_serch_allitem closes and replaces it, and
		// onDestroy closes the current one.
		cursor = dbRead.query("user", null, null, null, null, null, null);
		recordCount = cursor.getCount();
		
		back_la = (LinearLayout) findViewById(R.id.act_back);
		back_la.setOnClickListener(this);
		button_back = (Button) findViewById(R.id.bt_back);
		button_back.setOnClickListener(this);
		button_srech = (Button) findViewById(R.id.serch_activity_serch_bt);
		button_srech.setOnClickListener(this);
		editText_serch_content = (EditText) findViewById(R.id.serch_edcontent);
		gridView1 = (GridView) findViewById(R.id.serch_grid_record);
		gridView1.setOnItemClickListener(this);
		gridView1.setNumColumns(2);
		gridView2 = (GridView) findViewById(R.id.serch_geid_recommended);
		gridView2.setOnItemClickListener(this);
		gridView2.setNumColumns(2);
		layout_return_show = (LinearLayout) findViewById(R.id.serch_lay_retun_show);
		gridView_return_show = (GridView) findViewById(R.id.serch_geid_retun_show);
		gridView_return_show.setNumColumns(2);
		gridView_return_show.setOnItemClickListener(this);
		customProgressDialog = MainApplication.show_dg(
				"加载数据中...", this);
		httpUtils = new HttpUtils();
		httpUtils.setDealNetworkResult(this);
		// The second argument is the request tag that comes back to onNetworkSuccess, which
		// matches it with the case labels below.
		httpUtils.post("http://app.edu-video.example/search_tip.jsp",
				"http://app.edu-video.example/search_tip.jsp");
		serch_yip_arr = new ArrayList<Map<String, String>>();
		serch_return_arr = new ArrayList<Map<String, String>>();
		serch_arr = new ArrayList<Map<String, String>>();
		editText_serch_content.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_DOWN stops one Enter press from starting two searches (down and
				// up); returning false still lets the EditText see the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							button_srech.getWindowToken(), 0);
					String keywords = editText_serch_content.getText()
							.toString();
					if (!keywords.equals("")) {
						now_serch = keywords;
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("keywords", keywords);
						httpUtils.post("http://app.edu-video.example/search_res.jsp",
								"http://app.edu-video.example/search_res.jsp", params);
						saveKeyword = true;
					}
				}
				return false;
			}
		});
		// Reads from the last row backwards, so with 13 rows pageSize stays 10 and rows 13 down to
		// 4 are shown; with 4 rows pageSize becomes 4.
		if (recordCount != 0) {
			int idx = 0;
			cursor.moveToLast();
			if (recordCount < pageSize) {
				pageSize = recordCount;
			}
			while (loopRunning) {
				if (idx == pageSize) {
					loopRunning = false;
				} else {
					idx++;
					Map<String, String> map = new HashMap<String, String>();
					// The history map stores the row _id under "text" and the keyword under
					// "keywords".
					map.put("text",
							cursor.getString(cursor.getColumnIndex("_id")));
					map.put("keywords",
							cursor.getString(cursor.getColumnIndex("name")));
					serch_arr.add(map);
					cursor.moveToPrevious();
				}
			}
		}
		serch_Grid_Adapter2 = new Serch_Grid_Adapter(this, serch_arr);
		gridView1.setAdapter(serch_Grid_Adapter2);
	}

	@Override
	protected void onDestroy() {
		cursor.close();
		mySqlite.close();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_back:
		case R.id.bt_back:
			finish();
			break;
		case R.id.serch_activity_serch_bt:
			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(button_srech.getWindowToken(), 0);
			String keywords = editText_serch_content.getText().toString();
			if (!keywords.equals("")) {
				now_serch = keywords;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("keywords", keywords);
				httpUtils.post("http://app.edu-video.example/search_res.jsp",
						"http://app.edu-video.example/search_res.jsp", params);
				saveKeyword = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A history tap takes the keyword from the item view's TextView, not from serch_arr, and
		// does not set saveKeyword.
		if (parent == gridView1) {
			TextView tx_item = (TextView) view
					.findViewById(R.id.serch_adpter_tx1);
			String keywords = tx_item.getText().toString();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("keywords", keywords);
			httpUtils.post("http://app.edu-video.example/search_res.jsp",
					"http://app.edu-video.example/search_res.jsp", params);

		} else if (parent == gridView2) {
			// Suggestions are looked up by grid position in serch_yip_arr, which the suggestion
			// adapter was built from.
			String keywords = serch_yip_arr.get(position).get("keywords");

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("keywords", keywords);
			httpUtils.post("http://app.edu-video.example/search_res.jsp",
					"http://app.edu-video.example/search_res.jsp", params);

		} else {
			String video_url = serch_return_arr.get(position).get("url");
			String video_id = serch_return_arr.get(position).get("id");
			String is_free = serch_return_arr.get(position).get("is_free");
			String img = serch_return_arr.get(position).get("img");
			String title = serch_return_arr.get(position).get("title");
			// Only "1" plays directly; any other value, including the empty string optString gives
			// for a missing key, goes through the permission check.
			if (is_free.equals("1")) {
				gotoplay(video_url, video_id,img,title);
			} else {
				ispaly(video_id,video_url,img,title);
			}
		}
	}

	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		JSONArray jsonArray;
		HashMap<String, String> hashMap;
		switch (requestTag) {
		case "http://app.edu-video.example/search_tip.jsp":
			try {
				serch_yip_arr.clear();
				jsonArray = new JSONArray(content);
				for (int i = 0; i < jsonArray.length(); i++) {
					hashMap = new HashMap<String, String>();
					hashMap.put("keywords", jsonArray.getJSONObject(i).optString("keywords"));
					serch_yip_arr.add(hashMap);
				}
				serch_Grid_Adapter = new Serch_Grid_Adapter(this, serch_yip_arr);
				gridView2.setAdapter(serch_Grid_Adapter);
				// The loading dialog from onCreate is closed here on success; onNetworkFinish also
				// closes it.
				customProgressDialog.dismiss();
			} catch (Exception e) {
				Toast.makeText(this, "加载失败", Toast.LENGTH_LONG).show();
			}
			break;
		case "http://app.edu-video.example/search_res.jsp":
			System.out.println("搜索回调：" + content);
			serch_return_arr.clear();
			try {
				jsonArray = new JSONArray(content);
				// An empty array means no match, so the pending keyword is dropped and is not
				// stored in history.
				if (jsonArray.length() == 0) {
					Toast.makeText(this, "没有找到您想要的噢~~", Toast.LENGTH_LONG).show();
					saveKeyword = false;
				} else {
					// The keyword is saved before the grid is rebuilt, and the flag is reset so
					// later searches from history or suggestions are not saved again.
					if (saveKeyword) {
						set_sqlite_item(now_serch);
						saveKeyword = false;
					}
					JSONObject jsonObject;
					for (int i = 0; i < jsonArray.length(); i++) {
						hashMap = new HashMap<String, String>();
						jsonObject = jsonArray.getJSONObject(i);
						hashMap.put("url", jsonObject.optString("url"));
						hashMap.put("img", jsonObject.optString("img"));
						hashMap.put("is_free", jsonObject.optString("is_free"));
						hashMap.put("title", jsonObject.optString("title"));
						hashMap.put("id", jsonObject.optString("id"));
						serch_return_arr.add(hashMap);
					}
					serch_Retun_Show_Adapter = new MyGridAdapter_Serch_Retun_Show(
							this, serch_return_arr);
					gridView_return_show.setAdapter(serch_Retun_Show_Adapter);
					// Showing the overlay and setting return_show_state together lets the next
					// Back press hide it.
					layout_return_show.setVisibility(View.VISIBLE);
					return_show_state = true;
				}
			} catch (Exception e) {
				Toast.makeText(this, "搜索失败", Toast.LENGTH_LONG).show();
			}
			break;
		case "http://app.edu-video.example/get_authority.jsp":
			try {
				JSONObject jsonObject=new JSONObject(content);
				// A "result" of "1" allows playback; otherwise a dialog offers the payment screen.
				if(jsonObject.optString("result").equals("1")){
					gotoplay(now_url,now_id,now_img,now_title);
				}else{
					// The dialog is kept in a field because both button listeners dismiss it
					// through that field.
					dialog=new Dialog(this, R.style.CustomDialog);
					dialog.setContentView(R.layout.video_my_dialog_vip);
					Button button_gopay=(Button) dialog.findViewById(R.id.fragment_my_mdg_bt1);
					Button button_close=(Button) dialog.findViewById(R.id.fragment_my_mdg_bt2);
					button_gopay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent=new Intent();
							intent.setClass(Serch_Activity.this, MyPay_Activity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					});
					button_close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case "http://app.edu-video.example/get_teacher_authority.jsp":
			try {
				JSONObject jsonObject=new JSONObject(content);
				// Here only a "result" of "2" allows playback; any other value shows a dialog with
				// a changed message that leads to Myseting_rzActivity.
				if(jsonObject.optString("result").equals("2")){
					gotoplay(now_url,now_id,now_img,now_title);
				}else{
					dialog=new Dialog(this, R.style.CustomDialog);
					dialog.setContentView(R.layout.video_my_dialog_vip);
					TextView textView=(TextView) dialog.findViewById(R.id.sssss);
					textView.setText("您的资料审核中，是否查看");
					Button button_gopay=(Button) dialog.findViewById(R.id.fragment_my_mdg_bt1);
					Button button_close=(Button) dialog.findViewById(R.id.fragment_my_mdg_bt2);
					button_gopay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent=new Intent();
							intent.setClass(Serch_Activity.this, Myseting_rzActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					});
					button_close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					dialog.show();
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs for every request tag, so the loading dialog is also dismissed when a suggestion
	 * request fails or its reply cannot be parsed.
	 */
	@Override
	public void onNetworkFinish(String requestTag) {
		// 提示词请求失败或解析失败时也关闭加载框
		customProgressDialog.dismiss();
	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {
		// Shows the same network message for every tag, including failed searches and failed
		// permission checks.
		Toast.makeText(this, "请检察您的网络是否畅通", Toast.LENGTH_LONG).show();
	}

	/**
	 * 重写按键来处理搜索结果列表的隐藏和退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first Back closes the results overlay; only when it is hidden does Back fall
			// through to the default handling.
			if (return_show_state) {
				layout_return_show.setVisibility(View.GONE);
				return_show_state = false;
				handled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 保存搜索到SQLite方法
	 * 
	 * @param serch_item
	 *            要保存的关键字字符串
	 */
	private void set_sqlite_item(String serch_item) {
		// An empty keyword skips the insert, but the history grid is still reloaded.
		if (!serch_item.equals("")) {
			ContentValues cv = new ContentValues();
			cv.put("name", serch_item);
			dbwriter.insert("user", null, cv);

			Cursor mycursor = dbRead.query("user", null, null, null, null, null,
					null);
			mycursor.moveToLast();
			mycursor.close();
		}
		select_sqlite_serch_allitem();
	}

	/**
	 * 从SQLite读取最近的搜索记录并刷新记录列表
	 */
	private void select_sqlite_serch_allitem() {
		// The old cursor is closed before it is replaced, so onDestroy only has the newest cursor
		// left to close.
		cursor.close();
		cursor = dbRead.query("user", null, null, null, null, null, null);
		// This local flag hides the field with the same name, which onCreate already set to false;
		// without it, the reload loop would never run.
		Boolean loopRunning = true;
		recordCount = cursor.getCount();
		if (recordCount != 0) {
			// The list is cleared only when rows exist, so with an empty table the grid keeps its
			// current items.
			serch_arr.clear();
			int idx = 0;
			cursor.moveToLast();
			// pageSize is reset because onCreate may have lowered it; for example, 3 rows at start
			// give a pageSize of 3, and after two saves there are 5 rows, so the reset to 10 lets
			// all 5 show.
			pageSize = defaultPageSize;
			if (recordCount < pageSize) {
				pageSize = recordCount;
			}
			while (loopRunning) {
				if (idx == pageSize) {
					loopRunning = false;
				} else {
					idx++;
					Map<String, String> map = new HashMap<String, String>();
					map.put("text",
							cursor.getString(cursor.getColumnIndex("_id")));
					map.put("keywords",
							cursor.getString(cursor.getColumnIndex("name")));
					serch_arr.add(map);
					cursor.moveToPrevious();
				}
			}
		}
		System.out.println("搜索历史" + serch_arr.toString() + "%%%");
		// Refreshes the adapter created in onCreate over serch_arr rather than building a new one.
		serch_Grid_Adapter2.notifyDataSetChanged();
	}
	/**
	 * Stores the tapped result's fields in now_*, then checks permission with the
	 * teacher-authority endpoint only when a user id is stored; with no id the tap does nothing.
	 */
	private void ispaly(String resourceid,String video_url,String img,String title){
		now_id=resourceid;
		now_url=video_url;
		now_img=img;
		now_title=title;
		if (!MainApplication.getUUid(this).equals("")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", MainApplication.getUUid());
			httpUtils.post("http://app.edu-video.example/get_teacher_authority.jsp",
					"http://app.edu-video.example/get_teacher_authority.jsp", params);
		}
	}
	/**
	 * Opens My_MediaPlayer_Activity with the result's fields; video_is_free is always "0",
	 * whatever the result's is_free value was.
	 */
	private void gotoplay(String url, String jk_id,String img,String title) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("jk_id", jk_id);
		bundle.putString("img", img);
		bundle.putString("title", title);
		bundle.putString("video_is_free", "0");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, My_MediaPlayer_Activity.class);
		startActivity(intent);
	}
}
