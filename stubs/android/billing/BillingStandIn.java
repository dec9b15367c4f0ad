/*
 * Stands in for the payment SDK that the subscription pay screen goes through. That SDK is not
 * rebuilt here, so no payment can be made: every request is answered unpaid.
 */
package billing;

import android.app.Activity;

public class BillingStandIn {

	public interface PayCallback {
		void onPayResult(String item, boolean paid);
	}

	/** Answers the request for item on the main thread, always unpaid. */
	public static void pay(Activity activity, final String item, final PayCallback callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(item, false);
			}
		});
	}
}
