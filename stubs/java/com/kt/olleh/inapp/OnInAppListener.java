/* Stand-in for the olleh market in-app purchase SDK's listener. */
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	void OnError(String errorCode, String errorMessage);

	void OnResultFileURL(String requestId, String fileUrl);

	void OnResultPurchase(String purchaseId);

	void OnResultOLDAPI(String requestId, String result);

	void OnResultAPI(String requestId, Response response);
}
