/*
 * Stand-in for the olleh market's licence (protection) service, which can't be had here.
 * verifyApp always refuses with a negative code.
 */
package com.kt.olleh.protection;

import android.content.Context;

public class ProtectionService {
	public static final int NOT_VERIFIED = -1;

	public static ProtectionService getProtection() {
		return new ProtectionService();
	}

	public int verifyApp(Context context) {
		return NOT_VERIFIED;
	}
}
