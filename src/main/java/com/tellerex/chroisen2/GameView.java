/*
 * Draws the game screen and forwards touches to the native layer. A Timer runs GameTimerTask every
 * getInterval() milliseconds. Under the activity semaphore it re-enables touch and advances the
 * native game, then copies m_screenBitmap to the surface, stretched when m_fScale is not 1.0.
 * onTouchEvent takes the same semaphore, so touch handling and game ticks never run native code at
 * once. setApplication must be called before the timer starts or a touch arrives, because both use
 * m_game.
 */
package com.tellerex.chroisen2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;
import java.util.TimerTask;

public class GameView extends SurfaceView implements SurfaceHolder.Callback
{
	private Chroisen2Activity m_game;
	public SurfaceHolder m_surfaceHolder;

	public GameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_surfaceHolder = getHolder();
		m_surfaceHolder.addCallback(this);
		setFocusable(true);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{	
		// 암호체크 
		if(Chroisen2Activity.DRM_ERROR == true)
			m_game.ExitGame(0);
				
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		
		try
		{
			m_game.m_semaphore.acquire();
			int ev = event.getAction();
			// A press is sent only when m_nTouchAble is 1, and sending it clears the flag. The
			// timer task sets it back to 1 each tick, so at most one press is forwarded per tick.
			if(ev == MotionEvent.ACTION_DOWN && Chroisen2Activity.m_nTouchAble == 1)
			{
				Log.i("C2","Touch Press");
				
				// The native layer gets coordinates multiplied by m_fScale, while the stored last
				// touch is divided by it; with m_fScale 0.5 and x 100 it receives 50 and stores
				// 200.
				m_game.m_native.handleCletEvent((byte) 23,(int)(x * Chroisen2Activity.m_fScale) ,(int)(y * Chroisen2Activity.m_fScale));
				Chroisen2Activity.m_nLastTouchX = (int) (x / Chroisen2Activity.m_fScale);
				Chroisen2Activity.m_nLastTouchY = (int) (y / Chroisen2Activity.m_fScale);
				
				Chroisen2Activity.m_nTouchAble = 0;
			}
			else if(ev == MotionEvent.ACTION_UP)
			{
				Log.i("C2","Touch Up");
				
				m_game.m_native.handleCletEvent((byte) 24,(int)(x * Chroisen2Activity.m_fScale) ,(int)(y * Chroisen2Activity.m_fScale));
				Chroisen2Activity.m_nLastTouchX = 0;
				Chroisen2Activity.m_nLastTouchY = 0;
			}
			else if(ev == MotionEvent.ACTION_MOVE)
			{
				int tempx = (int)(x / Chroisen2Activity.m_fScale);
				int tempy = (int)(y / Chroisen2Activity.m_fScale);
				
				// A drag is forwarded only after the finger moves more than 10 units on either
				// axis from the last stored point, in divided coordinates. That point then becomes
				// the new reference.
				if(Chroisen2Activity.m_nLastTouchX + 10 < tempx || 
				   Chroisen2Activity.m_nLastTouchX - 10 > tempx|| 
				   Chroisen2Activity.m_nLastTouchY + 10 < tempy||
				   Chroisen2Activity.m_nLastTouchY - 10  > tempy
				) {
					Log.i("C2","Touch Drag Real " + x + " " + y);
					
					m_game.m_native.handleCletEvent((byte) 25,(int)(x * Chroisen2Activity.m_fScale) ,(int)(y * Chroisen2Activity.m_fScale));
					Chroisen2Activity.m_nLastTouchX = (int) (x / Chroisen2Activity.m_fScale);
					Chroisen2Activity.m_nLastTouchY = (int) (y / Chroisen2Activity.m_fScale);
				}
			}
		}
		catch(Exception e)
		{
			return true;
		}
		finally
		{
			m_game.m_semaphore.release();
		}

		return true;
	}
	
	public Timer m_timer;
	public GameTimerTask m_timerTask;

	public void resetTimer() {
		cancelTimer();
		setTimer();
	}
	
	public void setTimer(){
		m_timer = new Timer();
		m_timerTask = new GameTimerTask();
		// The first run comes after one interval and then repeats at that interval.
		m_timer.schedule(m_timerTask,m_game.getInterval(), m_game.getInterval());
	}

	/**
	 * Both the Timer and its task are cancelled and dropped so setTimer can create fresh ones,
	 * since a cancelled Timer cannot be rescheduled.
	 */
	public void cancelTimer(){

		if (m_timer != null){
			m_timer.cancel();
		}
		m_timer = null;

		if (m_timerTask != null){
			m_timerTask.cancel();
		}
		m_timerTask = null;
		
	}
	
	public void setApplication(Chroisen2Activity game)
	{
		m_game = game;
	}
	

	class GameTimerTask extends TimerTask
	{
		public void run()
		{
			try {
				m_game.m_semaphore.acquire();
				Chroisen2Activity.m_nTouchAble = 1;
				ProcessGame();
			} 
			catch (Exception e) {
				e.printStackTrace();
			} 
			finally {
				m_game.m_semaphore.release();
			}
		
			// Drawing happens after the semaphore is released; lockCanvas returns null while no
			// surface exists, and that frame is skipped.
			Canvas canvas = null;
			if ((canvas = m_surfaceHolder.lockCanvas(null)) != null) 
			{
				synchronized (m_surfaceHolder)
				{									
					if ( Chroisen2Activity.m_fScale != 1.0 ) {
						Rect src = new Rect(0,0,Chroisen2Activity.m_nScreenBufferWidth,Chroisen2Activity.m_nScreenBufferHeight);
						Rect dst = new Rect(0,0,Chroisen2Activity.m_nScreenWidth,Chroisen2Activity.m_nScreenHeight);
						canvas.drawBitmap(m_game.m_screenBitmap, src, dst, null);
					}
					else {
						canvas.drawBitmap(m_game.m_screenBitmap, 0, 0, null);
					}
				}
			}
			
			if ( canvas != null ) {
				m_surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}

		void ProcessGame()
		{
			m_game.m_native.timerCallback();
			m_game.UpdateGame();
		}
   
    };

}
