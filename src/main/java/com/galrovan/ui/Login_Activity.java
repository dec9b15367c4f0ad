/*
 * Signs a user in: the login button checks that both fields are filled, shows a loading dialog and
 * posts the account id, the MD5 of the password and a member type to the login endpoint, using the
 * endpoint URL as the request tag. The HttpUtils callbacks route the reply by that tag, dismiss
 * the dialog and read a status string from the JSON. A positive status is stored as the user id
 * along with the phone captured at submit time, then the activity closes and a local "login"
 * broadcast goes out. "-1" and "-2" show errors, and "-2" also offers to open registration.
 */
package com.galrovan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;
import com.galrovan.w_view.CustomProgressDialog;
import com.zt.utils.HttpUtils;
import com.zt.utils.Tools;

import java.util.HashMap;

import org.json.JSONObject;

public class Login_Activity extends WActivity implements View.OnClickListener,HttpUtils.DealNetworkResult {
	/** 提交按钮 */
	private Button button_login;
	/** 账号输入框 */
	private EditText editText_userid;
	/** 密码输入框 */
	private EditText editText_password;
	/** 请求类 */
	private HttpUtils httpUtils;
    /**loading_dg
     * */
    private CustomProgressDialog my_sdg;

    /**
     * Account id copied from the input when the request is sent; this copy, not the live field, is
     * what gets saved on success, so edits made while the request is pending do not change the
     * stored phone.
     */
    private String phone;
	/**
	 * 返回栏布局
	 */
    private LinearLayout back_layout;
    /**未注册提示框*/
	private Dialog dialog;
    private TextView textView_zhuce;
    private TextView textView_newpassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The activity registers itself as the result handler before any request can be posted, so
		// every reply comes back through onNetworkSuccess, onNetworkFinish or onNetworkFail below.
		httpUtils = new HttpUtils();
		httpUtils.setDealNetworkResult(this);
		button_login = (Button) findViewById(R.id.login_bt_login);
		button_login.setOnClickListener(this);
		editText_userid=(EditText) findViewById(R.id.login_ed_userid);
		editText_password=(EditText) findViewById(R.id.login_ed_password);

        textView_zhuce = (TextView) findViewById(R.id.login_tabtop_zhuce);
        textView_zhuce.setOnClickListener(this);
        textView_newpassword = (TextView) findViewById(R.id.login_newpassword);
        textView_newpassword.setOnClickListener(this);

        back_layout=(LinearLayout) findViewById(R.id.activity_login_back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_tabtop_zhuce://注册按钮
			Intent intent = new Intent();
			intent.setClass(this, Register_Activity.class);
			startActivity(intent);
			break;
		case R.id.login_bt_login://登录按钮
			// Both fields must be non-empty, though whitespace alone passes this check; otherwise
			// only a toast is shown and nothing is sent.
			if (!editText_userid.getText().toString().equals("")&&!editText_password.getText().toString().equals("")) {
                my_sdg = MainApplication.show_dg("登录中...",this);
                phone=editText_userid.getText().toString();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("loginid", editText_userid.getText().toString());
				// Only the MD5 digest of the password is sent; the plain text stays in the field
				// and is later read again by the registration dialog.
				params.put("password", Tools.getInstance().md5(editText_password.getText().toString()));
				params.put("mem_type", "2");
				// The first argument is the request tag, and onNetworkSuccess matches on exactly
				// this string, so the two must change together.
				httpUtils.post("https://api.teachapp.example/mem_login.jsp","https://api.teachapp.example/mem_login.jsp",params);
			} else {
				Toast.makeText(this, "请填写完整信息", Toast.LENGTH_LONG).show();
			}
			break;
        case R.id.login_newpassword://找回密码
            Intent intentnew = new Intent();
            intentnew.setClass(this, NewPassword_Activity.class);
            startActivity(intentnew);
            break;
		default:
			break;
		}
		
	}


    /**
     * loading_dg
     */
    private void dg_dismiss() {
        // my_sdg is null until the first submit, and every network callback calls this helper, so
        // the check stops a dismiss on a dialog that was never shown.
        if (my_sdg != null) {
            my_sdg.dismiss();
        }
    }

	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		System.out.println("Login_Activity"+ content);
		switch (requestTag) {
		case "https://api.teachapp.example/mem_login.jsp":
            dg_dismiss();
			try {
				// optString returns an empty string when the key is absent; that value then fails
				// Integer.parseInt below and ends in the generic failure toast.
				String status= new JSONObject(content).optString("status");
				switch (status) {
				case "-1":
					Toast.makeText(this, "密码错误", Toast.LENGTH_LONG).show();
					break;
				case "-2":
					Toast.makeText(this, "该用户未注册", Toast.LENGTH_LONG).show();
                    // These locals shadow the phone field only inside the switch block; they read
                    // the inputs at reply time and are passed to the registration screen so the
                    // user need not retype them.
                    final String phone = editText_userid.getText().toString();
                    final String password = editText_password.getText().toString();
                        dialog = new Dialog(this, R.style.CustomDialog);
                        dialog.setContentView(R.layout.fragment_my_dialog_lay);
                        Button bt_jd = (Button) dialog.findViewById(R.id.fragment_my_mdg_bt1);
                        Button bt_cx = (Button) dialog.findViewById(R.id.fragment_my_mdg_bt2);
                        TextView textView = (TextView) dialog.findViewById(R.id.fragment_my_mdg_tx1);
                        textView.setText("该账号还未注册，是否去注册。");
                        bt_jd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                // 注册按钮
                                Bundle bundle = new Bundle();
                                bundle.putString("phone", phone);
                                bundle.putString("password", password);
                                intent.putExtras(bundle);
                                intent.setClass(Login_Activity.this,
                                        Register_Activity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        bt_cx.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    break;

				default:
					break;
				}

				// Runs after the switch for every status: "-1" and "-2" parse to negatives and
				// stop here, while a status such as "1024" is saved as the user id. A non-numeric
				// status throws and is caught below.
				if(Integer.parseInt(status)>0){
					MainApplication.setUUid(status);
					MainApplication.setPhone(phone);
					// finish() only schedules closing, so the broadcast below still goes out to
					// receivers registered for the "login" action, such as the home fragment.
					finish();
                    Intent intent = new Intent("login");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                }

			} catch (Exception e) {
				// Covers both unparseable JSON and a non-numeric status.
				Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNetworkFinish(String requestTag) {
        dg_dismiss();

    }

	@Override
	public void onNetworkFail(String requestTag, String reason) {
        dg_dismiss();
        // Every failure, whatever the reason string, is reported to the user as a connectivity
        // problem.
        Toast.makeText(this, "请检查您的网络是否畅通", Toast.LENGTH_LONG).show();
	}
}
