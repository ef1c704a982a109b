/*
 * Checks that the start builds an 853×480 bitmap and a screen buffer of the same size, filled with
 * 0xffff (white in RGB565). It also checks that the engine is started with that size, and that
 * after a few ticks the bitmap's last pixel shows opaque white.
 */
package com.tellerex.chroisen2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartupTest extends GameTest {
	@Test
	public void startsEngineOnWhiteScreenBuffer() throws InterruptedException {
		assertEquals(853, game.m_screenBitmap.getWidth());
		assertEquals(480, game.m_screenBitmap.getHeight());
		assertEquals(853 * 480, game.m_scrbuf.length);
		for (short pixel : game.m_scrbuf)
			assertEquals((short) 0xffff, pixel);
		assertTrue(engineLog().contains("startClet 853x480"));
		// Let the timer tick a few times, as the game runs.
		assertTrue(await(() -> ticks() >= 3));
		assertEquals(0xffffffff, game.m_screenBitmap.getPixel(852, 479));
	}
}
