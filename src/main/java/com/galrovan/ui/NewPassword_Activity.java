/*
 * Drives a password reset for a phone number as a chain of HTTP posts whose replies all arrive in
 * onNetworkSuccess, where they are told apart by the tag string passed as each post's second
 * argument. Requesting a code (SMS or voice) saves the digits-only number in my_phone. On success
 * it starts a 60-second Timer whose ticks reach mHandler to count the button down. Submitting
 * checks the code, then looks up the uid, then changes the password to its MD5, then logs in with
 * it, and each step is started only from the previous step's reply. A successful login stores the
 * session in MainApplication, broadcasts "login" locally and closes the login screen along with
 * this one.
 */
package com.galrovan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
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

public class NewPassword_Activity extends WActivity implements View.OnClickListener, HttpUtils.DealNetworkResult {

	private LinearLayout linearLayout ; //返回键
	private EditText editText_password ;		//用户密码
	private EditText editText_code;		//验证码
	private EditText editText_phone;		//手机号
	private Button button_code ;			//获取验证码
	private Button button_go ;				//提交按钮
	private TextView textView_yuyin ;			//语音验证码
	private HttpUtils httpUtils ; 			//联网请求器
	private String mima ;					//给密码一个值
	private String phone ;					//手机号内容
	private String yanzhengma ;				//验证码内容

	/**
	 * Updates the countdown label on the looper the no-argument constructor bound it to, the
	 * thread that built the activity, so the Timer thread never touches the button itself. It
	 * shows 60 minus the tick payload: payload 1 shows 59, and payload 60 restores the label and
	 * re-enables the button.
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
	/**
	 * Ticks since the countdown started, 1 to 60 while running; it is incremented on the Timer
	 * thread and sent as the message payload.
	 */
	private int sencond = 0;
	/**
	 * Digits-only number saved when a code is requested; the verify, uid lookup and login requests
	 * all send this value rather than re-reading the field.
	 */
	private String my_phone ; 		//给手机号一个值
	/**
	 * Set from the reset lookup reply just before the password change is posted.
	 */
	private String uid  ;			//用户ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_password);
		
		//返回后想干嘛
		httpUtils = new HttpUtils();
		// Makes this activity the receiver of every reply; the success callback separates requests
		// only by their tag.
		httpUtils.setDealNetworkResult(this);
		
		//返回键
		linearLayout = (LinearLayout) findViewById(R.id.act_back);
		linearLayout.setOnClickListener(this);
		
		// 获取验证码
		button_code = (Button) findViewById(R.id.register_bt_code);
		button_code.setOnClickListener(this);
		
