/*
 * Stand-in for the T store in-app purchase SDK's IAPActivity (com.feelingk.iap), which is not
 * served by any registry. It sells nothing: a purchase is answered unpaid through the listener's
 * onError, unless a test's own call to setPaid(true) has set it to paid, then through
 * onItemPurchaseComplete. The answer comes after the call has returned, posted to the main
 * looper as a purchase dialog's result would come.
 */
package com.feelingk.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IAPActivity extends Activity {
	public static final int ERROR_NOT_PAID = 1;

	private static boolean paid = false;
	private IAPLibSetting setting;

	/** Only tests call this: whether the next purchases are answered as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void IAPLibInit(IAPLibSetting setting) {
		Log.i("IAPActivity", "IAPLibInit " + setting.AppID);
		this.setting = setting;
	}

	public void popPurchaseDlg(String itemCode) {
		Log.i("IAPActivity", "popPurchaseDlg " + itemCode);
		final IAPLib.OnClientListener listener = setting.ClientListener;
		final boolean answer = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (answer)
					listener.onItemPurchaseComplete();
				else
					listener.onError(ERROR_NOT_PAID, 0);
			}
		});
	}
}
