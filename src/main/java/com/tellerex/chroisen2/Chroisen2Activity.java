/*
 * Sets up a landscape, full-screen game screen. onCreate scales the display to a 480-row RGB_565
 * bitmap with a matching ShortBuffer, fills it white, and copies the line number and model name
 * into fixed 12-byte arrays. UpdateGame then copies the shared short array into the bitmap.
 * onWindowFocusChanged pauses or resumes the view timer and sound under a one-permit semaphore.
 * Brightness is read on create, applied on resume and restored on pause and exit. Key presses and
 * dialogs all end in ExitGame, which finishes the activity and starts a thread that watches the
 * process's importance.
 */
package com.tellerex.chroisen2;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.feelingk.iap.IAPActivity;

import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * 게임 액티비티 클래스.<br>
 * 화면 버퍼, GameView, Native, GameSound, GameNetWork, NetOllehstore 객체를 생성하고 관리한다.
 */
public class Chroisen2Activity extends IAPActivity {

	public static final boolean DRM = true;
	/**
	 * When true, onKeyDown answers BACK or MENU with a dialog whose only button calls ExitGame,
	 * instead of the usual exit prompt.
	 */
	public static boolean DRM_ERROR = false; // 비정상 구매 유무.

	public static final int PAYMENT_TYPE = 0;
	public static final int CARRIER = 1;

	// Android Mode Settings
	public final static int ANDROID = 0;
	public final static int ANDROID_FREE = 1;
	public final static int ANDROID_PREMIUM = 2;

	// Carrier Mode Settings
	public final static int SKT = 1;
	public final static int KT = 2;
	public final static int LGT = 3;

	/* 마켓별 AID / ARM ID */
	public static String SK_AID_FREE = "";
	public static String SK_AID_PAY = "YOUR_SK_AID_PAY";
	public static String SK_AID_PREMIUM = "";
	public static String KT_AID_FREE = "";
	public static String KT_AID_PAY = "YOUR_KT_AID_PAY";
	public static String KT_AID_PREMIUM = "";
	public static String LG_AID_FREE = "";
	public static String LG_AID_PAY = "YOUR_LG_AID_PAY";
	public static String LG_AID_PREMIUM = "";
	public static String LG_ARM_FREE = "";
	public static String LG_ARM_PAY = "YOUR_LG_ARM_PAY";
	public static String LG_ARM_PREMIUM = "";
	/**
	 * onCreate sets this from KT_AID_PAY, while initClass passes SK_AID_PAY straight to the T
	 * store service.
	 */
	public static String AID = "";
	public static String ARMID = "";
	/**
	 * Message shown by the dialog that onCreateDialog builds.
	 */
	public static String ARM_POPUP = "";

	public static int m_nTouchAble;
	public static int m_nScreenWidth = 0;
	public static int m_nScreenHeight = 0;
	public static int m_nScreenBufferWidth = 0;
	public static int m_nScreenBufferHeight = 0;
	public static int m_nLastTouchX = 0;
	public static int m_nLastTouchY = 0;
	/**
	 * Ratio of the 480-row buffer to the display height; the buffer width is the display width
	 * times this ratio.
	 */
	public static float m_fScale;

	public static int MAX_PHONE_MODEL = 12;
	public static int MAX_PHONE_NO = 12;

	public int current_brightness;
	public int original_brightness;
	public MyLayoutChangeListener m_LCL;
	public NetOllehstore m_Ollehstore;
	public NetOzstore m_Ozstore;
	public NetTstore m_Tstore;
	public Canvas m_canvas;
	public Handler m_handler;
	/**
	 * onCreate passes 62, which the code's note ties to 16 frames per second (1000 / 62 ≈ 16).
	 */
	private int m_nInterval;
	public Native m_native;
	public GameNetWork m_network;
	/**
	 * Backing array of m_screenbuffer, so pixels written here reach the bitmap on the next
	 * UpdateGame.
	 */
	public short[] m_scrbuf;
	public Bitmap m_screenBitmap;
	public ShortBuffer m_screenbuffer;
	public Semaphore m_semaphore;
	public GameSound m_sound;
	public Vibrator m_vibrator;
	public GameView m_view;
	public Rect rcScreen;
	/**
	 * Zero-filled before the copy; a longer model name is cut to 12 bytes.
	 */
	public byte[] g_phoneModel = new byte[Chroisen2Activity.MAX_PHONE_MODEL];
	/**
	 * Starts as 12 zero bytes; a number longer than that is cut to fit.
	 */
	public byte[] g_phoneNumber = new byte[Chroisen2Activity.MAX_PHONE_NO];

	/**
	 * get Interval
	 * 
	 * @param none
	 * @return timer interval
	 */
	public long getInterval() {
		return m_nInterval;
	}

	/**
	 * setInterval
	 * 
	 * @param timerInterval
	 *            timer interval
	 * @return none
	 */
	public void setInterval(int timerInterval) {
		Log.i("C2", "setInterval called.");
		m_nInterval = timerInterval;
	}

