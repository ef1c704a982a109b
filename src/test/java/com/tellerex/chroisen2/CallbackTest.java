/*
 * Drives the callbacks the engine makes through Native on a Robolectric-built Chroisen2Activity
 * and checks their Java-side effects. GamePlaySound is checked against the MediaPlayer and
 * SoundPool in m_sound, and getResource and getResourceSize against packaged assets.
 * getPhoneNumber and getPhoneModel are checked against shadowed telephony and Build values, and
 * GameVibrate against the vibrator. Most tests reuse the activity from GameTest.startGame. The
 * phone tests build a second activity after setting the shadows, so the values are in place before
 * that activity's setup runs.
 */
package com.tellerex.chroisen2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The engine's callbacks through Native: sound, assets, phone data and vibration. */
public class CallbackTest extends GameTest {
	/**
	 * Expected content of the packaged asset test.txt, byte for byte and including the trailing
	 * newline, since both its length and its bytes are compared.
	 */
	private static final byte[] ASSET = "asset for Native.getResource\n".getBytes(StandardCharsets.US_ASCII);

	/**
	 * Pads the text with zeros or cuts it to size bytes. The phone getters are expected to return
	 * 12-byte buffers: bytes("LG_F100", 12) is seven ASCII bytes followed by five zero bytes.
	 */
	private static byte[] bytes(String text, int size) {
		return Arrays.copyOf(text.getBytes(StandardCharsets.US_ASCII), size);
	}

	/**
	 * The number may be null, meaning the phone reports no line number. The new activity is built
	 * only after both shadow values are set, so it reads them; the game from startGame keeps
	 * running beside it.
	 */
	private Chroisen2Activity startOnPhone(String number, String model) {
		ShadowTelephonyManager phone = shadowOf(game.getSystemService(android.telephony.TelephonyManager.class));
		phone.setLine1Number(number);
		ShadowBuild.setModel(model);
		return Robolectric.buildActivity(Chroisen2Activity.class).setup().get();
	}

	@Test
	public void musicLoopsAtSixtyPercentAndReplacesTheLast() {
		// Gives every data source a 1000 ms duration, so the shadow MediaPlayer has media info for
		// whatever track the game sets.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		game.m_sound.m_audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		// The music is expected at 60% of the stream's level: if the maximum were 15, then 0.6 ×
		// 10 / 15 = 0.4.
		float volume = 0.6f * 10 / game.m_sound.m_audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// A second argument of 1 makes the track loop. The later call with 0 gives a player that
		// does not loop.
		game.m_native.GamePlaySound("003", 1, 0);
		MediaPlayer first = game.m_sound.m_mediaPlayerBack;
		assertTrue(first.isPlaying());
		assertTrue(first.isLooping());
		assertEquals(volume, shadowOf(first).getLeftVolume(), 0.001f);

		// A new music track must end the previous player (END state) rather than play over it. It
		// also records its raw resource id in m_soundIdBack.
		game.m_native.GamePlaySound("005", 0, 0);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertFalse(game.m_sound.m_mediaPlayerBack.isLooping());
		assertEquals(R.raw.sound005, game.m_sound.m_soundIdBack);
	}

	@Test
	public void effectsPlayThroughSoundPool() {
		// This number is played through the SoundPool, so no music player is created.
		game.m_native.GamePlaySound("155", 0, 0);
		assertTrue(shadowOf(game.m_sound.m_soundPool).wasResourcePlayed(R.raw.sound155));
		assertNull(game.m_sound.m_mediaPlayerBack);
	}

	@Test
	public void stoppedMusicStaysStoppedAfterFocusReturns() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		game.m_native.GamePlaySound("001", 1, 0);
		// GameStopSound drops the player. The focus round trip must then not bring it back, unlike
		// ScreenTest's focus test, where music that was still playing resumes.
		game.m_native.GameStopSound();
		assertNull(game.m_sound.m_mediaPlayerBack);
		controller.windowFocusChanged(false).windowFocusChanged(true);
		assertNull(game.m_sound.m_mediaPlayerBack);
	}

	@Test
	public void assetsGiveLengthAndBytesOrNothing() {
		// A present asset gives its byte count and its bytes. An absent one gives 0 and null
		// rather than an exception.
		assertEquals(ASSET.length, game.m_native.getResourceSize("test.txt"));
		assertArrayEquals(ASSET, game.m_native.getResource("test.txt"));
		assertEquals(0, game.m_native.getResourceSize("missing.dat"));
		assertNull(game.m_native.getResource("missing.dat"));
	}

	@Test
	public void phoneWithoutNumberGivesDefaultNumberAndShortModel() {
		// With no line number, a fixed default number comes back. The model's space becomes an
		// underscore.
		Chroisen2Activity phone = startOnPhone(null, "LG F100");
		assertArrayEquals(bytes("01012345678", 12), phone.m_native.getPhoneNumber());
		assertArrayEquals(bytes("LG_F100", 12), phone.m_native.getPhoneModel());
	}

	@Test
	public void phoneNumberAndModelAreCutToTwelveBytes() {
		// The expected number matches replacing +82 with 0 and cutting to 12 bytes: 0101234567890
		// becomes 010123456789. The model's spaces become underscores and it is cut the same way,
		// giving Galaxy_Nexus.
		Chroisen2Activity phone = startOnPhone("+82101234567890", "Galaxy Nexus Prime");
		assertArrayEquals(bytes("010123456789", 12), phone.m_native.getPhoneNumber());
		assertArrayEquals(bytes("Galaxy_Nexus", 12), phone.m_native.getPhoneModel());
	}

	@Test
	public void vibrateRunsVibratorFor200ms() {
		// The 1000 passed here is not the duration: the vibrator is expected to run for 200 ms.
		game.m_native.GameVibrate(1, 1000);
		assertTrue(shadowOf(game.m_vibrator).isVibrating());
		assertEquals(200, shadowOf(game.m_vibrator).getMilliseconds());
	}
}
