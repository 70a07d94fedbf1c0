package com.ts.utility;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Holds the sounds for the game, and triggers playback
 */
public class aSounds {

	//Context from the calling activity	
	private static Context mContext;
	
	//The pool holding the loaded sound samples
	private static SoundPool soundPool;
	
	//Because of the above array being a load by INT we will need to store the SoundPool Integer
	//key and put it in a HASH MAP so we can remove (unload) and pause etc
	private static HashMap<Integer, Integer> soundPoolMap;

	private static AudioManager  mAudioManager;

	//The stream each index played last, which stop, pause and resume act on
	private static HashMap<Integer, Integer> streamMap = new HashMap<Integer, Integer>();

	/**
	 * All methods are static; the instance exists only through getInstance, and cleanup resets it.
	 */
	private aSounds(){}
	private static aSounds _instance = null; 

	public static synchronized aSounds getInstance(){ if (_instance == null){_instance = new aSounds();} return _instance; } 

	/**
	 * Must run before addSound or play; the pool plays at most 8 streams at once.
	 */
	public static void initSounds(Context theContext) {
		//Get the context
		mContext = theContext;
		       
        //Create sound pool
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        
        //Create map
        soundPoolMap = new HashMap<Integer, Integer>();
       
        //Load the sound effects
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.loadSoundEffects();
        
          
	}
	
	public static void addSound(int Index,int SoundID)
	{
		// Does nothing before initSounds. Loading is asynchronous, so a sound played right after
		// adding it may not be heard yet.
		if(soundPoolMap != null)
			soundPoolMap.put(Index, soundPool.load(mContext, SoundID, 1));
	}
	
	public static void loadSounds()
	{	
	}
	
	public static int playSound(int index , float speed)
	{
		int nRet = -1;
		
		if (soundPool != null)
		{        
	        
			//Get the volume of the current stream type
	        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	
	        //Calculate the ratio between max and current
	        streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	
	        if(soundPoolMap.containsKey(index)) {
	        	nRet = soundPool.play(soundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed);
	        	// Only the latest stream per index is kept, so stop, pause and resume reach only
	        	// the last playback.
	        	streamMap.put(index, nRet);
	        }
		}
		return nRet;
	}
	public static int playSoundLoop(int index , float speed)
	{
		int nRet = -1;
		if (soundPool != null)
		{             	
	        //Get the volume of the current stream type
	        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	
	        //A loop count of -1 repeats until stopped with stopSound
	        nRet = soundPool.play(soundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
	        streamMap.put(index, nRet);
		}
		return nRet;
	}
	
	public static void stopSound(int index)
	{
		if (streamMap.containsKey(index))
			soundPool.stop(streamMap.get(index));
	}
	
	public static void pauseSound(int index)
	{
		if (streamMap.containsKey(index))
			soundPool.pause(streamMap.get(index));
	}
	
	public static void resumeSound(int index)
	{
		if (streamMap.containsKey(index))
			soundPool.resume(streamMap.get(index));
	}
	
	public static void unloadSound(int index)
	{
		soundPool.unload(soundPoolMap.get(index));
	}
	
	public static void cleanup()
	{
		// After this, playSound and playSoundLoop return -1 until initSounds runs again.
		soundPool.release();
		soundPool = null;
		soundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
		_instance = null;
	}
	
	
}
