package com.tellerex.chroisen2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.feelingk.iap.IAPActivity;

import org.junit.Test;

/** Purchases and licence checks through the store clients, on the store stand-ins. */
public class StoreTest extends GameTest {
	@Test
	public void buyItemChargesEngineAsTheTStoreAnswers() {
		game.m_native.buyItem("0000000001", 1000, 501, 1);
		assertFalse(engineLog().contains("charge 0 0"));
		idleMainLooper();
		assertTrue(engineLog().contains("charge 0 0"));

		IAPActivity.setPaid(true);
		game.m_native.buyItem("0000000002", 3000, 502, 3);
		idleMainLooper();
		assertTrue(engineLog().contains("charge 1 502"));
	}
}
