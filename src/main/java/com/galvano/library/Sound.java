/*
 * Plays background music and short effects for the native layer, which is registered through
 * nativeSoundCallBack in Init and told through nativeSoundMusicEndCallBack when one-shot music
 * ends. Init must run first: it opens the expansion zip and creates the SoundPool and the
 * lazy-load map. Each sound is read from a plain file when one exists at the path, otherwise from
 * the expansion zip; music also accepts an "assets" prefix for APK assets. Effects from LoadEffect
 * load at once, while those from LoadDirectEffect(String) load on their first PlayEffect and are
 * started by the load-complete listener.
 */
package com.galvano.library;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.galvano.RuleTheSky.Debug;
import com.galvano.RuleTheSky.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Music plays through one MediaPlayer and effects through a SoundPool. An effect handle indexes
 * four parallel arrays: _effectID holds the sample ID (-1 unloaded), _effectPool the last stream
 * ID (0 none), _effectType how the sample was registered, and _effectStopped whether StopEffect
 * paused that stream.
 */
public class Sound{

	public static final int soundPoolCount = 4;
	public static final int EFFECT = 1;
	public static final int DIRECT_EFFECT = 2;
	public static final int _effectCount = 1024;
	private int[] _effectID = new int[_effectCount];
	private int[] _effectPool = new int[_effectCount];
	private int[] _effectType = new int[_effectCount];
	private boolean[] _effectStopped = new boolean[_effectCount];
    private MediaPlayer music;
    private SoundPool sounds;
    public Context _context;
    public float _masterVolume = 1.f;
    public float _musicVolume = 1.f;
    public float _effectVolume = 1.f;
    public boolean _pauseMusic = false;
    public int _currentEffectIndex = 0;
    HashMap<Integer, EffectInfo> _soundMap;
    private AudioManager _audioManager;
    private ZipResourceFile _zipFile;

    private class EffectInfo {
		private String _path;
		private boolean _loading;        	
		private int _loop;
    }
    
