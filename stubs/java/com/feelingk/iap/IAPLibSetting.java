/* Stand-in for the T store in-app purchase SDK's settings: app id, BP server and listener. */
package com.feelingk.iap;

public class IAPLibSetting {
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
