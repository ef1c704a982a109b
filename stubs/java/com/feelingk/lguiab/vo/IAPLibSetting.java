/* Stand-in for the OZ store in-app purchase SDK's settings: app id, BP server and listener. */
package com.feelingk.lguiab.vo;

import android.content.Context;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting {
	public final String appPID;
	public final LguIAPLib.OnClientListener listener;

	public IAPLibSetting(Context context, String appPID, String bpIP, String bpPort,
			boolean serverType, LguIAPLib.OnClientListener listener) {
		this.appPID = appPID;
		this.listener = listener;
	}
}
