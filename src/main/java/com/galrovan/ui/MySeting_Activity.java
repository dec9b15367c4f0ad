/*
 * Settings screen for a signed-in teacher: each row's click opens a sub-screen, toggles the stored
 * Wi-Fi preference, clears the image cache after a confirm dialog, offers to dial a support
 * number, or logs out. onCreate must run first, because it creates httpUtils and registers this
 * activity as its result handler. Each time the screen starts, onStart posts the user's uid to the
 * teacher-authority endpoint. onNetworkSuccess then turns the returned "result" code into the
 * review-status text shown in textView. Logging out clears the stored uid and phone, sends a local
 * "login" broadcast and closes this screen.
 */
package com.galrovan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.MySeting;
import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;
import com.zt.utils.FileUtils;
import com.zt.utils.HttpUtils;
import com.zt.utils.HttpUtils.DealNetworkResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MySeting_Activity extends WActivity implements OnClickListener,DealNetworkResult {
	private RelativeLayout relativeLayout1, relativeLayout3,
			relativeLayout4, relativeLayout5, relativeLayout8, relativeLayout9,relativeLayout_10,relativeLayout_11;
	private LinearLayout back_lay;
	private ToggleButton toggleButton3;
	private TextView textView_cachesize,textView;
	/**
	 * Text of the cache size on display; it is set in onCreate and recomputed after the cache is
	 * cleared.
	 */
	private String CacheSize = "";
	private FileUtils fileUtils;
	/**
	 * Kept as fields so the anonymous button listeners can dismiss them; a new dialog is built on
	 * every click of its row.
	 */
	Dialog dialog,dialog2;
	HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting);

		back_lay = (LinearLayout) findViewById(R.id.act_back);
		back_lay.setOnClickListener(this);

		relativeLayout1 = (RelativeLayout) findViewById(R.id.myseting_rly1);
		relativeLayout1.setOnClickListener(this);

		relativeLayout3 = (RelativeLayout) findViewById(R.id.myseting_rly3);
		relativeLayout3.setOnClickListener(this);

		toggleButton3 = (ToggleButton) findViewById(R.id.myseting_rly3_tgb);
		toggleButton3.setOnClickListener(this);

		relativeLayout4 = (RelativeLayout) findViewById(R.id.myseting_rly4);
		relativeLayout4.setOnClickListener(this);

		relativeLayout5 = (RelativeLayout) findViewById(R.id.myseting_rly5);
		relativeLayout5.setOnClickListener(this);

		relativeLayout8 = (RelativeLayout) findViewById(R.id.myseting_rly8);
		relativeLayout8.setOnClickListener(this);

		relativeLayout9 = (RelativeLayout) findViewById(R.id.myseting_rly9);
		relativeLayout9.setOnClickListener(this);
		
		relativeLayout_10 = (RelativeLayout) findViewById(R.id.myseting_rly10);
		relativeLayout_10.setOnClickListener(this);
		
		relativeLayout_11 = (RelativeLayout) findViewById(R.id.myseting_rly11);
		relativeLayout_11.setOnClickListener(this);
		
		
		textView = (TextView) findViewById(R.id.seting_text_teacher);
		// Sets the toggle from the stored preference so it matches before any click; the click
		// handler below only writes the preference back.
		toggleButton3.setChecked(MySeting.getWifiState(this));
		textView_cachesize = (TextView) findViewById(R.id.myseting_rly3_text_chcesize);
		fileUtils = new FileUtils();
		// If reading the cache size throws, the label keeps the text the layout gives it.
		try {
			CacheSize = MainApplication.get_CacheSize();
			textView_cachesize.setText(CacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 // onStart uses this object, and onStart only runs after onCreate has finished.
		 httpUtils=new HttpUtils();
		 httpUtils.setDealNetworkResult(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Map<String, String> map=new HashMap<String, String>();
		map.put("uid", MainApplication.getUUid());
		// The URL is passed as the request tag too, and onNetworkSuccess matches that exact
		// string, so both places must change together.
		String url="http://app.school.example/get_teacher_authority.jsp";
		 httpUtils.post(url, url, map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_back:
			finish();
			break;
		case R.id.myseting_rly1:
			Intent shoucangIntent = new Intent();
			shoucangIntent.setClass(this, MySeting_ShouCangActivity.class);
			startActivity(shoucangIntent);
			break;
		case R.id.myseting_rly3_tgb:
			// A ToggleButton flips its checked state before its click listener runs, so isChecked
			// already holds the new value to store.
			if (toggleButton3.isChecked()) {
				MySeting.setWifiState(this, true);
			} else {
				MySeting.setWifiState(this, false);
			}
			break;

		// 清除缓存
		case R.id.myseting_rly4:

			dialog = new Dialog(this,
					R.style.CustomDialog);
			dialog.setContentView(R.layout.fragment_my_dialog_lay);
			Button mydg_bt1 = (Button) dialog
					.findViewById(R.id.fragment_my_mdg_bt1);
			Button mydg_bt2 = (Button) dialog
					.findViewById(R.id.fragment_my_mdg_bt2);
			mydg_bt1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// After deleting, the size is read back from the same folder so the label
					// shows what is really left on disk.
					FileUtils.deleteFolderFile(
							fileUtils.getSDPATH() + "GALROVAN/cache/images",
							false);
					CacheSize = FileUtils
							.getAutoFileOrFilesSize(fileUtils.getSDPATH()
									+ "GALROVAN/cache/images");
					textView_cachesize.setText(CacheSize);
					dialog.dismiss();
				}
			});
			mydg_bt2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
			break;
		//安全
		case R.id.myseting_rly8:
			Intent anquanIntent = new Intent();
			anquanIntent.setClass(this, MySeting_Anquan.class);
			startActivity(anquanIntent);
			break;
		//退出登录
		case R.id.myseting_rly9:
			// 清空uid和手机号
			MainApplication.setUUid("");
			MainApplication.setPhone("");
			// Only receivers registered in this app for the "login" action get this intent,
			// because LocalBroadcastManager does not leave the process.
			Intent loginIntent = new Intent("login");
			LocalBroadcastManager.getInstance(this).sendBroadcast(loginIntent);
			finish();
			break;
		case R.id.myseting_rly10:
			dialog2 = new Dialog(this,
					R.style.CustomDialog);
			dialog2.setContentView(R.layout.my_setingservice__dialog_lay);
			Button mydg_bt3 = (Button) dialog2
					.findViewById(R.id.fragment_my_mdg_bt1);
			Button mydg_bt4 = (Button) dialog2
					.findViewById(R.id.fragment_my_mdg_bt2);
			mydg_bt3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call, so no call permission is needed.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:4000000000");
					intent.setData(data);
					startActivity(intent);
					dialog2.dismiss();
				}
			});
			mydg_bt4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});

			dialog2.show();
			break;
			//teacher绑定信息
		case R.id.myseting_rly11:
			Intent rzIntent = new Intent();
			rzIntent.setClass(this, Myseting_rzActivity.class);
			startActivity(rzIntent);
			break;
		//关于
		case R.id.myseting_rly5:
			Intent guanyuIntent = new Intent();
			guanyuIntent.setClass(this, MySeting_GuanyuActivity.class);
			startActivity(guanyuIntent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		switch (requestTag) {
		case "http://app.school.example/get_teacher_authority.jsp":
			try {
				JSONObject obj=new JSONObject(content);
				// optString gives "" when "result" is missing, so no branch below matches and the
				// label keeps its current text.
				String result_shenhe=obj.optString("result");
				System.out.println("审核状态"+content);
				// Codes 0 to 3 mean rejected, under review, approved, and a prompt to fill in the
				// profile; any other code leaves the label unchanged.
				if (result_shenhe.equals("0")) {
					textView.setText("未通过审核");
				}	
				if (result_shenhe.equals("1")) {
					textView.setText("审核中");
				}	
				if (result_shenhe.equals("2")) {
					textView.setText("已通过审核");
				}	
				if (result_shenhe.equals("3")) {
					textView.setText("快来填写资料吧");
				}	
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {

	}

	@Override
	public void onNetworkFinish(String requestTag) {

	}

}