	/**
	 * ShowToast : 아무 동작도 하지 않는다.
	 * 
	 * @param context
	 *            : 액티비티 정보, strOut : 출력할 메시지
	 * @return 없음
	 */
	public void ShowToast(Context context, String strOut) {
	}

	public void UpdateGame() {
		// copyPixelsFromBuffer reads from the current position and advances it, so without the
		// rewind a second call would start at the buffer's end.
		m_screenbuffer.rewind();
		m_screenBitmap.copyPixelsFromBuffer(m_screenbuffer);
	}

	@Override
	/**
	 * 화면, 밝기, 화면 버퍼, 단말 정보 초기화
	 * 
	 * @param bundle
	 * 
	 * @return 없음
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Loading
		setContentView(R.layout.main);
		// Brightness
		try {
			// If this read fails, both brightness fields stay 0, and later setBrightness calls
			// apply 0.
			original_brightness = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
			current_brightness = original_brightness;
			Log.i("C2", "chroisen2 brightness = " + original_brightness);
		} catch (Exception ex) {
			Log.i("exception : ", "not found SCREEN_BRIGHTNESS setting value");
		}

		m_nTouchAble = 0x01;
		// A single permit lets only one holder at a time switch the timer and sound.
		m_semaphore = new Semaphore(1);
		m_view = new GameView(this, null);
		// Replaces the layout set just above with the game view, which then gets a reference back
		// to this activity.
		setContentView(m_view);
		m_view.setApplication(this);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		m_nScreenWidth = displayMetrics.widthPixels;
		m_nScreenHeight = displayMetrics.heightPixels;
		// Example: a 1280x720 display gives m_fScale = 480 / 720 ≈ 0.667.
		if (m_nScreenHeight != 480) {
			m_fScale = 480.0f / m_nScreenHeight;

		} else
			m_fScale = 1.0f;

		m_nScreenBufferHeight = 480;
		// Continuing the example: (int)(1280 * 0.667) = 853, so the buffer is 853x480.
		m_nScreenBufferWidth = (int) (m_nScreenWidth * m_fScale);
		rcScreen = new Rect(0, 0, m_nScreenBufferWidth, m_nScreenBufferHeight);

		m_handler = new Handler();

		AID = KT_AID_PAY;
		// Must run before m_Ollehstore.InitKaf at the end of onCreate, because it creates that
		// object.
		initClass();
		setInterval(62); // 16fps(frame per second)
		// Screen size
		m_screenBitmap = Bitmap.createBitmap(m_nScreenBufferWidth,
				m_nScreenBufferHeight, Bitmap.Config.RGB_565);
		m_nLastTouchX = 0;
		m_nLastTouchY = 0;
		// One short per pixel matches RGB_565's two bytes per pixel; copyPixelsToBuffer throws if
		// the buffer is smaller than the bitmap.
		m_screenbuffer = ShortBuffer.allocate(m_nScreenBufferWidth
				* m_nScreenBufferHeight);
		((Buffer) m_screenbuffer).rewind();
		m_screenBitmap.copyPixelsToBuffer(m_screenbuffer);
		((Buffer) m_screenbuffer).rewind();
		m_scrbuf = m_screenbuffer.array();
		m_vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		for (int y = 0; y < m_nScreenBufferHeight; ++y) {
			for (int x = 0; x < m_nScreenBufferWidth; ++x) {
				// 0xffff is white in RGB_565.
				m_scrbuf[m_nScreenBufferWidth * y + x] = (short) 0xffff;// 흰색
			}
		}// clear
		// phonenum
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getLine1Number can return null when no number is known; a fixed 11-digit default is then
		// used.
		if (tm.getLine1Number() == null) {
			System.arraycopy("01012345678".getBytes(), 0, g_phoneNumber, 0, 11);
		} else {
			Log.i("g_phoneNumber=>", tm.getLine1Number());
			// A country prefix is turned into a leading zero, e.g. "+8210…" becomes "010…".
			String strTmp = tm.getLine1Number().replace("+82", "0");
			Log.i("strTmp=>", strTmp);
			byte[] numberBytes = strTmp.getBytes();
			System.arraycopy(numberBytes, 0, g_phoneNumber, 0,
					Math.min(numberBytes.length, g_phoneNumber.length));
		}

		// phone model
		Arrays.fill(g_phoneModel, (byte) 0);
		String phoneModel = Build.MODEL;
		Log.d("g_phoneModel=>", phoneModel);
		// e.g. "Model X 2" becomes "Model_X_2".
		phoneModel = phoneModel.replaceAll(" ", "_");
		byte[] modelBytes = phoneModel.getBytes();
		System.arraycopy(modelBytes, 0, g_phoneModel, 0,
				Math.min(modelBytes.length, g_phoneModel.length));
		System.loadLibrary("testnative");
		m_Ollehstore.InitKaf();
	}

	/**
	 * The T store service starts here with SK_AID_PAY, whatever value AID holds.
	 */
	private void initClass() {
		m_native = new Native(this);
		m_sound = new GameSound(this);
		m_network = new GameNetWork(this);
		m_Ollehstore = new NetOllehstore(this);
		m_Tstore = new NetTstore(this);
		m_Tstore.initService(SK_AID_PAY);
	}

