/*
 * Wraps a second store's purchase library and license manager for the same activity. initService
 * fills a setting with the app ID and mClientListener and hands it to the activity's IAPLibInit.
 * popupDlg saves the wine code and asks the activity to open the dialog for the item code.
 * runArmService starts the license check with this object as listener, and onArmResult starts the
 * native game on state 1 or flags a DRM error and exits on 3 or 20.
 */
package com.tellerex.chroisen2;

import android.util.Log;

import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.skt.arm.ArmListener;
import com.skt.arm.ArmManager;

public class NetTstore implements ArmListener{
	
	Chroisen2Activity m_ics;
	String AppID = "";
	String PID = "0000000002";
	String BP_IP = null;
	int BP_Port = 0;
	
	private ArmManager arm;
	
	private String Msg;
	
	int m_itemnum;
	int m_winecode;
	
	public NetTstore(Chroisen2Activity ics)
	{
		Log.i("DevTag", "NetTstore AppID = " + ics.AID);
		m_ics = ics;
		// Taken from the activity here, then replaced by the argument of initService.
		AppID = ics.AID;
		Log.i("DevTag", "NetTstore AppID = " + AppID);
	}
	
	// IAPLib 초기화하기.
	public void initService(String AID){
		IAPLibSetting setting = new IAPLibSetting();
		AppID = AID;
		setting.AppID = AppID;
		setting.BP_IP = BP_IP;
		setting.BP_Port = BP_Port;
		setting.ClientListener = mClientListener;
		Log.i("DevTag", "initService AppID = " + AppID);
		m_ics.IAPLibInit(setting);
	}

	public void popupDlg(String item_code, int winecode, int itemnum)
	{
		m_itemnum = itemnum;
		// Saved for onItemPurchaseComplete. Unlike the other store class, item_code is passed
		// through directly with no table lookup.
		m_winecode = winecode;
		m_ics.popPurchaseDlg(item_code);
	}
	
	// ARM 시작.
	void runArmService(){
    	try {
    		// A fresh manager on each call. The listener is set before execution so that the
    		// result callback reaches this object.
    		arm = null;
			arm = new ArmManager(m_ics);
			arm.setArmListener(this);
			arm.ARM_Plugin_ExecuteARM(AppID);
    	} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Arm 결과 받기.
	@Override
	public void onArmResult() {
		
		Log.d("Sample", "arm.nNetState" + arm.nNetState);
		
		// States other than 1, 3 and 20 fall to default and are ignored, so neither the game start
		// nor the exit happens.
		switch(arm.nNetState){
		case 1: // success
			m_ics.m_native.startClet(m_ics.m_scrbuf, m_ics.m_scrbuf, m_ics.m_nScreenBufferWidth, m_ics.m_nScreenBufferHeight);
			break;
		case 3:
		case 20:
			Log.d("Sample", "SERVICE_FAIL");
			Chroisen2Activity.DRM_ERROR = true;
			Msg = arm.sResMsg;
			m_ics.ExitGame(0);
			break;
		default:
			break;
		}
	}
	
	// IAPLib Listener
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {
		@Override
		public void onItemUseQuery(ItemUse item) {
		}
		
		@Override
		public void onItemPurchaseComplete() {
			m_ics.m_native.charge(true, m_winecode);
		}
		
		@Override
		public void onItemAuthInfo(ItemAuthInfo arg0) {
			//Token값
			if(arg0.pToken != null)
			{
				String strTest = new String(arg0.pToken);
				Log.i("Sample", strTest);
			}
		}
		
		@Override
		public Boolean onItemQueryComplete() {
			Boolean bReturn = true;
			return bReturn;
		}

		@Override
		public void onError(int errorCode, int errorSubCode) {
			// Every error reports a failed charge with wine code 0, whichever item was being
			// bought.
			m_ics.m_native.charge(false, 0);
		}
		
		@Override
		public void onDlgError() {
		}

		@Override
		public void onWholeQuery(ItemAuth[] items) {
			// Builds one "pId : pName" line per item and shows the result in a toast from the
			// activity.
			int n = items.length;
			String strOut = "";
			for (int i=0;i<n;i++){
				strOut += items[i].pId + " : " + items[i].pName + "\n";
			}
			m_ics.ShowToast(m_ics.getApplicationContext(), strOut);
		}

		@Override
		public void onDlgPurchaseCancel() {
		}

		@Override
		public void onDlgAutoPurchaseInfoCancel() {
		}

		@Override
		public void onJoinDialogCancel() {
		}

		@Override
		public void onJuminNumberDlgCancel() {
		}

		@Override
		public void onPurchaseDismiss() {
		}

	};
}
