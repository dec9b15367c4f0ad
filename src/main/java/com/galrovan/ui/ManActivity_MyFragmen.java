/*
 * Builds a settings screen as a fragment: onCreateView inflates the layout, binds each clickable
 * row and the Wi-Fi toggle to onClick, shows the cache size from MainApplication and creates the
 * HttpUtils client with this fragment as its callback. Each onStart refreshes the login label and
 * posts the stored uid to a teacher-authority endpoint. onNetworkSuccess turns that reply into a
 * review-status label. onClick sends row taps to other screens, a cache-clearing dialog, a dial
 * dialog, the Wi-Fi preference or logout. Most of these are gated on is_login, which reads the
 * same uid that the logout branch clears.
 */
package com.galrovan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telberel.teacher.MainApplication;
import com.telberel.teacher.MySeting;
import com.telberel.teacher.R;
import com.zt.utils.FileUtils;
import com.zt.utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ManActivity_MyFragmen extends Fragment implements View.OnClickListener,HttpUtils.DealNetworkResult,AdapterView.OnItemClickListener {
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout4;
	private RelativeLayout relativeLayout5;
	private RelativeLayout relativeLayout8;
	private RelativeLayout relativeLayout9;
	private RelativeLayout relativeLayout_10;
	private TextView textView_login;
	private RelativeLayout relativeLayout_11;
	private TextView textView_cachesize;
	private ToggleButton toggleButton3;
	private TextView textView;

	/**
	 * Holds the cache size text last shown; it is rewritten after the cache folder is cleared.
	 */
	private String CacheSize = "";// 显示
	private FileUtils fileUtils;
	private LinearLayout back_lay;
	 /**
	  * Created in onCreateView and used by onStart, which relies on the fragment lifecycle calling
	  * onCreateView first so the field is set before the post.
	  */
	 HttpUtils httpUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view      = inflater.inflate(R.layout.activity_seting, container, false);
		relativeLayout1 = (RelativeLayout) view.findViewById(R.id.myseting_rly1);
		relativeLayout1.setOnClickListener(this);

		textView_login=(TextView)view.findViewById(R.id.my_fm_login_tx);
		// An empty uid means nobody is logged in, so the label offers login; any other value
		// offers logout. onStart repeats this check so the label follows a uid that changed while
		// the fragment was not started.
		if (MainApplication.getUUid().equals("")) {
			textView_login.setText("点    击  登   录");
		} else {
			textView_login.setText("退    出   登   录");
		}


		relativeLayout3 = (RelativeLayout) view.findViewById(R.id.myseting_rly3);
		relativeLayout3.setOnClickListener(this);
		toggleButton3 =	 (ToggleButton)view.findViewById(R.id.myseting_rly3_tgb);
		toggleButton3.setOnClickListener(this);


		relativeLayout4 = (RelativeLayout) view.findViewById(R.id.myseting_rly4);
		relativeLayout4.setOnClickListener(this);

		relativeLayout5 = (RelativeLayout) view.findViewById(R.id.myseting_rly5);
		relativeLayout5.setOnClickListener(this);

		relativeLayout8 = (RelativeLayout) view.findViewById(R.id.myseting_rly8);
		relativeLayout8.setOnClickListener(this);

		relativeLayout9 = (RelativeLayout) view.findViewById(R.id.myseting_rly9);
		relativeLayout9.setOnClickListener(this);

		relativeLayout_10 = (RelativeLayout) view.findViewById(R.id.myseting_rly10);
		relativeLayout_10.setOnClickListener(this);

		relativeLayout_11 = (RelativeLayout) view.findViewById(R.id.myseting_rly11);
		relativeLayout_11.setOnClickListener(this);


		textView=(TextView)view.findViewById(R.id.seting_text_teacher);


		// The toggle is restored from the saved preference before any click, so the onClick branch
		// only writes values the user changes.
		toggleButton3.setChecked(MySeting.getWifiState(getActivity()));

		textView_cachesize=(TextView)view.findViewById(R.id.myseting_rly3_text_chcesize);

		fileUtils = new FileUtils();
		// A failure reading the cache size is only logged, and the text view then keeps its layout
		// text.
		try {
			CacheSize = MainApplication.get_CacheSize();
			textView_cachesize.setText(CacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}

		httpUtils=new HttpUtils();
		// The fragment registers as the callback before any post so that onNetworkSuccess receives
		// the authority reply.
		httpUtils.setDealNetworkResult(this);
		return view;

	}

	@Override
	public void onStart() {


			// Sent on every start, even when the uid is empty; onNetworkSuccess maps the reply's
			// result code to a status label.
			String URL = "http://app.example/get_teacher_authority.jsp";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", MainApplication.getUUid());
			// The URL is also the request tag; onNetworkSuccess here ignores the tag because this
			// is the only request the fragment issues.
			httpUtils.post(URL, URL, params);
		if (MainApplication.getUUid().equals("")) {

			textView_login.setText("点    击  登   录");

		} else {
			textView_login.setText("退    出   登   录");
		}
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.myseting_rly1:
				if (is_login()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),MySeting_ShouCangActivity.class);
					startActivity(intent);
				}
				break;

			// ToggleButton flips its checked state before the click listener runs, so isChecked
			// already holds the new value to store.
			case R.id.myseting_rly3_tgb:
				if (toggleButton3.isChecked()) {
					MySeting.setWifiState(getActivity(), true);
				} else {
					MySeting.setWifiState(getActivity(), false);
				}
				break;

			case R.id.myseting_rly4:

				// The field is replaced on each tap, and the listeners read the field, so they
				// dismiss the dialog shown last.
				dialog = new Dialog(getActivity(), R.style.CustomDialog);
				dialog.setContentView(R.layout.fragment_my_dialog_lay);
				Button bt1 = (Button) dialog.findViewById(R.id.fragment_my_mdg_bt1);
				Button bt2 = (Button) dialog.findViewById(R.id.fragment_my_mdg_bt2);

				bt1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Deletes the image cache under the SD path, then measures the same folder
						// again so the label shows the size found after deletion.
						FileUtils.deleteFolderFile(
								fileUtils.getSDPATH() + "GALROVAN/cache/images", false);

						CacheSize = FileUtils.getAutoFileOrFilesSize(fileUtils
								.getSDPATH() + "GALROVAN/cache/images");

						textView_cachesize.setText(CacheSize);
						dialog.dismiss();

					}
				});
				bt2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();

				break;

			case R.id.myseting_rly10:
				dialog2 = new Dialog(getActivity(), R.style.CustomDialog);
				dialog2.setContentView(R.layout.my_setingservice__dialog_lay);
				Button bt3 = (Button) dialog2.findViewById(R.id.fragment_my_mdg_bt1);
				Button bt4 = (Button) dialog2.findViewById(R.id.fragment_my_mdg_bt2);

				bt3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:4000000000");
						intent.setData(data);
						startActivity(intent);
						dialog2.dismiss();

					}
				});
				bt4.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog2.dismiss();
					}
				});
				dialog2.show();

				break;


			case R.id.myseting_rly5:
				Intent intent = new Intent();
				intent.setClass(getActivity(),MySeting_GuanyuActivity.class);
				startActivity(intent);
				break;

			case R.id.myseting_rly8:
				if (is_login()) {
					Intent intent2 = new Intent();
					intent2.setClass(getActivity(),MySeting_Anquan.class);
					startActivity(intent2);
				}
				break;


			case R.id.myseting_rly11:
				if (is_login()) {
					Intent intent3   = new Intent();
					intent3.setClass(getActivity(),Myseting_rzActivity.class);
					startActivity(intent3);
				}
			break;

			case R.id.myseting_rly9:
				// When nobody is logged in, tapping logout does nothing.
				if (is_login()) {

					// Logout clears the uid and phone held by MainApplication and then broadcasts
					// the local action "login" to any receiver registered for it. After this,
					// is_login returns false and the gated rows stop opening.
					MainApplication.setUUid("");
					MainApplication.setPhone("");

					Intent intent_broadcast = new Intent("login");
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent_broadcast);
					textView_login.setText("点    击  登   录");

				}
			break;

		}
	}

	Dialog dialog;
	Dialog dialog2;

	@Override
	public void onNetworkSuccess(String requestTag, String content) {
		// 审核状态 0-3
		String[] labels = { "未通过审核", "审核中", "已通过审核", "快来填写资料吧" };
		// The reply's result field is parsed as an int and used as an index into labels; for
		// example, result "2" selects the third entry. A missing, non-numeric or out-of-range
		// value throws, the exception is swallowed, and the status text stays as it was.
		try {
			textView.setText(labels[Integer.parseInt(new JSONObject(content).optString("result"))]);
		} catch (Exception e) {
		}
	}


	@Override
	public void onNetworkFinish(String requestTag) {

	}

	@Override
	public void onNetworkFail(String requestTag, String reason) {

	}


	/**
	 * Checks login through the getUUid overload that takes a context; an empty uid counts as
	 * logged out. The boxed Boolean is unboxed by the if statements in onClick.
	 */
	public Boolean is_login() {
		if (MainApplication.getUUid(getActivity()).equals("")) {
			return false;
		} else {
			return true;
		}

	}

}
