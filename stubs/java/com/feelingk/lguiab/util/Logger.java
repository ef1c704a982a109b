/* Stand-in for the OZ store in-app purchase SDK's logger: writes through android.util.Log. */
package com.feelingk.lguiab.util;

import android.util.Log;

public class Logger {
	public static void i(String msg) {
		Log.i("LguIAPLib", msg);
	}
}
