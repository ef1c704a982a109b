/*
 * Stand-in for the olleh market in-app purchase SDK's KTInAppActivity, which is not served by
 * any registry. It sells nothing: a purchase is answered unpaid through the listener's OnError,
 * unless a test's own call to setPaid(true) has set it to paid, then through OnResultPurchase.
 * The answer comes after the call has returned, posted to the main looper.
 */
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class KTInAppActivity extends Activity {
	private static boolean paid = false;
	private OnInAppListener listener;

	/** Only tests call this: whether the next purchases are answered as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void init(OnInAppListener listener) {
		this.listener = listener;
	}

	public void purchase(final String appId, final String itemCode) {
		Log.i("KTInAppActivity", "purchase " + appId + " " + itemCode);
		final OnInAppListener to = listener;
		final boolean answer = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (answer)
					to.OnResultPurchase(appId + ":" + itemCode);
				else
					to.OnError("NOT_PAID", "purchase of " + itemCode + " was not paid");
			}
		});
	}
}
