/*
 * Checks the view and activity around the engine. Each timer tick runs the engine and copies
 * m_scrbuf into m_screenBitmap, and Native.setTimer restarts the timer. Touches are scaled and
 * thinned out before reaching the engine. Window focus stops and restarts the timer and music,
 * back and menu open dialogs, and engine brightness is written to both the window and the system
 * setting. Dialog button presses idle the main looper, so the listener's work is done before the
 * asserts.
 */
package com.tellerex.chroisen2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.Timer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The screen's jobs: frame loop, touch, focus, keys, dialogs and brightness. */
public class ScreenTest extends GameTest {
	/**
	 * Pure red in 16-bit RGB565 (all five red bits set), which the ARGB bitmap shows as
	 * 0xffff0000.
	 */
	private static final short RED = (short) 0xf800;

	/**
	 * One single-pointer event at view coordinates, with down time, event time and meta state all
	 * 0.
	 */
	private void touch(int action, float x, float y) {
		game.m_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void press(AlertDialog dialog, int button) {
		// The dialog delivers the click to its listener through a message on the main looper, so
		// the looper is idled before the result is checked.
		dialog.getButton(button).performClick();
		idleMainLooper();
	}

	@Test
	public void eachTickRunsEngineAndShowsScreenBuffer() throws InterruptedException {
		// Waiting for a second tick shows that the frame loop repeats, not just that it started.
		assertTrue(await(() -> ticks() >= 2)); // a frame after the first one
		// A pixel written into the engine's buffer must reach the bitmap on a later tick, turning
		// red.
		game.m_scrbuf[0] = RED;
		assertTrue(await(() -> game.m_screenBitmap.getPixel(0, 0) == 0xffff0000));
	}

	@Test
	public void engineSetTimerRestartsTimerOnlyOnChange() {
		// The same interval keeps the same Timer object, while a new interval replaces it.
		Timer before = game.m_view.m_timer;
		game.m_native.setTimer(100);
		assertEquals(100, game.getInterval());
		assertNotSame(before, game.m_view.m_timer);
		Timer restarted = game.m_view.m_timer;
		game.m_native.setTimer(100);
		assertSame(restarted, game.m_view.m_timer);
	}

	@Test
	public void touchesReachEngineScaledOncePerTick() {
		// Stops the ticks, so that only the touches below add engine lines.
		game.m_view.cancelTimer();
		// Coordinates reach the engine at 2/3 of the view's: 300,150 becomes 200,100, and 309
		// becomes 206.
		touch(MotionEvent.ACTION_DOWN, 300, 150);
		touch(MotionEvent.ACTION_DOWN, 30, 15); // before the next tick: not sent
		touch(MotionEvent.ACTION_MOVE, 303, 153); // 450,225 -> 454,229: within 10
		touch(MotionEvent.ACTION_MOVE, 309, 150); // 463: more than 10
		touch(MotionEvent.ACTION_UP, 309, 150);
		// The list is cut from the first down, so lines logged earlier (startClet, earlier ticks)
		// don't matter. The engine gets 23, 25 and 24 for down, move and up.
		assertEquals(Arrays.asList("event 23 200 100", "event 25 206 100", "event 24 206 100"),
				engineLog().subList(engineLog().indexOf("event 23 200 100"), engineLog().size()));
	}

	@Test
	public void focusLossPausesTimerAndMusicUntilFocusReturns() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		game.m_native.GamePlaySound("003", 1, 0);
		controller.windowFocusChanged(false);
		// Losing focus sets both the view's timer and the music player to null.
		assertNull(game.m_view.m_timer);
		assertNull(game.m_sound.m_mediaPlayerBack);
		controller.windowFocusChanged(true);
		assertNotNull(game.m_view.m_timer);
		// The track id kept in m_soundIdBack is what lets the returning focus start the same track
		// again on a new player.
		assertEquals(R.raw.sound003, game.m_sound.m_soundIdBack);
		assertTrue(game.m_sound.m_mediaPlayerBack.isPlaying());
	}

	@Test
	public void backKeyAsksAndYesEndsGameWithPhoneBrightness() {
		// Back opens a confirmation dialog rather than leaving at once.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		// Leaving writes back the brightness the phone had when the game started.
		assertEquals(PHONE_BRIGHTNESS, systemBrightness());
	}

	@Test
	public void backKeyNoKeepsPlaying() {
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
		// After No, the timer is still set and the game goes on ticking.
		assertNotNull(game.m_view.m_timer);
	}

	@Test
	public void afterLicenceFailureKeysOfferOnlyExitAndTouchExits() {
		// Static, and set after startup, so only the key and touch handling see it. stopGame
		// resets it.
		Chroisen2Activity.DRM_ERROR = true;
		for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU}) {
			// Both keys return false and show a dialog whose No button is hidden, leaving exit as
			// the only choice.
			assertFalse(game.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("비정상 실행이 확인되어  게임을 종료합니다", shadowOf(dialog).getMessage());
			assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
			// Dismissed so that the next key's dialog is the latest one and is checked afresh.
			dialog.dismiss();
		}
		assertFalse(game.isFinishing());
		// With DRM_ERROR set, any touch finishes the activity.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		assertTrue(game.isFinishing());
	}

	@Test
	public void exitDialogStopsTimerAndOkExits() {
		game.ExitDialog("bye");
		// ExitDialog stops the timer as soon as it shows, before any button is pressed.
		assertNull(game.m_view.m_timer);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("bye", shadowOf(dialog).getMessage());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void armPopupCannotBeLeftButByOk() {
		// showDialog(1) takes its message from this static text, which is cleared again at the end
		// of the test.
		Chroisen2Activity.ARM_POPUP = "licence";
		game.showDialog(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("licence", shadowOf(dialog).getMessage());
		// Menu and search are consumed (true) by the dialog, so neither can close it.
		for (int key : new int[] {KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_SEARCH})
			assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		// A full back press, down then up, is given, and the looper idled so any cancel is
		// delivered. The dialog must still be showing.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idleMainLooper();
		assertTrue(dialog.isShowing());
		assertFalse(game.isFinishing());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		Chroisen2Activity.ARM_POPUP = "";
	}

	@Test
	public void engineBrightnessOnWindowAndSystemUntilPause() {
		assertEquals(PHONE_BRIGHTNESS, systemBrightness()); // the start keeps the phone's own
		// Each case is {engine value, expected level}: 1 gives 250, -1 gives 50 and 0 gives 150.
		// The window gets level/250, so 150 gives 0.6.
		int[][] cases = {{1, 250}, {-1, 50}, {0, 150}};
		for (int[] c : cases) {
			game.m_native.setBrightnessRelativity(c[0]);
			assertEquals(c[1] / 250f, game.getWindow().getAttributes().screenBrightness, 0.001f);
			assertEquals(c[1], systemBrightness());
		}
		// Pause writes the phone's own brightness back, and resume writes the engine's last level,
		// 150, again.
		controller.pause();
		assertEquals(PHONE_BRIGHTNESS, systemBrightness());
		controller.resume();
		assertEquals(150, systemBrightness());
	}
}
