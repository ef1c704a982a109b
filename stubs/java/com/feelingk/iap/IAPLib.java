/* Stand-in for the T store in-app purchase SDK's IAPLib: the listener type it calls back. */
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
	public interface OnClientListener {
		void onItemUseQuery(ItemUse item);

		void onItemPurchaseComplete();

		void onItemAuthInfo(ItemAuthInfo info);

		Boolean onItemQueryComplete();

		void onError(int errorCode, int errorSubCode);

		void onDlgError();

		void onWholeQuery(ItemAuth[] items);

		void onDlgPurchaseCancel();

		void onDlgAutoPurchaseInfoCancel();

		void onJoinDialogCancel();

		void onJuminNumberDlgCancel();

		void onPurchaseDismiss();
	}
}
