/*
 * Subscription screen: onCreate posts the user's uid to the authority endpoint, using the URL as
 * the request tag. onNetworkSuccess marks the status label as opened, in the tab colour, when
 * "result" is "1", and as not opened, in red, otherwise. Tapping the VIP row opens the payment
 * screen unless the label already reads opened. The label's text is therefore the only state
 * shared between the network reply and the click handler.
 */
package com.galrovan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;
import com.zt.utils.HttpUtils;
import com.zt.utils.HttpUtils.DealNetworkResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MySeting_CollectionActivity extends WActivity implements
		OnClickListener, DealNetworkResult {
	private LinearLayout back_lay;
	private TextView textView; // 表示开通状态
	private RelativeLayout layout;
	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollection);

		back_lay = (LinearLayout) findViewById(R.id.act_back);
		back_lay.setOnClickListener(this);

		textView = (TextView) findViewById(R.id.dingyue_txstate);
		textView.setOnClickListener(this);

		layout = (RelativeLayout) findViewById(R.id.dingyue_vip_rl);
		layout.setOnClickListener(this);

		httpUtils = new HttpUtils();
		Map<String, String> map = new HashMap<String, String>();
		// The request starts as soon as the screen is created; the reply arrives through
		// onNetworkSuccess with the same URL as its tag.
		map.put("uid", MainApplication.getUUid(this));
		String url = "http://app.school.example/get_authority.jsp";
		httpUtils.setDealNetworkResult(this);
		httpUtils.post(url, url, map);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.act_back:
			finish();
			break;
		// 我要定阅
		case R.id.dingyue_vip_rl:
			// The check reads the label, so it must use the same string set in onNetworkSuccess;
			// before the reply arrives the label holds its layout text, and the payment screen
			// opens.
			if (!textView.getText().toString().equals("已开通")) {
				Intent intent5 = new Intent();
				intent5.setClass(this, MyPay_Activity.class);
				startActivity(intent5);
			}
			break;

		}

	}

	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		switch (requestTag) {
		case "http://app.school.example/get_authority.jsp":
			try {
				JSONObject obj = new JSONObject(content);
				String result = obj.optString("result");
				// Any value other than "1", including "" from a missing key, shows not opened; if
				// parsing throws, the label is left as it was.
				if (result.equals("1")) {
					// 已开通
					textView.setText("已开通");
					textView.setBackgroundColor(getResources().getColor(
							R.color.tab_top_color));
				} else {
					textView.setText("未开通");
					textView.setBackgroundColor(getResources().getColor(
							R.color.red));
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
