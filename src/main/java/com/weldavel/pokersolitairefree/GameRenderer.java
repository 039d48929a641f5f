/*
 * Connects the engine's Listener loop to a GameScene, which it builds through createScene. It
 * passes the settings calls and queries from outside through to that scene. Before a scene exists,
 * the setters do nothing and the getters return fixed defaults.
 */
package com.weldavel.pokersolitairefree;

import android.content.Context;
import android.os.Handler;

import com.weldavel.engine.GameHost;
import com.weldavel.engine.Listener;
import com.weldavel.engine.Scene;

public class GameRenderer extends Listener{
	private Context context;
	
	public GameRenderer(Handler mainLoop, GameHost host, Context context){
		super(mainLoop, host, null);
		this.context = context;
	}
	
	@Override
	public Scene createScene(){
		return new GameScene(context);
	}
	
	public void setSoundEnabled(boolean value){
		if (this.getGame() != null){
			this.getGame().setSoundEnabled(value);
		}
	}
	
	public void setMusicEnabled(boolean value){
		if (this.getGame() != null){
			this.getGame().setMusicEnabled(value);
		}
	}
	
	/**
	 * Casts the scene held by the base class, so it is null until the engine has created one.
	 */
	GameScene getGame() {
		return (GameScene)scene; 
	}

	public void setVibrationEnabled(boolean value) {
		if (this.getGame() != null){
			this.getGame().setVibrationEnabled(value);
		}
	}

	public boolean isSoundEnabled() {
		if (this.getGame() != null){
			return this.getGame().isSoundEnabled();
		}
		
		// Without a scene, sound reports off, while music and vibration below report on.
		return false;
	}

	public boolean isMusicEnabled() {
		if (this.getGame() != null){
			return this.getGame().isMusicEnabled();
		}
		
		return true;
	}

	public boolean isVibrationEnabled() {
		if (this.getGame() != null){
			return this.getGame().isVibrationEnabled();
		}
		
		return true;
	}

	/**
	 * Unlike the settings methods, this and getScore assume the scene already exists.
	 */
	public void resetGame() {
		getGame().reset();
	}

	public int getScore() {
		return getGame().getScore();
	}
}
