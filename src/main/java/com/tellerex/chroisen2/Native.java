/*
 * Bridges the Java side and the native testnative library. Java callers drive the game through
 * startClet, timerCallback, handleCletEvent, charge and litsenPacket, each wrapping a private
 * native method. The other public methods are called back from native code to play sounds, read
 * assets, change the timer, set brightness, return device data and use the network. startClet,
 * charge and litsenPacket take the activity semaphore themselves. timerCallback and
 * handleCletEvent rely on their callers in GameView already holding it. In this class nativerun
 * only affects logging.
 */
package com.tellerex.chroisen2;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.HashMap;

//
// 이 클래스는 c 코드와 인터페이스하기 위해 만들어졌습니다.
// 그러므로, 이 클래스 내에 모든 함수명은 바꾸시면 안됩니다.!!!!!!!
//
public class Native
{
	/**
	 * The library is loaded once when the class is first used, before any native method can be
	 * called.
	 */
	static
	{
		System.loadLibrary("testnative");
	}
	
    Chroisen2Activity m_game;
    int nativerun = 0; // 네이티브 함수 실행 중이면 1
    /**
     * Maps the three-digit names that native code passes to GamePlaySound onto raw resource ids.
     */
    HashMap<String, Integer> m_soundmap;
	public Native(Chroisen2Activity igame)
	{
		m_soundmap = new HashMap<String, Integer>();
						
		m_game = igame;		
		
		m_soundmap.put("000",R.raw.sound000);		// 보너스곡
		m_soundmap.put("001",R.raw.sound001);		// 게임곡
		m_soundmap.put("002",R.raw.sound002);		// 게임곡
		m_soundmap.put("003",R.raw.sound003);		// 게임곡
		m_soundmap.put("004",R.raw.sound004);		// 게임곡
		m_soundmap.put("005",R.raw.sound005);		// 게임곡
		m_soundmap.put("006",R.raw.sound006);		// 게임곡	
		m_soundmap.put("007",R.raw.sound007);		// 게임곡
		m_soundmap.put("008",R.raw.sound008);		// 게임곡
		m_soundmap.put("009",R.raw.sound009);		// 게임곡
		m_soundmap.put("010",R.raw.sound010);		// 게임곡
		m_soundmap.put("011",R.raw.sound011);		// 게임곡
		m_soundmap.put("012",R.raw.sound012);		// 게임곡
		m_soundmap.put("013",R.raw.sound013);		// 게임곡
		
		m_soundmap.put("101",R.raw.sound101);		// 효과음
		m_soundmap.put("102",R.raw.sound102);		// 효과음
		m_soundmap.put("103",R.raw.sound103);		// 효과음
		m_soundmap.put("104",R.raw.sound104);		// 효과음
		m_soundmap.put("105",R.raw.sound105);		// 효과음
		m_soundmap.put("107",R.raw.sound107);		// 효과음
		m_soundmap.put("108",R.raw.sound108);		// 효과음
		m_soundmap.put("109",R.raw.sound109);		// 효과음
		m_soundmap.put("110",R.raw.sound110);		// 효과음
		m_soundmap.put("111",R.raw.sound111);		// 효과음
		m_soundmap.put("112",R.raw.sound112);		// 효과음
		m_soundmap.put("113",R.raw.sound113);		// 효과음
		m_soundmap.put("114",R.raw.sound114);		// 효과음
		m_soundmap.put("115",R.raw.sound115);		// 효과음
		m_soundmap.put("116",R.raw.sound116);		// 효과음
		m_soundmap.put("117",R.raw.sound117);		// 효과음
		m_soundmap.put("119",R.raw.sound119);		// 효과음
		m_soundmap.put("120",R.raw.sound120);		// 효과음
		m_soundmap.put("121",R.raw.sound121);		// 효과음
		m_soundmap.put("122",R.raw.sound122);		// 효과음
		m_soundmap.put("123",R.raw.sound123);		// 효과음
		m_soundmap.put("124",R.raw.sound124);		// 효과음
		m_soundmap.put("125",R.raw.sound125);		// 효과음
		m_soundmap.put("131",R.raw.sound131);		// 효과음
		m_soundmap.put("133",R.raw.sound133);		// 효과음
		m_soundmap.put("134",R.raw.sound134);		// 효과음
		m_soundmap.put("140",R.raw.sound140);		// 효과음
				
		m_soundmap.put("151",R.raw.sound151);		// 효과음
		m_soundmap.put("152",R.raw.sound152);		// 효과음
		m_soundmap.put("153",R.raw.sound153);		// 효과음
		m_soundmap.put("154",R.raw.sound154);		// 효과음
		m_soundmap.put("155",R.raw.sound155);		// 효과음		    
	}

	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 기능 : 화면 버퍼에 대한 포인터와 폭과 높이를 넘겨서 네이티브 게임을 시작합니다.
	//
	public void startClet(short[] screenbuf, short[] scrbuf, int width, int height)
	{
		try {
			m_game.m_semaphore.acquire();
			
			nativerun = 1;
			// Width and height are packed into one int with width in the upper 16 bits: 320 by 480
			// gives (320 << 16) + 480 = 20972000. The semaphore stays held until startCletN
			// returns, so ticks and touches wait for it, and any exception is swallowed.
			startCletN(screenbuf, (width << 16) + height);
		} 
		catch (Exception e) {
		} 
		finally {
			m_game.m_semaphore.release();
			
			nativerun = 0;
		}					
	
	}