		//提交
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
		//监听文本输入格式
		editText_phone.addTextChangedListener(new TextWatcher() {  
		   
		     // Reformats the number into 3-4-4 groups as the user types. Typing the fourth
		     // character turns "1381" into "138 1", and typing the ninth turns "138 12345" into
		     // "138 1234 5". setText re-enters this method, but the new length of 5 or 10 matches
		     // no branch, so it stops there.
		     public void onTextChanged(CharSequence s, int start, int before, int count) {  
		         String str = s.toString();// 获得输入的手机号码  
		         int length = str.length();  
		         // 输入框输入长度为4时，末尾添加空格  
		         if (length == 4) {  
		             // A length of 4 ending in a space means a backspace just removed the digit
		             // after it, e.g. "138 1" became "138 ". The space is then dropped rather than
		             // added again, since adding it would undo the delete.
		             if (str.substring(3).equals(" ")) {// 避免按删除键出现死循环  
		                 str = str.substring(0, 3);  
		                 editText_phone.setText(str);  
		                 editText_phone.setSelection(str.length());  
		             } else {// 在3,4之间加入空格  
		                 str = str.substring(0, 3) + " " + str.substring(3);  
		                 editText_phone.setText(str);  
		                 editText_phone.setSelection(str.length());  
		             }  
		         } else if (length == 9) {  
		             // 输入框输入长度为9时，末尾添加空格  
		             if (str.substring(8).equals(" ")) {// 避免按删除键出现死循环  
		                 str = str.substring(0, 8);  
		                 editText_phone.setText(str);  
		                 editText_phone.setSelection(str.length());  
		             } else {// 在8,9之间加入空格  
		                 str = str.substring(0, 8) + " " + str.substring(8);  
		                 editText_phone.setText(str);  
		                 editText_phone.setSelection(str.length());  
		             }  
		         } else if (length > 13) {  
		             editText_phone.setText(str.substring(0, 13));  
		             editText_phone.setSelection(13);  
		        }
		     }

		     public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
		     }

			public void afterTextChanged(Editable editable) {
			}  	
		});	 
		//获取上个页面传过来的手机号
		String phoneNumber = getIntent().getStringExtra("phone_number");
		if (phoneNumber!=null && phoneNumber.length()>0) {
			editText_phone.setText(phoneNumber);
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
				if (phone.length()!=13) {
					Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				}else {
					// Relies on the watcher's spaces at indexes 3 and 8; the substrings drop them,
					// so "138 1234 5678" becomes "13812345678".
					phone = phone.substring(0,3) + phone.substring(4,8)+ phone.substring(9,13);
					my_phone = phone ;
					HashMap<String, String> params = new HashMap<>();
					System.out.println("ssssss" +phone +"手机号");
					params.put("actiontype", "2");
					params.put("mobile", phone);
					// The only difference from the voice branch below is sendtype, which is 1 here
					// and 2 there.
					params.put("sendtype", "1");
					params.put("mem_type", "2");
					httpUtils.post("https://app.campus.example/send_msg.jsp", "http://app.campus.example/send_msg.jsp", params);
				}
				
				break;
				
			//提交
			case R.id.register_bt_go:
				//获取密码和验证码
				yanzhengma = editText_code.getText().toString();
				mima = editText_password.getText().toString();
				//判断验证码和密码的长度
				if ( yanzhengma.length()<=3 ||  mima.length()<=5) {
					Toast.makeText(this, "请填写完整信息", Toast.LENGTH_LONG).show();
				}else {
					// Starts the reset chain; the password read into mima is hashed only later,
					// when the uid reply arrives.
					check_code(yanzhengma);
				}
				break;
			
			//语音验证码	
			case R.id.register_tx_yuyincode:
				String phoneNumber = editText_phone.getText().toString();
				
				//判断手机号的合法性
				if (phoneNumber.length()!=13) {
					Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				}else {
					phoneNumber = phoneNumber.substring(0,3) + phoneNumber.substring(4,8)+ phoneNumber.substring(9,13);
					my_phone = phoneNumber ;
					HashMap<String, String> params = new HashMap<>();
					params.put("mobile", phoneNumber);
					params.put("actiontype", "2");
					params.put("sendtype", "2");
					params.put("mem_type", "2");
					httpUtils.post("https://app.campus.example/send_msg.jsp", "http://app.campus.example/send_msg.jsp", params);
				}
				
				
				break;
		
		}		
	}
	
	//验证验证码是否正确
	private void check_code(String code){
		// Sends my_phone, which only the two send-code branches assign, so this step relies on a
		// code having been requested earlier in this activity.
		HashMap<String, String> params = new HashMap<>();
		params.put("mobile", my_phone);
		params.put("code", code);
		httpUtils.post("https://app.campus.example/check_code.jsp", "http://app.campus.example/check_code.jsp", params);
	}
	
	//用新密码登录	
	private void goto_login(){
		// Logs in with the same MD5 of mima that set_newpasswor stored, so it is called only after
		// the change reply reports success.
		HashMap<String, String> params = new HashMap<>();
		params.put("loginid", my_phone);
		params.put("password", Tools.getInstance().md5(mima));
		params.put("mem_type", "2");
		httpUtils.post("https://app.campus.example/mem_login.jsp", "http://app.campus.example/mem_login.jsp", params);
	}
	
	//获取uid
	private void get_uid(String mobile){
		// Asks for the uid tied to the number; the reply is handled in the reset case of
		// onNetworkSuccess.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("mem_type", "2");
		httpUtils.post("https://app.campus.example/reset_pwd.jsp", "http://app.campus.example/reset_pwd.jsp", params);
	}
	
	//修改密码
	private void set_newpasswor(String password, String uid){
		// Receives the password already hashed by the caller and posts it together with the uid
		// from the lookup.
		System.out.println(uid + "更改密码");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("newpassword", password);
		params.put("mem_type", "2");
		httpUtils.post("https://app.campus.example/change_pwd.jsp", "http://app.campus.example/change_pwd.jsp", params);
	}
	
	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		System.out.println(requestTag +content );
		// Each case matches the tag given as the second argument of a post. A tag with no matching
		// case does nothing, and every case catches JSON parse errors without a toast, so a
		// malformed reply leaves the screen unchanged.
		switch (requestTag) {
		
			//发送验证码
			case "http://app.campus.example/send_msg.jsp":
				try {
					JSONObject jsonObject = new JSONObject(content);
					String yanzhengjieguo = jsonObject.optString("status") ;
					// Only status 0 disables the button and starts the countdown; 999 and every
					// other value leave the button usable.
					if (yanzhengjieguo.equals("0")) {
						Toast.makeText(this, "等待接收验证码", Toast.LENGTH_LONG).show();
						button_code.setEnabled(false);
						startCallTimer();
					}else if (yanzhengjieguo.equals("999")) {
						Toast.makeText(this, "该号码已注册，请直接登录", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(this, "获取验证码失败", Toast.LENGTH_LONG).show();
					}
					
					
				} catch (Exception e) {
				}
			break;
			
			//验证验证码是否正确
			case "http://app.campus.example/check_code.jsp":
				try {
					JSONObject jsonObject = new JSONObject(content);
					String yanzheng = jsonObject.optString("status") ;
					// A correct code moves on to the uid lookup rather than changing the password
					// directly.
					if (yanzheng.equals("0")) {
						get_uid(my_phone);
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
						//登录成功，将uid存入Application中
						MainApplication.setUUid(uid);
						MainApplication.setPhone(my_phone);
						//刷新页面
						Intent intent = new Intent("login");
						// The local "login" broadcast lets other screens in this process refresh
						// once the session values above are set.
						LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
						
						//关闭登录页面和当前页面
						MainApplication.finishActivity(Login_Activity.class);
						this.finish();
					}
				} catch (Exception e) {
					
				}	
			break;
			
			//获取uid
			case "http://app.campus.example/reset_pwd.jsp":
				try {
					JSONObject jsonObject = new JSONObject(content);
					String uid = jsonObject.optString("result") ;
					// A result of "0" means no uid was found. Any other value is kept as the uid,
					// and the password change is posted with the MD5 of mima.
					if (uid.equals("0")) {
						Toast.makeText(this, "获取用户ID失败", Toast.LENGTH_LONG).show();
					}else{
						this.uid = uid ;
						System.out.println("uid"+uid);
						set_newpasswor(Tools.getInstance().md5(mima),uid);
					}
					
					
				} catch (Exception e) {
				}
			break;
			
			//更改密码
			case "http://app.campus.example/change_pwd.jsp":
				try {
					JSONObject jsonObject = new JSONObject(content);
					String yanzhengjieguo1 = jsonObject.optString("result") ;
					// Only result "1" counts as success and triggers the automatic login.
					if (yanzhengjieguo1.equals("1")) {
						//更改成功，用新密码登录
						goto_login();
					}else {
						Toast.makeText(this, "重置密码失败", Toast.LENGTH_LONG).show();
					}
					
					
				} catch (Exception e) {
				}
			
			break;

			//验证邀请码
			case "http://app.campus.example/check_invitecode.jsp":
				try {
					JSONObject jsonObject = new JSONObject(content);
					String result = jsonObject.optString("result");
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
		// Stops the Timer first so no tick posts to the handler after the activity is gone.
		stopCallTimer();
		super.onDestroy();
	}

	//计算时间
	public void startCallTimer() {
		// Resets the count before cancelling any running timer, so a second request restarts the
		// countdown from 60 instead of continuing the old one.
		sencond = 0;
		stopCallTimer();
		if (timer == null) {
			timer = new Timer();
		}

		// Fires at once and then every second. The 60th tick cancels the timer from inside its own
		// task, which still finishes and posts the final message that re-enables the button.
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
		// Nulls the field after cancel so startCallTimer builds a new Timer, because a cancelled
		// Timer cannot schedule again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