	public void Init(Context context)
	{
		_context = context;
		
		_zipFile = null;
		try
		{
		    // If the zip cannot be opened, _zipFile stays null, and later zip reads throw inside
		    // the callers' catch blocks, where the error is logged.
		    int obbVer = Main.getExpansionVersion(true);
		    int pathVer = Main.getExpansionVersion(false);
			_zipFile = APKExpansionSupport.getAPKExpansionZipFile(_context, obbVer, pathVer);
		} catch (IOException e)
		{
		    e.printStackTrace();
		}
		
		if(_zipFile == null)
		{
		    Debug.Log("_zipFile is error ");
		}
	
		_audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		nativeSoundCallBack();
		
		for(int i = 0; i < _effectCount; i++)
		{ 
			_effectID[i] = -1;
		}
		
		for(int i = 0; i < _effectCount; i++)
		{
			_effectPool[i] = 0;
		}
		
	    sounds = new SoundPool(soundPoolCount, AudioManager.STREAM_MUSIC, 0);
        sounds.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() 
        {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				
				// Samples from LoadEffect are only loaded here, never played. A sample whose index
				// is still in _soundMap was requested by PlayEffect, so it starts as soon as it is
				// ready, with the loop that PlayEffect asked for.
				for(int i = 0; i < _effectCount; i++)
				{
					if(sampleId == _effectID[i] && _effectType[i] == EFFECT)
					    return;						
				}
                             
				// Removing the entry and breaking at once means the loop never continues over a
				// map it has just changed.
				for(int j : _soundMap.keySet() )
				{		
					if(sampleId == _effectID[j] )
					{
						_effectPool[j] = sounds.play(_effectID[j], 
				    			_masterVolume*_effectVolume, _masterVolume*_effectVolume, 1, _soundMap.get(j)._loop, 1.0f);								
						_soundMap.remove(j);
						break;
					}
				}
			}
		});
   
        _soundMap = new HashMap<Integer, EffectInfo>();
		_soundMap.clear();     
	}
  
	
	/**
	 * Replaces any previous player, then prepares it synchronously, so the player is ready when
	 * this returns; on any error the message is logged and the unprepared player remains.
	 */
	public void LoadMusic(String filename) 
	{
		if ( music != null )
		{
			music.release();
			music = null;
	    }

		try
		{
			music = new MediaPlayer();
			
			File file = new File(filename);
			if(file.isFile()){
				FileInputStream fis = new FileInputStream(file);
				music.setDataSource(fis.getFD());
			}else{
				if (filename.startsWith("assets")){
					// Dropping seven characters strips the "assets" prefix and its separator, so
					// "assets/bgm.ogg" opens "bgm.ogg" from the APK assets.
					String fullNameAsset = filename.substring(7, filename.length());
					AssetFileDescriptor afd = _context.getAssets().openFd(fullNameAsset);
					music.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
				}else{
				  String fullNameAsset = filename;
				  
				  if(_zipFile != null){
				      Debug.Log("_zipFile is not null");
				  }
				  else{
				      Debug.Log("_zipFile is null");
				  }
				  
				  AssetFileDescriptor afd = _zipFile.getAssetFileDescriptor(fullNameAsset); 
				  
			      music.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
				 }
			}
			          
			          
			music.prepare();
		}catch (Exception e)
		{
			Debug.Log("LoadMusic error : "+filename+", "+e.getMessage());
		}
	}
	

	/**
	 * is_loop 0 plays once and any other value loops. An already playing track is left alone;
	 * otherwise playback rewinds to the start, so music paused by PauseMusic restarts from the
	 * beginning here.
	 */
	public void PlayMusic(int is_loop)		
	{
		if (music == null) { return; } 
		if ( music.isPlaying() ) { return; }
			
		float volume = _masterVolume*_musicVolume;	

		music.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) 
			{ 
				Log.d("kas", "sound Prepared");
				music.start();
			}
		}); 
		
		music.seekTo(0);      
		music.setVolume(volume, volume);
		music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override 
			public void onCompletion(MediaPlayer arg0) { 
				// MediaPlayer does not report completion while looping, so the native end callback
				// comes only from one-shot playback.
				MusicPlayEndCallback();
			}
		});

		if(is_loop == 0)
		{
			music.setLooping(false);
		}
		else
		{
			music.setLooping(true);
		}
		music.start();

	}
    
	public void StopMusic()
	{
		if(music == null) {return;}
		if(!music.isPlaying()) { return; }
		music.stop();
		// A stopped player must be prepared again before PlayMusic can seek or start it.
		try {
			music.prepare();
		} catch (Exception e) {
			Debug.Log("StopMusic prepare error : " + e.getMessage());
		}
    }

	public void PauseMusic() {
		if(music==null)
			return;

		// _pauseMusic records that this pause came from here, so ResumeMusic restarts only music
		// paused here and not music that was stopped or never started.
		if(music.isPlaying()&&!_pauseMusic){
			_pauseMusic = true;
			music.pause();
		}
	}

	public void ResumeMusic() {
		if(music==null)
			return;

		if(!music.isPlaying()&&_pauseMusic){
			music.start();
			_pauseMusic = false;
		}
	}
     

	public void MusicPlayEndCallback() { nativeSoundMusicEndCallBack(); }  

    
	/**
	 * Effective volumes are products: a master of 0.5 with a music volume of 0.8 gives 0.4.
	 * Calling both channel setters pushes the new product to the player and to each live effect
	 * stream.
	 */
	public void SetMasterVolume(float volume)
	{
		_masterVolume = volume;
		SetMusicVolume(_musicVolume);
		SetEffectVolume(_effectVolume);
	}

	
	public void SetMusicVolume(float volume)
	{
		_musicVolume = volume;
	
		if (music != null)
		{
			if(music.isPlaying())
			{
				float advVolume = _masterVolume*_musicVolume;
				music.setVolume(advVolume, advVolume );
				Log.e("H","Volume : "+ advVolume);
			}
		}
		
		// A positive volume starts a player that is not playing, and zero or less pauses it, so
		// the music volume also acts as an on/off switch, including when it is reached through
		// SetMasterVolume.
		if(music !=null){
			if(volume>0){
				if(!music.isPlaying()){
					Log.e("H","On1");
					music.setVolume(_masterVolume*_musicVolume, _masterVolume*_musicVolume);
					music.start();
				}
			}else{
				Log.e("H","OFF1");
				music.pause();
			}
			
			
		}
		
	}
	
	public void SetEffectVolume(float volume)
	{
		_effectVolume = volume;
		float volumetmep = _masterVolume;
		for(int i = 0; i < _effectCount; i++)
		{
			// Only live streams, with an ID above zero, are adjusted; streams started later pick
			// up the new product when they are played.
			if(_effectPool[i] > 0)
				sounds.setVolume(_effectPool[i], volumetmep*_effectVolume, volumetmep*_effectVolume);
		}	
	}
	
    /**
     * Returns the handle of the slot just filled; the sample ID is stored at once, although
     * SoundPool loads the sample in the background.
     */
    public int LoadEffect(String filename) 
    {
    	File file = new File(filename);
    	
    	if(file.isFile()){
        	_effectID[_currentEffectIndex] = sounds.load(filename, 1); 
    		_effectType[_currentEffectIndex] = EFFECT;
    		_currentEffectIndex++;
    	}else{
    	         try
        	{
    	      	    AssetFileDescriptor afd = _zipFile.getAssetFileDescriptor(filename); 
    	      	    
                    _effectID[_currentEffectIndex] = sounds.load(afd, 1); 
                    _effectType[_currentEffectIndex] = EFFECT;
                    _currentEffectIndex++;
        	}catch (Exception e)
        	{
        		Debug.Log("LoadEffect error : "+e.getMessage());
        	}  
    	}
        
        return _currentEffectIndex - 1;
    }
	
    /**
     * Fills a given slot without changing its type or _currentEffectIndex; because the type stays
     * DIRECT_EFFECT, the load listener plays the sample when it is ready.
     */
    public void LoadDirectEffect(String filename, int index) 
    {
    	File file = new File(filename);
    	
    	if(file.isFile()){
        	_effectID[index] = sounds.load(filename, 1); 
    	}else{
        	   try
	      	{
	      	    AssetFileDescriptor afd = _zipFile.getAssetFileDescriptor(filename); 
                _effectID[index] = sounds.load(afd, 1); 
	      	}catch (Exception e) 
	      	{
	      		Debug.Log("LoadEffect error : "+e.getMessage());
	      	}    
    	}
    	
    	
    }
    
    /**
     * Only records the path under a new handle, and nothing is loaded until the first PlayEffect
     * for it. A _loading value of false marks a load that has not yet been requested.
     */
    public int LoadDirectEffect(String filename) {
    	
    	EffectInfo ei = new EffectInfo();  
    	ei._path = filename;
    	ei._loading = false;
    	_soundMap.put(_currentEffectIndex, ei);    
    	_effectType[_currentEffectIndex] = DIRECT_EFFECT;
    	_currentEffectIndex++;
    	return _currentEffectIndex - 1;
    }
    
	public void PlayEffect(int index, int loop)
	{		
		// Clearing the flag lets Resume restart this stream. SoundPool treats loop -1 as endless,
		// so a looping effect that still has a stream, even one paused by StopEffect, is resumed
		// rather than started a second time.
		_effectStopped[index] = false;
		//already play loop effect -> resume play
		if(loop == -1 && _effectPool[index] > 0)
		{
			Debug.Log("already play effect");
			sounds.resume(_effectPool[index]);
			return;
		}

		
		// A lazy handle whose load has not been requested starts loading here and keeps its loop
		// count; the load listener later plays it and removes the map entry.
		for(int j : _soundMap.keySet())
		{
			EffectInfo ei = new EffectInfo();
			ei = _soundMap.get(j);
			if(j ==index  && ei._loading == false )
			{
				LoadDirectEffect(ei._path, j);
				ei._loading = true;
				ei._loop = loop;
				return;
			}
			
		}
		_effectPool[index] = sounds.play(_effectID[index], 
				_masterVolume*_effectVolume, _masterVolume*_effectVolume, 1, loop, 1.0f);
	}
	
	public void StopEffect(int index)
	{
		if(_effectPool[index] <= 0)
			return;
		// Pausing rather than stopping keeps the stream ID valid for the resume in PlayEffect, and
		// the flag keeps Resume from restarting it.
		sounds.pause(_effectPool[index]);
		_effectStopped[index] = true;
	}
	/**
	 * Clears every stream ID, so Pause, Resume and SetEffectVolume then skip these slots.
	 */
	public void StopAllEffect() 
	{ 
		for (int i = 0; i < _effectCount; i++) {
			sounds.stop(_effectPool[i]);
			_effectPool[i] = 0;
		}
	}
	
	public void release() 
	{
        if( sounds != null )
        {
			StopAllEffect();
		    	    sounds.release();
            sounds = null;
		}

        if( music != null )
        {
			StopMusic();
		    	    music.release();
            music = null;
		}

		// Lazy registrations still waiting for their first play are dropped with the map.
		_soundMap.clear();
	}

	public void Pause()
	{
		if(sounds != null)
		{
			for(int i = 0; i < _effectCount; i++)
			{
				if(_effectPool[i] > 0)
					sounds.pause(_effectPool[i]);
			}	
		}		
		PauseMusic();
	}
	
	public void Resume()
	{
		if(sounds != null)
		{
			// Streams that StopEffect paused stay paused.
			for(int i = 0; i < _effectCount; i++)
			{
				if(_effectPool[i] > 0 && !_effectStopped[i])
					sounds.resume(_effectPool[i]);
			}	
		}	
		ResumeMusic();
	}

	public void Vibration()
	{
	    Vibrator v = (Vibrator)_context.getSystemService(Context.VIBRATOR_SERVICE);
	    v.vibrate(200);     
	}
	//Callback function
	private native void nativeSoundCallBack();
	private native void nativeSoundMusicEndCallBack();    
}