	private native void startCletN(short[] screenbuf, int size);

	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 기능 : Native 라이브러리에서 게임을 진행할수 있도록 Timer 에 대해서 Timer 를 돌립니다.
	//
	public void timerCallback()
	{ 		
		// No semaphore is taken here because GameTimerTask calls this while holding it.
		if ( nativerun == 1 )
			Log.i("C2","chroisen2 "+ "nativerun timerCallback call");
		
		timerCallbackN();
		
		if ( nativerun == 1 )
			Log.i("C2","chroisen2 "+ "nativerun timerCallback end");
	}

	private native void timerCallbackN();

	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 기능 : 터치이벤트 처리 
	//
	public void handleCletEvent(byte eventType, int x, int y)
	{
		// Called from GameView.onTouchEvent under the semaphore, with the event code that method
		// picks for a press, a release or a drag.
		handleCletEventN(eventType, x, y);
	}

	private native void handleCletEventN(byte eventType, int x, int y);

	public void charge(boolean bsuccess, int code)
	{
		try {
			m_game.m_semaphore.acquire();
			
			nativerun = 1;
			
			// The purchase result reaches native code as 1 for success and 0 for failure, with
			// code passed unchanged.
			if ( bsuccess == true )
				chargeN( 1 ,code);
			else
				chargeN( 0 ,code);
				
			
		} 
		catch (Exception e) {
		} 
		finally {
			m_game.m_semaphore.release();
			
			nativerun = 0;
		}		    	
	}
	
	private native void chargeN(int success, int winecode);
	/**
	 * Called on the network receive thread with a copy of the buffered bytes; the semaphore keeps
	 * the packet handler from running alongside a tick or a touch.
	 */
	public void litsenPacket(byte[] recvBuf, int recvLen)
	{
		try {
			m_game.m_semaphore.acquire();
			
			if ( nativerun == 1 )
				Log.i("C2","chroisen2 "+ "nativerun litsenPacket call");
			nativerun = 1;
			Log.i("C2","chroisen2 "+ "litsenPacket call" + recvLen);
			NetLitsenCallbackN(recvBuf, recvLen);
			Log.i("C2","chroisen2 "+ "litsenPacket end");
			
		} catch (Exception e) {
		} finally {
			
			m_game.m_semaphore.release();
			nativerun = 0;
		}
		 
	}	
	
