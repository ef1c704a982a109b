/*
 * Connects the game activity to an in-app purchase library and to a bound ARM license service.
 * initService builds the library setting around mClientListener and must run before popupDlg,
 * which maps a wine code to a product ID and opens the purchase dialog. The listener reports a
 * finished purchase to the native side with the wine code saved by that call. runService binds the
 * ARM service; once connected, the connection runs the license check, and onArmResult starts the
 * native game and, for any result other than 1, flags a DRM error and shows an exit dialog.
 * armCon, armInterface and the two flags hold the binding state, and releaseService resets them.
 */
package com.tellerex.chroisen2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.util.Logger;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;
import com.lgt.arm.ArmInterface;

import java.util.List;

public class NetOzstore extends LguIAPLib{
	
	/**
	 * Owning activity: it supplies the IDs, the context for binding and unbinding, the native
	 * bridge, and the screen buffer passed at game start.
	 */
	Chroisen2Activity m_ics;
    String ArmID;
	String AppID;
	private String BP_Data;
    private ArmInterface armInterface;
    private ArmInterfaceConnection armCon;
    private boolean bInterface, bConnect;
    private String resMsg;
	
	/**
	 * Stays null until initService runs, and popupDlg passes it to the purchase dialog, so
	 * initService must be called first.
	 */
	private IAPLibSetting setting = null;
	private String AppPID = "Q02010131996";
	private String PID = "";
	private String BP_IP = null;
	private String BP_Port = "0";
	private String BP_Url = null;
	private boolean serverType = true;
	
	/**
	 * Both are saved by popupDlg because the purchase-complete callback carries no item, and
	 * m_winecode is what that callback reports.
	 */
	int m_itemnum;
	int m_winecode;
	/**
	 * Product IDs in parallel with i_winecode: winecode 0 sits at index 2 of i_winecode, so
	 * popupDlg buys strNetCharge[2], "Q02D10132002".
	 */
	public String[] strNetCharge = {"Q02D10132000", "Q02D10132014", "Q02D10132002", "Q02D10132003", "Q02D10132004", 
			"Q02D10132005", "Q02D10132006", "Q02D10132007", "Q02D10132828"};
	/* Must stay in the same order as strNetCharge */
	public int[] i_winecode = {501, 502, 0, 1, 2, 3, 4, 5, 500};
	
	public NetOzstore(Chroisen2Activity ics)
	{
		ArmID = ics.ARMID;
		AppID = ics.AID;
		
		m_ics = ics;
	}
	
	public void initService(String AID){
		// Passing mClientListener here is how purchase results reach the callbacks below.
		setting = new IAPLibSetting(m_ics, AppPID, BP_IP, BP_Port, serverType, mClientListener);
		LguIAPLibInit(setting);
	}
	
	public void popupDlg(String item_code, int winecode, int itemnum)
	{
		m_itemnum = itemnum;
		m_winecode = winecode;
		// Linear search by wine code. A code not in i_winecode opens no dialog, but m_itemnum and
		// m_winecode are still overwritten.
		for(int i=0; i<i_winecode.length; i++)
		{
			if(i_winecode[i] == winecode)
			{
				lguIABpopPurchaseDlg(m_ics, AppPID, strNetCharge[i], BP_Url, BP_Data, setting);
				break;
			}
		}
	}
	
