/*
 * Plays background music and sound effects for the game. Resource ids from R.raw.sound000 to
 * R.raw.sound013 go to a single MediaPlayer, which is replaced on every play. Any other id is
 * loaded once into a SoundPool and played as an effect. The last background id is kept so
 * PauseSound and ResumeSound can stop and restart it, and StopSound clears it so a later resume
 * does nothing.
 */
package com.tellerex.chroisen2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class GameSound implements MediaPlayer.OnCompletionListener
{
	MediaPlayer m_mediaPlayerBack; 
	int m_soundIdBack = 0;
	boolean m_repeat;
	float m_fVolume;
	HashMap<Integer, String> resources;

    SoundPool m_soundPool;
    HashMap<Integer, Integer> m_soundPoolMap;
    HashMap<Integer, Integer> m_streamIds = new HashMap<Integer, Integer>();	// 효과음 리소스 id 별 마지막 재생 stream id
    AudioManager  m_audioManager; 
    Context m_context;
    
	Chroisen2Activity m_game;	

	public GameSound(Chroisen2Activity igame)
	{
		m_game = igame;
		m_context = m_game.getApplicationContext();
		// Up to 25 effect streams may play at once on the music stream.
		m_soundPool = new SoundPool(25, AudioManager.STREAM_MUSIC, 0);
		m_soundPoolMap = new HashMap<Integer, Integer>();
		m_audioManager = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public int m_nEffect = 0;
	/**
	 * Loads a resource into the SoundPool only the first time its index is seen and returns the
	 * cached pool id afterwards.
	 */
	public int addSound(int index,int SoundID)
	{
	    Integer idx = m_soundPoolMap.get(index);
	    if (idx == null) {
	        idx = m_soundPool.load(m_context, SoundID, 1); 
	        m_soundPoolMap.put(index, idx);
	    }		    
	    return idx;
	}

	@Override
	protected void finalize()
	{
		StopSound();
	}
	
	public void PlaySound(int sound_id,boolean repeat)
	{
   	

    	m_repeat = repeat;
 		// Volume is the current music level as a fraction of its maximum, so 9 of 15 gives 0.6;
 		// background music is then scaled again to 0.36.
 		float streamVolume = m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		streamVolume = streamVolume / m_audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
 		
		// 배경음 리소스 id 범위는 MediaPlayer 로, 그 외는 SoundPool 로 재생
		if ( sound_id >= R.raw.sound000 && sound_id <= R.raw.sound013 ) {
			StopSoundBack();
			m_soundIdBack = sound_id;
			m_mediaPlayerBack = MediaPlayer.create(m_game.getApplicationContext(), sound_id);
			if (m_mediaPlayerBack != null)
			{
				streamVolume *= 0.6;
				
		    	m_mediaPlayerBack.setLooping(m_repeat);
				m_mediaPlayerBack.setVolume(streamVolume, streamVolume);
				m_mediaPlayerBack.start();
			}			
		}
		else { 
			try {
					// Stopping the previous stream for the same effect keeps repeated triggers of
					// one sound from overlapping.
					Integer streamId = m_streamIds.get(sound_id);
					if (streamId != null)
						m_soundPool.stop(streamId);
					int idx = addSound(sound_id, sound_id);
					m_streamIds.put(sound_id, m_soundPool.play(idx, streamVolume, streamVolume, 1, 0, 1f));
					m_nEffect = sound_id;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void StopSoundBack()
	{	
		if(m_mediaPlayerBack != null)
		{
			try
			{							
				m_mediaPlayerBack.stop();
				m_mediaPlayerBack.release();	
				m_mediaPlayerBack = null;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}		
	}
	public void PauseSound()
	{
		StopSoundBack();
	}
	
	public void ResumeSound()
	{
		if ( m_soundIdBack != 0 ) {
			// Resumed music always loops, whatever repeat flag it was first played with.
			PlaySound(m_soundIdBack,true);
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
	}

	
	public void StopSound()
	{
		StopSoundBack();
		m_soundIdBack = 0;
	}	
}