	private native void NetLitsenCallbackN(byte[] recvBuf, int recvLen);
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 아이템 구매 팝업을 띄웁니다.
	//
	public void buyItem( String strItemCode, int price, int winecode ,int itemnum)
	{ 		
		Log.i("C2", "item_id:" + strItemCode + ", price:" + price);
		m_game.m_Tstore.popupDlg(strItemCode,winecode,itemnum);
	}
	

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 사운드 관련 라이브러리 
	// 
	//
	public void GamePlaySound( String filename, int repeat, int type )
	{
		// filename must be a key registered in the constructor; repeat 1 means loop, and any other
		// value plays once.
		if ( repeat == 1 )
			m_game.m_sound.PlaySound( m_soundmap.get(filename),true );
		else
			m_game.m_sound.PlaySound( m_soundmap.get(filename),false );
	}


	public void GameStopSound()
	{
		m_game.m_sound.StopSound();
	}

	public void GameVibrate( int level, int timeout )
	{
		// Vibrates for a fixed 200 ms when the activity has a vibrator, whatever level and timeout
		// are.
		if ( m_game.m_vibrator != null )
			m_game.m_vibrator.vibrate(200);
	}

	public long GetTime_MilliSec()
	{
		return System.currentTimeMillis();
	}


	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 리소스 얻어오는 함수입니다.
	//
    public int getResourceSize(String filename)
    {
    	AssetManager am = m_game.getAssets();
    	int nSize = 0;
    	
		try 
		{
	    	BufferedInputStream bis = new BufferedInputStream( am.open(filename) );
			
			if ( bis == null )
				return 0;
		
			// The size is the stream's available() count, and 0 is returned if opening or reading
			// the asset throws.
			nSize = bis.available() ;
			
			bis.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		return nSize;
    }
    
    public byte[] getResource(String filename)
    {
    	return getData( filename );
    }
    
    
	public byte[] getData( String filename )
	{

		AssetManager am = m_game.getAssets();
    	byte [] buffer = null;
		try 
		{
	    	BufferedInputStream bis = new BufferedInputStream( am.open(filename) );
			if ( bis != null ) {
				// The buffer is sized from available() and filled with one read; if the asset
				// cannot be opened, null is returned.
				buffer = new byte[bis.available()]; 
				bis.read(buffer);
				bis.close();
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		return buffer;
	}

	public void setTimer(int timeout)
	{
	    	// The timer is rebuilt only when the interval actually changes, so repeated calls with
	    	// the same value leave the schedule alone.
	    	if ( m_game.getInterval() != timeout ) {
			m_game.setInterval(timeout);
			m_game.m_view.resetTimer();
	    	}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	CLET 로부터 밝기의 상대적 증감 정도를 설정
	//
	public void setBrightnessRelativity(int val)
	{
		Log.i("C2","setBrightnessRelativity called. " + val);
		// Only the sign of val matters: positive sets 250, negative 50 and zero 150, and the
		// chosen value is also stored in current_brightness.
		if ( val > 0 ) {
			m_game.setBrightness(250);
			m_game.current_brightness = 250;
		}
		else if ( val < 0 ) {
			m_game.setBrightness(50);
			m_game.current_brightness = 50;
		}
		else {
			m_game.setBrightness(150);
			m_game.current_brightness = 150;
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 전화번호를 리턴하는 함수입니다.
	//
	public byte[] getPhoneNumber()
	{
		// Returns the activity's array itself, not a copy.
		return m_game.g_phoneNumber;
	}


	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 핸드폰 모델을 리턴해 주는 코드입니다.
	//
	public byte[] getPhoneModel()
	{
		return m_game.g_phoneModel;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//native network conected
	public int connect(){
		Log.i("C2","chroisen2 "+ "connect call");
    	// Returns NetConnect's result: 1 when connected and the receive thread is started, 0 on
    	// failure.
    	return m_game.m_network.NetConnect();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//native close
	public void close()
	{
		Log.i("C2","chroisen2 "+ "close call");
		m_game.m_network.NetClose();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//native send message
	public int sendmsg(byte[] mainbuffer, int len)
	{
		Log.i("C2","chroisen2 "+ "sendmsg call"+len);
		// Returns the number of bytes sent, or 0 if the write failed.
		return m_game.m_network.SendMsg(mainbuffer, len);
	}
}
