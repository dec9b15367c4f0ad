/*
 * Registers a new account from a phone number, an SMS or voice code, a password and an optional
 * invite code. It chains HTTP posts whose replies all land in onNetworkSuccess, told apart by each
 * post's second argument. Requesting a code saves the number in my_phone and, on success, runs a
 * 60-second Timer-to-Handler countdown on the code button. Submitting checks the invite code if
 * one is given, then the SMS code, then posts the registration, then logs in with the MD5 of the
 * password. A successful login saves the uid and phone in MainApplication and closes the login
 * screen and this one.
 */
package com.galrovan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Register_Activity extends WActivity implements View.OnClickListener,HttpUtils.DealNetworkResult {

	private LinearLayout linearLayout ; //返回键
	private EditText editText_password ;		//用户密码
	private EditText editText_code;		//验证码
	private EditText editText_phone;		//手机号
	private Button button_code ;			//获取验证码
	private Button button_go ;				//完成注册按钮
	private TextView textView_yuyin ;			//语音验证码
	private HttpUtils httpUtils ; 			//联网请求器
	private String mima ;					//给密码一个值
	private String phone ;					//手机号内容
	private String yanzhengma ;				//验证码内容
	private EditText editText_yaoqing ;		//邀请码
	/**
	 * Turns tick counts from the Timer thread into the button label on the handler's own looper:
	 * payload 15 shows 45, and payload 60 restores the label and re-enables the button.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 1) {

				int sencond = 60 - (Integer) msg.obj;
				button_code.setText( String.valueOf(sencond) + "秒后重发");

				if (sencond == 0) {
					button_code.setText("获取验证码");
					button_code.setEnabled(true);
				}
			}
		}
	};

	private Timer timer = null;// 计算时间倒计时
	private int sencond = 0;
	/**
	 * Number saved when a code is requested and reused by the verify, register and login requests.
	 */
	private String my_phone ; 		//给手机号一个值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		//返回后想干嘛
		httpUtils = new HttpUtils();
		httpUtils.setDealNetworkResult(this);
		
		//返回键
		linearLayout = (LinearLayout) findViewById(R.id.act_back);
		linearLayout.setOnClickListener(this);
		
		// 获取验证码
		button_code = (Button) findViewById(R.id.register_bt_code);
		button_code.setOnClickListener(this);
		
		//完成注册
		button_go = (Button) findViewById(R.id.register_bt_go);
		button_go.setOnClickListener(this);
		
		//语音验证码
		textView_yuyin = (TextView) findViewById(R.id.register_tx_yuyincode);
		textView_yuyin.setOnClickListener(this);
		
		//密码输入框
		editText_password = (EditText) findViewById(R.id.register_ed_password);
		
		//验证码输入框
		editText_code = (EditText) findViewById(R.id.register_ed_code);
		
		//手机号输入框
		editText_phone = (EditText) findViewById(R.id.register_ed_phone);
		
		//邀请码
		editText_yaoqing = (EditText) findViewById(R.id.register_ed_yaoqing);
		
		// Prefills phone and password from the caller's extras. With no extras, getExtras returns
		// null, the resulting exception is caught and both fields stay empty.
		Bundle bundle = getIntent().getExtras();
		try {
			String password = bundle.getString("password");
			String phone = bundle.getString("phone");
			editText_phone.setText(phone);
			editText_password.setText(password);
		} catch (Exception e) {
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			//返回
			case R.id.act_back:	
				this.finish();
				break;
			
			//获取验证码
			case R.id.register_bt_code:
				phone = editText_phone.getText().toString();
				//判断手机号的合法性
				if (phone.length()!=11) {
					Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				}else {
					my_phone = phone ;
					HashMap<String, String> params = new HashMap<>();
					System.out.println("ssssss" +phone +"手机号");
					params.put("mobile", phone);
					params.put("sendtype", "1");
					params.put("mem_type", "2");
					httpUtils.post("https://app.campus.example/send_msg.jsp", "http://app.campus.example/send_msg.jsp", params);
				}
				
				break;
				
			//完成注册
			case R.id.register_bt_go:
				//获取密码和验证码
				yanzhengma = editText_code.getText().toString();
				mima = editText_password.getText().toString();
				//判断验证码和密码的长度
				if ( yanzhengma.length()<=3 ||  mima.length()<=5) {
					Toast.makeText(this, "请填写完整信息", Toast.LENGTH_LONG).show();
				}else {
					String inviteCode = editText_yaoqing.getText().toString();
					// An empty invite code goes straight to code verification; otherwise
					// verification waits for the invite reply.
					if (inviteCode.equals("")) {
						check_code(yanzhengma);
					}else{
						HashMap<String, String> params = new HashMap<>() ;
						params.put("invite_code", inviteCode);
						httpUtils.post("https://app.campus.example/check_invitecode.jsp", "http://app.campus.example/check_invitecode.jsp", params);
					}
					
					
				}
				break;
			
			//语音验证码	
			case R.id.register_tx_yuyincode:
				String phoneNumber = editText_phone.getText().toString();
				
				//判断手机号的合法性
				if (phoneNumber.length()!=11) {
					Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				}else {
					my_phone = phoneNumber ;
					HashMap<String, String> params = new HashMap<>();
					params.put("mobile", phoneNumber);
					// Differs from the SMS branch above only in sendtype 2.
					params.put("sendtype", "2");
					params.put("mem_type", "2");
					httpUtils.post("https://app.campus.example/send_msg.jsp", "http://app.campus.example/send_msg.jsp", params);
				}
				
				
				break;
		
		}		
	}
	
	//验证验证码是否正确
	private void check_code(String code){
		// Relies on my_phone, which only the two send-code branches set.
		HashMap<String, String> params = new HashMap<>();
		params.put("mobile", my_phone);
		params.put("code", code);
		httpUtils.post("https://app.campus.example/check_code.jsp", "http://app.campus.example/check_code.jsp", params);
	}
	
	//注册
	private void goto_login(){
		// Posts the registration rather than a login; the password is sent as its MD5, and the
		// same hash is reused for the login that follows.
		HashMap<String, String> params = new HashMap<>();
		params.put("loginid", my_phone);
		params.put("password", Tools.getInstance().md5(mima));
		params.put("mem_type", "2");
		httpUtils.post("https://app.campus.example/mem_register.jsp", "http://app.campus.example/mem_register.jsp", params);
	}
	
	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		System.out.println(requestTag +content );
		switch (requestTag) {
		
			//发送验证码
			case "http://app.campus.example/send_msg.jsp":
				try {
					JSONObject jsonObject = new JSONObject(content);
					String yanzhengjieguo = jsonObject.optString("status") ;
					// Status 0 locks the button and starts the countdown, and 999 reports the
					// number as already registered. Any other status, or a reply that fails to
					// parse, shows the generic failure toast.
					if (yanzhengjieguo.equals("0")) {
						Toast.makeText(this, "等待接收验证码", Toast.LENGTH_LONG).show();
						button_code.setEnabled(false);
						startCallTimer();
					}else {
						if (yanzhengjieguo.equals("999")) {
							Toast.makeText(this, "该号码已注册，请直接登录", Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(this, "获取验证码失败", Toast.LENGTH_LONG).show();
						}
						
					}
					
					
				} catch (Exception e) {
					Toast.makeText(this, "获取验证码失败", Toast.LENGTH_LONG).show();
				}
			break;
			
			//验证验证码是否正确
			case "http://app.campus.example/check_code.jsp":
				try {
					JSONObject jsonObject = new JSONObject(content);
					String yanzheng = jsonObject.optString("status") ;
					// A correct code moves on to registration.
					if (yanzheng.equals("0")) {
						goto_login();
					}else {
						Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG).show();
					}
					
					
				} catch (Exception e) {
				}
			break;
			
			//用户登录
			case "http://app.campus.example/mem_login.jsp":
				try {
					JSONObject jsonObject = new JSONObject(content);
					String uid = jsonObject.optString("status");
					//判断返回结果
					if (!uid.equals("0")) {
						System.out.println("ssss");
						//登录成功，将手机号和uid存入Application中
						MainApplication.setUUid(uid);
						MainApplication.setPhone(my_phone);
						
						//关闭注册页面、登陆页面
						MainApplication.finishActivity(Login_Activity.class);
						this.finish();
					}
				} catch (Exception e) {
					
				}	
			break;
			
			//完成注册
			case "http://app.campus.example/mem_register.jsp":
				try {
					JSONObject jsonObject = new JSONObject(content);
					String status = jsonObject.optString("status") ;
					// Status 0 registers and immediately posts a login with the same phone and
					// hashed password. Status 1 means the number already exists, and anything
					// else, including unparsable JSON, shows the failure toast.
					if (status.equals("0")) {
						Toast.makeText(this, "注册成功", Toast.LENGTH_LONG).show();
						HashMap<String, String> params = new HashMap<>();
						//直接登录
						params.put("mem_type", "2");
						params.put("loginid", my_phone);
						params.put("password", Tools.getInstance().md5(mima));
						
						httpUtils.post("https://app.campus.example/mem_login.jsp", "http://app.campus.example/mem_login.jsp", params);	
					}else {
						if (status.equals("1")) {
							Toast.makeText(this, "该号码已注册，请直接登录", Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(this, "注册失败", Toast.LENGTH_LONG).show();
						}
						
					}
				} catch (Exception e) {
					Toast.makeText(this, "注册失败", Toast.LENGTH_LONG).show();
				}
						
				break;	
			case "http://app.campus.example/check_invitecode.jsp":
				try {
					JSONObject jsonObject = new JSONObject(content);
					String result = jsonObject.optString("result");
					// Result "1" accepts the invite and continues with the code typed at submit
					// time, held in yanzhengma.
					if (result.equals("1")) {
						check_code(yanzhengma);
					}else{
						Toast.makeText(this, "邀请码错误", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
				}
				break;
		}
	}
	
	
	@Override
	public void onNetworkFinish(String requestTag) {
	
	}
	@Override
	public void onNetworkFail(String requestTag, String reason) {
		
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		// Cancels the countdown so the Timer thread stops posting once the activity is destroyed.
		stopCallTimer();
		super.onDestroy();
	}

	//计算时间
	public void startCallTimer() {
		sencond = 0;
		stopCallTimer();
		if (timer == null) {
			timer = new Timer();
		}

		// Ticks at 0 ms and then every 1000 ms. On tick 60 the task cancels its own timer but
		// still posts 60, which shows 0 and re-enables the button.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				++sencond;
				if(sencond >= 60){
					sencond = 60;
					stopCallTimer();
				}
				Message message = new Message();
				message.what = 1;
				message.obj = sencond;
				mHandler.sendMessage(message);
			}
		}, 0, 1000);
	}
	public void stopCallTimer() {
		// Clearing the field after cancel makes the next startCallTimer create a fresh Timer,
		// since a cancelled one cannot be reused.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
