/* Stand-in for the T store in-app purchase SDK's item authentication answer. */
package com.feelingk.iap.net;

public class ItemAuthInfo {
	public byte[] pToken;
}
