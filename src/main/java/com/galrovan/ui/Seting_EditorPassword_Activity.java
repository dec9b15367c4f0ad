/*
 * Changes the signed-in user's password. It shows the stored phone number, rejects passwords
 * shorter than six characters, and posts the MD5 hash with the user id and mem_type "2". When the
 * reply's result is "1", it clears the stored phone and user id. It then asks MainApplication to
 * finish two settings screens, opens Login_Activity and finishes itself.
 */
package com.galrovan.ui;

import android.content.Intent;
import android.os.Bundle;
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

public class Seting_EditorPassword_Activity extends WActivity implements
		View.OnClickListener, HttpUtils.DealNetworkResult {

	private EditText editText;
	private LinearLayout back_lay;
	private TextView textView;
	private HttpUtils httpUtils;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting_editorpasswoed);
		back_lay = (LinearLayout) findViewById(R.id.act_back);
		back_lay.setOnClickListener(this);
		httpUtils = new HttpUtils();
		httpUtils.setDealNetworkResult(this);
		textView = (TextView) findViewById(R.id.edpass_tx_phone);
		editText = (EditText) findViewById(R.id.edpass_ed_password);
		button = (Button) findViewById(R.id.edpass_bt_go);
		button.setOnClickListener(this);
		textView.setText(MainApplication.getPhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_back:
			finish();
			break;
		case R.id.edpass_bt_go:
			String newpass = editText.getText().toString();
			// Length is counted in characters, so "12345" (5) is rejected and "123456" is
			// accepted.
			if (newpass.length() < 6) {
				Toast.makeText(this, "密码不能少于6位数", Toast.LENGTH_LONG).show();
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", MainApplication.getUUid());
				// Only the MD5 hash of the new password is sent, never the plain text.
				params.put("newpassword", Tools.getInstance().md5(newpass));
				params.put("mem_type", "2");
				httpUtils.post("https://app.edu-video.example/change_pwd.jsp",
						"http://app.edu-video.example/change_pwd.jsp", params);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		System.out.println(requestTag + content);
		switch (requestTag) {
		case "http://app.edu-video.example/change_pwd.jsp":
			try {
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optString("result").equals("1")) {
					// The phone and user id are cleared before the login screen opens, so the user
					// has to sign in again with the new password.
					MainApplication.setPhone("");
					MainApplication.setUUid("");
					Toast.makeText(this, "重置成功", Toast.LENGTH_LONG).show();
					MainApplication.finishActivity(MySeting_Anquan.class);
					MainApplication.finishActivity(MySeting_Activity.class);
				
					Intent intent = new Intent();
					intent.setClass(Seting_EditorPassword_Activity.this,
							Login_Activity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, "重置密码失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Network finish and failure are ignored, so a failed request leaves the screen unchanged.
	 */
	@Override
	public void onNetworkFinish(String requestTag) {
	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {
	}
}
