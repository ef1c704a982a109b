/*
 * Stand-in for the OZ store in-app purchase SDK's LguIAPLib, which is not served by any
 * registry. It sells nothing: a purchase is answered unpaid through the listener's
 * lguIABonError, unless a test's own call to setPaid(true) has set it to paid, then through
 * lguIABonItemPurchaseComplete. The answer comes after the call has returned, posted to the main
 * looper as a purchase dialog's result would come.
 */
package com.feelingk.lguiab;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LguIAPLib {
	public static final int ERROR_NOT_PAID = 1;

	private static boolean paid = false;

	public interface OnClientListener {
		void lguIABonItemUseQuery(UseItemInfo useItem);

		void lguIABonItemPurchaseComplete();

		void lguIABonItemAuthInfo(ProductItemInfo productItem);

		boolean lguIABonItemQueryComplete();

		void lguIABonError(int errorCode, int errorSubCode);

		void lguIABonWholeQuery(List<ProductItemInfo> productList);

		void lguIABonDlgPurchaseCancel();

		void lguIABonDlgClick();
	}

	/** Only tests call this: whether the next purchases are answered as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void LguIAPLibInit(IAPLibSetting setting) {
		Log.i("LguIAPLib", "LguIAPLibInit " + setting.appPID);
	}

	public void lguIABpopPurchaseDlg(Context context, String appPID, String pid, String bpUrl,
			String bpData, IAPLibSetting setting) {
		Log.i("LguIAPLib", "lguIABpopPurchaseDlg " + appPID + " " + pid);
		final OnClientListener listener = setting.listener;
		final boolean answer = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (answer)
					listener.lguIABonItemPurchaseComplete();
				else
					listener.lguIABonError(ERROR_NOT_PAID, 0);
			}
		});
	}
}
