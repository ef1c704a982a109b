/*
 * Stand-in for the T store licence (ARM) SDK's ArmManager, whose licence service can't be had
 * here. It always refuses: nNetState 3 with a message in sResMsg, reported to its listener.
 */
package com.skt.arm;

import android.content.Context;
import android.util.Log;

public class ArmManager {
	public int nNetState;
	public String sResMsg;
	private ArmListener listener;

	public ArmManager(Context context) {
	}

	public void setArmListener(ArmListener listener) {
		this.listener = listener;
	}

	public void ARM_Plugin_ExecuteARM(String appId) {
		Log.i("ArmManager", "ARM_Plugin_ExecuteARM " + appId);
		nNetState = 3;
		sResMsg = "licence service not available";
		listener.onArmResult();
	}
}
