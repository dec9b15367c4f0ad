/*
 * Collects a new mobile number for the signed-in account and asks the server to send a
 * verification code to it. onCreate shows the current number and registers this screen as the
 * result listener of its HttpUtils instance. onClick checks the typed number and posts the send
 * request. onNetworkSuccess reads the reply and, on success, opens the second step with the
 * number. The phone field carries the number from the click to the callback, so the next screen
 * receives exactly what was submitted.
 */
package com.galrovan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;
import com.zt.utils.HttpUtils;
import com.zt.utils.Tools;

import java.util.HashMap;

import org.json.JSONObject;

public class MySeting_ReplaceActivity extends WActivity implements View.OnClickListener, HttpUtils.DealNetworkResult {
	private TextView textView_old_phone;// 原电话
	private EditText editText_new_phone;
	private LinearLayout back_lay;
	private Button button_next;// 下一步
	private int screenWidth;
	private int screenHeight;
	private HttpUtils httpUtils;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting_replace_phone);
		back_lay = (LinearLayout) findViewById(R.id.act_back);
		back_lay.setOnClickListener(this);
		textView_old_phone = (TextView) findViewById(R.id.replace__text_oldphone);
		editText_new_phone = (EditText) findViewById(R.id.replace__ed_newphone);
		button_next = (Button) findViewById(R.id.replace_bt_next);
		button_next.setOnClickListener(this);
		// Shows the number cached in MainApplication; this screen only displays it and never edits
		// it.
		textView_old_phone.setText(MainApplication.getPhone());
		httpUtils = new HttpUtils();
		// Must be set before onClick posts anything, so that replies reach onNetworkSuccess on
		// this screen.
		httpUtils.setDealNetworkResult(this);
		screenWidth = Tools.getInstance().getScreenWidth();
		screenHeight = Tools.getInstance().getScreenHeight();
	}

	@Override
	public void onNetworkFinish(String requestTag) {
	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {
	}

	@Override
	public void onNetworkSuccess(String requestTag, String json) {
		switch (requestTag) {
		// Matches the tag that onClick passes as the second argument of post.
		case "http://app.school.example/send_msg.jsp":
			try {
				JSONObject jsonObject = new JSONObject(json);
				String status = jsonObject.optString("status");
				// A status of "0" means the code was sent, and only then is the number handed to
				// MySeting_ReplaceActivity2 under key "p", which that screen reads back; a status
				// other than "0" or "999" shows no message.
				if (status.equals("0")) {
					Toast.makeText(MySeting_ReplaceActivity.this, "验证码发送成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("p", phone);
					intent.putExtras(bundle);
					intent.setClass(MySeting_ReplaceActivity.this, MySeting_ReplaceActivity2.class);
					startActivity(intent);
				}
				if (status.equals("999")) {
					Toast.makeText(MySeting_ReplaceActivity.this, "该用户已注册", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// A reply that is not valid JSON ends up here and is reported as a failed send.
				Toast.makeText(MySeting_ReplaceActivity.this, "验证码发送失败", Toast.LENGTH_LONG).show();
			}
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
		case R.id.replace_bt_next:
			// Kept in a field because onNetworkSuccess needs the same number later, when it opens
			// the next step.
			phone = editText_new_phone.getText().toString();

			// Only the length is checked: "12345" is rejected, while any input of ten or more
			// characters passes.
			if (phone.length() < 10) {
				Toast toast = Toast.makeText(MySeting_ReplaceActivity.this, "请填写正确的手机号码", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				Toast toast = Toast.makeText(MySeting_ReplaceActivity.this, "正在发送验证码", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mobile", phone);
				params.put("sendtype", "1");
				params.put("mem_type", "2");
				httpUtils.post("https://app.school.example/send_msg.jsp", "http://app.school.example/send_msg.jsp", params);
			}
			break;
		default:
			break;
		}
	}
}
