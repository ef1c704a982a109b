/*
 * Connects the game to the in-app purchase library and starts the native game once that is set up.
 * InitKaf registers mInAppListener, copies the app id from Chroisen2Activity.AID and then calls
 * startClet. It must therefore run before Purchase_KT, which sends that id. A successful purchase
 * reports m_winecode to the native layer through charge, and errors are shown as a toast.
 */
package com.tellerex.chroisen2;

import android.content.Context;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;
import com.kt.olleh.protection.ProtectionService;

public class NetOllehstore extends KTInAppActivity
{
	public NetOllehstore(Chroisen2Activity ics)
	{
		m_ics = ics;		
	}
	
	Chroisen2Activity m_ics;
	String AppID;
	int m_winecode;
	int m_itemnum;
	void initKT()
	{
		init(mInAppListener);
		AppID = Chroisen2Activity.AID;
	}
	
	public void Purchase_KT( String item_code )
	{
		purchase(AppID, item_code);
	}
	
	public void InitKaf()
	{
		init(mInAppListener);
		AppID = Chroisen2Activity.AID;
		// startClet holds the activity semaphore until the native start returns, so this call
		// blocks until then.
		m_ics.m_native.startClet(m_ics.m_scrbuf, m_ics.m_scrbuf,Chroisen2Activity.m_nScreenBufferWidth,Chroisen2Activity.m_nScreenBufferHeight);
	}

	OnInAppListener mInAppListener = new OnInAppListener()
	{
		
		public void OnError(String errorCode, String errorMessage)
		{
			String strOut = "OnError : " + errorMessage;
			m_ics.ShowToast(m_ics.getApplicationContext(), strOut);
		}

		public void OnResultFileURL(String requestId, String fileUrl)
		{
		}

		public void OnResultPurchase(String purchaseId)
		{
			m_ics.m_native.charge( true,m_winecode );
		}

		public void OnResultOLDAPI(String requestId, String result)
		{
		}

		public void OnResultAPI(String requestId, Response response)
		{
		}

	};
	/**
	 * Returns the protection service's result, or -5 if the check throws anything at all.
	 */
	private int verifyApp(Context context)
	{
		ProtectionService protectionService = ProtectionService.getProtection();
		int ret = 0;
		
		try {
			ret = protectionService.verifyApp(context);
		} catch (Exception e) {
			e.printStackTrace();
			ret =-5;
		} catch (Throwable e) {
			e.printStackTrace();
			ret =-5;
		}
		return ret;
	}

}
