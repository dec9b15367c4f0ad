/*
 * Second step of changing the account's mobile number: checks the code the user typed and, if the
 * server accepts it, submits the change. The number arrives from MySeting_ReplaceActivity under
 * extra "p". Clicking next posts the code check, and that reply's success case posts the change
 * request. A successful change reply closes both screens and stores the new number. The two
 * requests always run in that order, because the change is only sent from inside the code check's
 * reply.
 */
package com.galrovan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;
import com.zt.utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class MySeting_ReplaceActivity2 extends WActivity implements View.OnClickListener, HttpUtils.DealNetworkResult {

	private EditText editText_new_code;// 验证码
	private LinearLayout back_lay;
	private Button button_next;// 下一步
	private HttpUtils httpUtils;
	private String phone = "";// 新手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting_replace_phone2);
		back_lay = (LinearLayout) findViewById(R.id.act_back);
		back_lay.setOnClickListener(this);
		editText_new_code = (EditText) findViewById(R.id.replace2__ed_code);
		button_next = (Button) findViewById(R.id.replace2_bt_next);
		button_next.setOnClickListener(this);
		httpUtils = new HttpUtils();
		httpUtils.setDealNetworkResult(this);
		Bundle bundle = getIntent().getExtras();
		// Key "p" must match the key MySeting_ReplaceActivity puts in the bundle, and the screen
		// expects to be started with those extras.
		phone = bundle.getString("p");
	}

	@Override
	public void onNetworkFinish(String requestTag) {
	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {
	}

	@Override
	public void onNetworkSuccess(String requestTag, String json) {
		System.out.println(requestTag + json);
		switch (requestTag) {
		case "http://app.school.example/check_code.jsp":
			try {
				System.out.println("yanzhennn" + json);
				JSONObject jsonObject = new JSONObject(json);
				String status = jsonObject.optString("status");
				// The code check reports through "status", where "0" means accepted; any other
				// value, or a reply that fails to parse, shows the verification failure toast and
				// sends nothing further.
				if (status.equals("0")) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid", MainApplication.getUUid(MySeting_ReplaceActivity2.this));
					params.put("newmobile", phone);
					httpUtils.post("https://app.school.example/change_mobile.jsp",
							"http://app.school.example/change_mobile.jsp", params);
				} else {
					Toast.makeText(MySeting_ReplaceActivity2.this, "验证码验证失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(MySeting_ReplaceActivity2.this, "验证码验证失败", Toast.LENGTH_LONG).show();
			}
			break;
		case "http://app.school.example/change_mobile.jsp":
			try {
				JSONObject jsonObject = new JSONObject(json);
				// The change reply uses a different key, "result", where "1" means success.
				String status = jsonObject.optString("result");
				if (status.equals("1")) {
					// Closes the first step as well, so after a successful change the user returns
					// to the screen that opened the flow rather than to the number entry screen.
					MainApplication.finishActivity(MySeting_ReplaceActivity.class);
					finish();
					// Updates the cached number so MySeting_ReplaceActivity shows the new one the
					// next time it opens.
					MainApplication.setPhone(phone);
					Toast.makeText(MySeting_ReplaceActivity2.this, "修改成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MySeting_ReplaceActivity2.this, "更换失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(MySeting_ReplaceActivity2.this, "更换失败", Toast.LENGTH_LONG).show();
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
		case R.id.replace2_bt_next:
			// The code is sent exactly as typed, with no length or format check; only the server
			// decides whether it matches.
			String chode = editText_new_code.getText().toString();
			HashMap<String, String> params_chode = new HashMap<String, String>();
			params_chode.put("code", chode);
			params_chode.put("mobile", phone);
			httpUtils.post("https://app.school.example/check_code.jsp", "http://app.school.example/check_code.jsp",
					params_chode);
			break;
		default:
			break;
		}
	}
}
