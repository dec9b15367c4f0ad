/*
 * Security settings screen that shows the phone number saved for the current user and sends taps
 * on its rows to either the password-change screen or the phone-replacement screen; the back bar
 * closes it.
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

public class MySeting_Anquan extends WActivity implements OnClickListener {

	private LinearLayout back_lay;
	private TextView textView;
	private RelativeLayout relativeLayout,relativeLayout2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting_anquan);

		back_lay = (LinearLayout) findViewById(R.id.act_back);
		back_lay.setOnClickListener(this);

		relativeLayout = (RelativeLayout) findViewById(R.id.myseting_anquan_rly1);
		relativeLayout.setOnClickListener(this);

		relativeLayout2 = (RelativeLayout) findViewById(R.id.myseting_anquan_rly2);
		relativeLayout2.setOnClickListener(this);

		textView = (TextView) findViewById(R.id.anquan_text_phone);
		// The phone is read only in onCreate, so a number changed on the replacement screen
		// appears here only after this activity is created again.
		textView.setText(MainApplication.getPhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_back:
			finish();
			break;
		case R.id.myseting_anquan_rly1:
			Intent passwordIntent = new Intent();
			passwordIntent.setClass(this, Seting_EditorPassword_Activity.class);
			startActivity(passwordIntent);
			break;
		case R.id.myseting_anquan_rly2:
			Intent phoneIntent = new Intent();
			phoneIntent.setClass(this, MySeting_ReplaceActivity.class);
			startActivity(phoneIntent);
			break;
		default:
			break;
		}

	}
}
