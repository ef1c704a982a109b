/*
 * Drives purchases through the three store classes the game uses: Native.buyItem reaches
 * IAPActivity, m_Ollehstore reaches KTInAppActivity and NetOzstore reaches LguIAPLib. It also
 * drives the licence checks, reading results from the engine's charge lines. The store classes
 * answer on the main looper after the call returns, so each check idles the looper first. setPaid
 * switches answers to paid for the rest of a test, and GameTest.stopGame switches them back.
 */
package com.tellerex.chroisen2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.feelingk.iap.IAPActivity;
import com.feelingk.lguiab.LguIAPLib;
import com.kt.olleh.inapp.KTInAppActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Purchases and licence checks through the store clients, on the store stand-ins. */
public class StoreTest extends GameTest {
	@Test
	public void buyItemChargesEngineAsTheTStoreAnswers() {
		// Unpaid: the engine is charged "0 0", but only once the posted answer is delivered by
		// idling.
		game.m_native.buyItem("0000000001", 1000, 501, 1);
		assertFalse(engineLog().contains("charge 0 0"));
		idleMainLooper();
		assertTrue(engineLog().contains("charge 0 0"));

		IAPActivity.setPaid(true);
		game.m_native.buyItem("0000000002", 3000, 502, 3);
		idleMainLooper();
		// Paid: the engine gets charge 1 with buyItem's third argument, 502.
		assertTrue(engineLog().contains("charge 1 502"));
	}

	@Test
	public void ollehPurchaseChargesEngineOnlyWhenPaid() {
		// On a paid answer, m_winecode is what the engine is charged with (charge 1 7).
		game.m_Ollehstore.m_winecode = 7;
		game.m_Ollehstore.Purchase_KT("item7");
		idleMainLooper();
		// Only the unpaid request is logged so far. The item code is passed to purchase unchanged.
		assertEquals(Arrays.asList("purchase YOUR_KT_AID_PAY item7"), log("KTInAppActivity"));
		assertFalse(engineLog().stream().anyMatch(line -> line.startsWith("charge")));

		KTInAppActivity.setPaid(true);
		game.m_Ollehstore.Purchase_KT("item7");
		idleMainLooper();
		assertTrue(engineLog().contains("charge 1 7"));
	}

	@Test
	public void ozStoreAsksProductAtWinecodesPlace() {
		NetOzstore oz = new NetOzstore(game);
		oz.initService(Chroisen2Activity.AID);
		oz.popupDlg("a", 500, 1);
		oz.popupDlg("b", 0, 1);
		oz.popupDlg("c", 999, 1);
		idleMainLooper();
		// Three calls make only two purchase requests, because 500 and 999 map to product ids and
		// 0 to none. The first of the three LguIAPLib log lines is the init.
		assertEquals(Arrays.asList("lguIABpopPurchaseDlg Q02010131996 Q02D10132828",
				"lguIABpopPurchaseDlg Q02010131996 Q02D10132002"), log("LguIAPLib").subList(1, 3));
		assertEquals(3, log("LguIAPLib").size());
		assertFalse(engineLog().stream().anyMatch(line -> line.startsWith("charge")));

		LguIAPLib.setPaid(true);
		oz.popupDlg("a", 500, 1);
		idleMainLooper();
		// On a paid answer, the value given to popupDlg is what the engine is charged.
		assertTrue(engineLog().contains("charge 1 500"));
	}

	@Test
	public void tStoreLicenceRefusedEndsGame() {
		game.m_Tstore.runArmService();
		// The refusal sets DRM_ERROR and finishes the activity at once.
		assertTrue(Chroisen2Activity.DRM_ERROR);
		assertTrue(game.isFinishing());
	}

	@Test
	public void ozLicenceServiceCannotBeBoundImplicitly() {
		// runService reports false because the licence service is not bound through an implicit
		// intent.
		assertFalse(new NetOzstore(game).runService());
	}

	@Test
	public void ozLicenceRefusalStartsEngineAndShowsItsMessage() {
		// The result starts the engine a second time, so startClet is counted twice. This refusal
		// code also sets DRM_ERROR and shows a message.
		new NetOzstore(game).onArmResult(-268435447);
		assertEquals(2, engineCount("startClet 853x480"));
		assertTrue(Chroisen2Activity.DRM_ERROR);
		assertEquals("\uad6c\ub9e4\uc774\ub825\uc774 \ud655\uc778\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4. \uace0\uac1d\uc13c\ud130(019114)\ub85c \ubb38\uc758\ud558\uc138\uc694(9)",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void ozLicenceGrantedOnlyStartsEngine() {
		new NetOzstore(game).onArmResult(1);
		assertEquals(2, engineCount("startClet 853x480"));
		assertFalse(Chroisen2Activity.DRM_ERROR);
		// A granted result shows no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
