/*
 * Plays short sound samples through an Android SoundPool, tied to the music stream. Callers
 * register each sample under their own id with load and later trigger it with play. init must run
 * before either, since it creates the pool, the id map and the audio manager.
 */
package com.weldavel.pokersolitairefree;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
	private AudioManager audioManager;
	private Context context;
	
	private SoundPool soundPool;
	private HashMap <Integer, Integer> soundIds;
	
	public void play(int id){
		int streamType = AudioManager.STREAM_MUSIC;
		// Scales playback by how loud the music stream is set. For example, 5 of 15 gives 0.333 on
		// both channels.
		float streamVolume = (float)audioManager.getStreamVolume(streamType)/(float)audioManager.getStreamMaxVolume(streamType);

		// Plays once at priority 1 and normal rate. The id must already be registered through
		// load.
		soundPool.play(soundIds.get(id), streamVolume, streamVolume, 1, 0, 1.0f);
	}
	
	public void load(int id, int resId){
		// Stores the pool's sample id under the caller's id, so play can find it later.
		soundIds.put(id, soundPool.load(context, resId ,1));
	}
	
	public void init(Context context){
		this.context = context;
		// At most four samples sound at once.
		this.soundPool = new SoundPool(4, // max number of sounds to play at a time
				AudioManager.STREAM_MUSIC, 
				0); // currently not used, but simply required
		this.soundIds = new HashMap <Integer, Integer>();
		this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}
}