	/**
	 * @param context Context
	 * @param sMsg Message
	 */
	public void ShowToast(Context context, String sMsg){
		Toast toast = Toast.makeText(context, sMsg, Toast.LENGTH_LONG);
		toast.show();
	}
	/**
	 * Binds the ARM service.
	 * return false if binding failed.
	 */
	public boolean runService()
	{
        // True means only that no exception was thrown. Whether the connection succeeded is known
        // later, in onServiceConnected.
        boolean bRet = true;
        try {
            bInterface = true;
            // Binds only while armCon is null, so a second call during a pending bind does nothing
            // and returns true.
            if(armCon == null) {
                armCon = new ArmInterfaceConnection();
                m_ics.bindService(new Intent(ArmInterface.class.getName()), armCon, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes any partial binding before the failure message is set and false is returned.
            releaseService();
            resMsg = "\uc5f0\ub3d9 \ud504\ub85c\uadf8\ub7a8\uc774 \uc124\uce58\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4. OZ\uc2a4\ud1a0\uc5b4\uc758 \uc5c5\ub370\uc774\ud2b8 \uba54\ub274\uc5d0\uc11c ARM Service\ub97c \ub2e4\uc2dc \uc124\uce58\ud574 \uc8fc\uc138\uc694";
            bRet = false;
        }
		return bRet;
	}
	
	/**
	 * Unbinds the ARM service and resets its state.
	 */
	private void releaseService(){
        // The guard makes repeated calls harmless; one connection can reach this twice, from
        // onArmResult and again from onServiceConnected.
        if(armCon != null) {	
			m_ics.unbindService(armCon);
			armCon = null;
			bConnect = false;
		}
		bInterface = false;
	}

    /**
     * Receives the bind result and runs the license check as soon as the service is connected.
     */
    class ArmInterfaceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            // Reuses an existing proxy; only onServiceDisconnected clears it.
            if(armInterface == null) {
                armInterface = ArmInterface.Stub.asInterface(arg1);
            }
            bConnect = true;
            try {
                /* Arm EXECUTE. */
                int res = armInterface.executeArm(ArmID); 
                // The result code from executeArm alone decides whether the game starts normally
                // or ends in the exit dialog.
                onArmResult(res);
            } catch (Exception e) {
                e.printStackTrace();
                // A remote failure unbinds and returns without calling onArmResult, so this path
                // never starts the native game.
                releaseService();
                resMsg = " \uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ud734\ub300\ud3f0\uc758 \ucee8\ud150\uce20\uad00\ub9ac\uc790->\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158 \uba54\ub274\uc5d0\uc11c com.lgt.arm\uc744 \ub2e4\uc2dc \uc124\uce58\ud574 \uc8fc\uc138\uc694";
                return ;
            }
            // After onArmResult this usually does nothing, because onArmResult has already cleared
            // armCon on every path except success.
            releaseService();
        }

        public void onServiceDisconnected(ComponentName arg0) {
            // Only clears the state; no rebind is attempted.
            bConnect = false;
            armInterface = null;
        }
    }

