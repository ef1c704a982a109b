package com.tellerex.chroisen2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.feelingk.iap.IAPActivity;
import com.feelingk.lguiab.LguIAPLib;
import com.kt.olleh.inapp.KTInAppActivity;

import java.util.ArrayList;
import java.util.List;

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

	protected ActivityController<Chroisen2Activity> controller;
	protected Chroisen2Activity game;

	@Before
	public void startGame() {
		ShadowLog.clear();
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, PHONE_BRIGHTNESS);
		controller = Robolectric.buildActivity(Chroisen2Activity.class).setup().windowFocusChanged(true);
		game = controller.get();
	}

	@After
	public void stopGame() {
		game.m_view.cancelTimer();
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

	/** Waits up to five seconds for the engine to log line. */
	protected static boolean awaitEngine(String line) throws InterruptedException {
		for (int i = 0; i < 100 && !engineLog().contains(line); i++)
			Thread.sleep(50);
		return engineLog().contains(line);
	}

	/** Waits up to five seconds for the timer to have ticked count times; says whether it has. */
	protected static boolean awaitTicks(int count) throws InterruptedException {
		for (int i = 0; i < 100 && engineLog().stream().filter("timerCallback"::equals).count() < count; i++)
			Thread.sleep(50);
		return engineLog().stream().filter("timerCallback"::equals).count() >= count;
	}

	protected static int systemBrightness() {
		return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, -1);
	}

	protected static void idleMainLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
