/*
 * Base of every test class. Before each test it stores the phone's screen brightness, then builds
 * Chroisen2Activity through create, start, resume and window focus, leaving controller and game to
 * the subclass. After each test it stops the view's timer and resets the static flags: DRM_ERROR
 * and the three store classes' paid switches. Being static, these would otherwise carry into the
 * next test. The helpers read what the engine logged under the testnative tag, so tests check
 * engine calls line by line, and await polls for work done on other threads.
 */
package com.tellerex.chroisen2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.feelingk.iap.IAPActivity;
import com.feelingk.lguiab.LguIAPLib;
import com.kt.olleh.inapp.KTInAppActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The game started as Android starts it: create, start, resume and window focus. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/** The phone's own brightness setting when the game starts. */
	protected static final int PHONE_BRIGHTNESS = 120;

	/**
	 * Kept so that tests can drive later lifecycle steps (focus change, pause, resume) on the same
	 * activity.
	 */
	protected ActivityController<Chroisen2Activity> controller;
	protected Chroisen2Activity game;

	@Before
	public void startGame() {
		// Cleared first so that counts such as engineCount("startClet 853x480") start from this
		// test's own startup.
		ShadowLog.clear();
		// Written before the activity is built, so its start sees this value. ScreenTest checks
		// that this value is put back on exit and on pause.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, PHONE_BRIGHTNESS);
		// setup() does not give window focus. The game reacts to focus (ScreenTest stops and
		// restarts its timer on it), so focus is given here as Android would give it.
		controller = Robolectric.buildActivity(Chroisen2Activity.class).setup().windowFocusChanged(true);
		game = controller.get();
	}

	@After
	public void stopGame() {
		// The view's java.util.Timer ticks on its own thread and would otherwise keep calling the
		// engine into the next test.
		game.m_view.cancelTimer();
		// Static and shared by every activity in the JVM. It is reset so that one test's licence
		// failure or paid purchase never reaches the next.
		Chroisen2Activity.DRM_ERROR = false;
		IAPActivity.setPaid(false);
		KTInAppActivity.setPaid(false);
		LguIAPLib.setPaid(false);
	}

	/** What was logged under tag, one line a call. */
	protected static List<String> log(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	/** What reached the engine stand-in. */
	protected static List<String> engineLog() {
		return log("testnative");
	}

	/** How often the engine has logged line. */
	protected static long engineCount(String line) {
		// Counts exact matches only. After a second engine start, engineCount("startClet 853x480")
		// is 2.
		return engineLog().stream().filter(line::equals).count();
	}

	/** How often the timer has ticked. */
	protected static long ticks() {
		return engineCount("timerCallback");
	}

	/** Waits up to five seconds for done; says whether it came. */
	protected static boolean await(BooleanSupplier done) throws InterruptedException {
		// 100 polls of 50 ms make the five seconds. The final check catches a result that arrives
		// during the last sleep.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		return done.getAsBoolean();
	}

	protected static int systemBrightness() {
		// Gives -1 when no brightness value has been stored.
		return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, -1);
	}

	protected static void idleMainLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