    /**
     * Only 1 counts as success. It starts the game and returns early, leaving the unbind to
     * onServiceConnected. Every other code picks a message and falls through to the shared steps
     * below.
     */
    public void onArmResult(int res) {
        switch(res){
        case 1: // success
            m_ics.m_native.startClet(m_ics.m_scrbuf, m_ics.m_scrbuf, m_ics.m_nScreenBufferWidth, m_ics.m_nScreenBufferHeight);
            return;
        case -268435452:
            resMsg = " \uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ud734\ub300\ud3f0\uc758 \ucee8\ud150\uce20\uad00\ub9ac\uc790->\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158 \uba54\ub274\uc5d0\uc11c com.lgt.arm\uc744 \ub2e4\uc2dc \uc124\uce58\ud574 \uc8fc\uc138\uc694(4)";
            break;
        case -268435448:
            resMsg = "\uc0ac\uc6a9\uad8c\ud55c\uc774 \ud655\uc778\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.(8)";
            break;
        case -268435447:
            resMsg = "\uad6c\ub9e4\uc774\ub825\uc774 \ud655\uc778\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \uace0\uac1d\uc13c\ud130(019114)\ub85c \ubb38\uc758\ud558\uc138\uc694(9)";
            break;
        case -268435446:
            resMsg = "OZ \uc2a4\ud1a0\uc5b4 \uc0ac\uc6a9\uad8c\ud55c\uc774 \ub4f1\ub85d\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \uac00\uc785 \ud6c4 \uc774\uc6a9\ud574\uc8fc\uc138\uc694(A)";
            break;
        case -268435444:
            resMsg = " \uc0ac\uc6a9\uad8c\ud55c \ud655\uc778 \uc2dc\uac04\uc744 \ucd08\uacfc\ud558\uc600\uc2b5\ub2c8\ub2e4.\ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694(C)";
            break;
        case -268435443:
            resMsg = "\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158\uc758 \uc0ac\uc6a9\uad8c\ud55c\uc774 \ub4f1\ub85d\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \uace0\uac1d\uc13c\ud130(019114)\ub85c \ubb38\uc758\ud558\uc138\uc694(D)";
            break;
        case -268435442:
            resMsg = "\uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694 (E)";
            break;
        case -268435439:
            resMsg = "\ub2e8\ub9d0\uc758 \uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.(11)";
            break;
        case -268435438:
            resMsg = "\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158\uc758 \uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \uace0\uac1d\uc13c\ud130(019114)\ub85c\t\ubb38\uc758\ud558\uc138\uc694(12)";
            break;
        case -268435437:
            resMsg = "\uc11c\ube44\uc2a4 \uc5f0\uacb0\uc774 \uc5b4\ub835\uc2b5\ub2c8\ub2e4. \ub124\ud2b8\uc6cc\ud06c \uc124\uc815\uc744 WiFi \ub610\ub294 3G\ub85c \uc124\uc815\ud558\uc2dc\uace0 \uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694(13)";
            break;
        case -268435436:
            resMsg = "\uc0ac\uc6a9\uad8c\ud55c\uc744 \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ud734\ub300\ud3f0\uc758 \ucee8\ud150\uce20\uad00\ub9ac\uc790->\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158 \uba54\ub274\uc5d0\uc11c com.lgt.arm\uc744 \ub2e4\uc2dc \uc124\uce58\ud574 \uc8fc\uc138\uc694(14)";
            break;
        // Any code not listed gets a generic message, and the same failure handling follows.
        default:
            resMsg = "\uc608\uc0c1\uce58 \ubabb\ud55c \uc624\ub958\uc785\ub2c8\ub2e4. \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.";
            break;
        }	
        // This runs for every non-success code too, so the native side is started before the exit
        // dialog appears.
        m_ics.m_native.startClet(m_ics.m_scrbuf, m_ics.m_scrbuf, m_ics.m_nScreenBufferWidth, m_ics.m_nScreenBufferHeight);
        if(res != 1)		// authentication failed
        {
            // Static flag set on the activity class, so it is visible outside this object.
            Chroisen2Activity.DRM_ERROR = true;
            m_ics.ExitDialog(resMsg);
        }
        releaseService();
    }
	
	/**
	 * LgIAbLib Listener
	 */
	private OnClientListener mClientListener = new OnClientListener() {		
		@Override
		public void lguIABonItemUseQuery(UseItemInfo useItem) {
		}
		
		// The only callback with an effect. It reports the m_winecode from the latest popupDlg, so
		// a second popupDlg before completion changes which code is charged.
		@Override
		public void lguIABonItemPurchaseComplete() {
			Logger.i("onItemPurchaseComplete!!");
			m_ics.m_native.charge(true, m_winecode);
		}
		
		@Override
		public void lguIABonItemAuthInfo(ProductItemInfo productItem) {	
		}
		
		@Override
		public boolean lguIABonItemQueryComplete() {
			Logger.i("onItemQueryComplete!!");
			return true;
		}

		@Override
		public void lguIABonError(int errorCode, int errorSubCode) {
		}

		@Override
		public void lguIABonWholeQuery(List<ProductItemInfo> productList) {
			Logger.i("onWholeQuery!!");
		}

		@Override
		public void lguIABonDlgPurchaseCancel() {
		}

		@Override
		public void lguIABonDlgClick() {
		}
		
	};
}