	/**
	 * 키 입력 처리
	 * 
	 * @param KeyEvent
	 *            키입력 정보
	 * @return 처리 결과
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays false when a dialog is shown; only keys that match neither branch go to the
		// superclass.
		boolean ret = false;

		// DRM_ERROR is tested first, so BACK shows the termination dialog rather than the exit
		// prompt when it is set.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
				&& DRM_ERROR) {
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setMessage("비정상 실행이 확인되어  게임을 종료합니다");
			bld.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ExitGame(0);
				}
			});
			AlertDialog alert = bld.create();
			alert.setTitle("ALERT");
			alert.show();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setMessage("저장하지 않은 데이터는 손실됩니다. 게임을 종료하시겠습니까?");

			bld.setPositiveButton("예", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ExitGame(0);
				}
			});
			bld.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only closes the prompt; the game keeps running.
					dialog.cancel();
				}
			});
			AlertDialog alert = bld.create();
			alert.setTitle("게임종료");
			alert.show();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void setBrightness(int brightness) {
		// Clamps to 0..250 and maps that range onto the window's 0..1 scale, e.g. 125 gives 0.5.
		// The value is also written to the system setting.
		if (brightness < 0)
			brightness = 0;
		else if (brightness > 250)
			brightness = 250;
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.screenBrightness = brightness / (float) 250;
		layout.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().setAttributes(layout);
		Log.i("C2", "Brightness" + original_brightness);
		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

	/**
	 * onPause
	 * 
	 * @param none
	 * @return none
	 */
	@Override
	public void onPause() {
		Log.i("C2", "onPause called");
		super.onPause();
		// 런 쓰레드 종료를 대기
		while (true) {
			try {
				m_thread.join();
				break;
			} catch (InterruptedException e) {

			}
		}
		setBrightness(original_brightness);
	}

	/**
	 * onResume
	 * 
	 * @param none
	 * @return none
	 */
	@Override
	public void onResume() {
		Log.i("C2", "onResume called");
		super.onResume();
		// Reapplies the level read in onCreate.
		setBrightness(current_brightness);
		running = true;
		// A new thread is created on each resume, so the join in the following onPause has a
		// thread to wait on.
		m_thread = new Thread();
		m_thread.start();
	}

	volatile boolean running = false;
	public Thread m_thread = null;

	@Override
	/**
	 * 포커스 변화에 따라 타이머와 사운드를 재개 / 일시 중지한다.
	 * 
	 * @param 
	 * @return none
	 */
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Log.i("C2", "onWindowFocusChanged hasFocus:" + hasWindowFocus);
		super.onWindowFocusChanged(hasWindowFocus);

		try {
			// The finally block releases the permit whichever branch runs and even if a call
			// throws.
			m_semaphore.acquire();
			if (hasWindowFocus) {
				// Gaining focus restarts the timer and sound; losing it stops both.
				m_view.resetTimer();
				m_sound.ResumeSound();
			} else {
				m_view.cancelTimer();
				m_sound.PauseSound();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m_semaphore.release();
		}
	}

	public void ExitGame(int all) {
		// The activity is finished first, then the original brightness is written back before the
		// watcher thread starts.
		finish();
		setBrightness(original_brightness);
		System.gc();
		// 프로세스가 백그라운드로 내려가면 패키지를 재시작(종료)한다.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ActivityManager am = (ActivityManager) Chroisen2Activity.this
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> infoList;
				String packageName = Chroisen2Activity.this
						.getApplicationInfo().processName;
				// Each break leaves only the for loop; the while loop then fetches the process
				// list again.
				while (true) {
					infoList = am.getRunningAppProcesses();
					for (ActivityManager.RunningAppProcessInfo i : infoList) {
						if (i.processName.equals(packageName)) {

							// Higher importance numbers mean less important, so this matches
							// background and any less important state.
							if (i.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {

								am.restartPackage(Chroisen2Activity.this
										.getPackageName());
								break;
							}
							Thread.yield();
							break;
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 메시지를 띄우고 확인 시 게임을 종료한다.
	 * 
	 * @param none
	 * @return none
	 */
	public void ExitDialog(String strText) {
		// Stops the view timer so the game does not advance while the message is shown.
		m_view.cancelTimer();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(strText);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				ExitGame(0);
			}
		});
		AlertDialog alert = builder.create();

		alert.setTitle("Chroisen2");
		alert.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so every id gets the same non-cancelable dialog showing ARM_POPUP.
		return new AlertDialog.Builder(this)
				.setMessage(ARM_POPUP)
				.setCancelable(false)
				.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,     int whichButton) {
								ExitGame(0);
								finish();
							}
						})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// MENU and SEARCH are consumed here; other keys fall through, and BACK
						// cannot dismiss the dialog because it is not cancelable.
						if (keyCode == KeyEvent.KEYCODE_MENU
								|| keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true;
						}
						return false;
					}
				}).create();
	}// onCreateDialog

}// Chroisen2Activity
