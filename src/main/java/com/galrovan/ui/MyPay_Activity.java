/*
 * Shows the subscription screen. The pay button starts a purchase of the item "vip" through
 * BillingStandIn, and onPayResult writes a done or not-done message into the result text.
 */
package com.galrovan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telberel.teacher.R;
import com.telberel.teacher.WActivity;

import billing.BillingStandIn;

/**
 * 订阅支付界面: shows the plan and pays for it through the billing SDK.
 */
public class MyPay_Activity extends WActivity implements View.OnClickListener,
		BillingStandIn.PayCallback {
	private TextView textView_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		findViewById(R.id.pay_back).setOnClickListener(this);
		findViewById(R.id.pay_bt).setOnClickListener(this);
		textView_result = (TextView) findViewById(R.id.pay_result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_back:
			finish();
			break;
		case R.id.pay_bt:
			// Passes this activity both as the context and as the PayCallback whose onPayResult
			// receives the outcome.
			BillingStandIn.pay(this, "vip", this);
			break;
		}
	}

	@Override
	public void onPayResult(String item, boolean paid) {
		// The item argument is not used; only the paid flag chooses between the two string
		// resources.
		textView_result.setText(paid ? R.string.ui_pay_done : R.string.ui_pay_undone);
	}
}
