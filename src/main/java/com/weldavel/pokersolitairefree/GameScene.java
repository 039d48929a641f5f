/*
 * Runs one poker solitaire game screen. It owns the board, status display, toolbar, settings and
 * sound player, and sends input, resizing, updates and drawing to them. init must run first, since
 * it builds every component and then restores any saved board. After that, onResize lays the
 * components out, and isReady holds back drawing until textures have loaded. The board is written
 * to a private file on pause and read back on the next init, using a key supplied by the
 * application.
 */
package com.weldavel.pokersolitairefree;

import android.content.Context;

import com.weldavel.engine.GraphicsUtil;
import com.weldavel.engine.Scene;
import com.weldavel.engine.TextFactory;
import com.weldavel.engine.TextureLoader;
import com.weldavel.engine.Toolbar;
import com.weldavel.hud.StatusDisplay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class GameScene<T extends GameRenderer> implements Scene<T> {
	private Context context;
	private Settings settings;

	private int viewWidth;
	private int viewHeight;
	
	private SolitaireBoard board;
	private StatusDisplay statusDisplay;
	
	private Toolbar toolbar;
	
	private GameRenderer renderer;
	
	private TextureLoader loader;
	private TextFactory textFactory;
	private SoundPlayer player;
	
	private boolean started = false;
	
	GameScene(Context context){
		this.context = context;
	}
	
	/**
	 * Maps the application's game mode to the toolbar title. Any mode outside 0 to 4 gets an empty
	 * title.
	 */
	private static String titleFor(int gameId) {
		switch (gameId){
		case 0:
			return "POKER SQUARE";
		case 1:
			return "POKER SHUFFLE";
		case 2:
			return "POKER JUMBLE";
		case 3:
			return "POKER SERPENT";
		case 4:
			return "POKER COLUMNS";
		default:
			return "";
		}
	}
	
	/**
	 * A 96-pixel band at the bottom of the view holds the toolbar and status display, and the
	 * board uses everything above it. For example, a height of 800 gives a bottom of 704.
	 */
	private void updateLayout(){
		float bottom = viewHeight - 96.0f;
		
    	toolbar.layout(viewWidth, bottom, 96.0f);
    	statusDisplay.layout(viewWidth, bottom, 0.0f);
    	
    	board.layout(viewWidth, bottom);
	}
	
	@Override
	public void onResume() {}

	// fire a screen touch event
	@Override
	public void onTouchDown(float x, float y) {
		// The toolbar gets each touch before the board does. Both always receive it, whether or
		// not the toolbar handled it.
		toolbar.onTouchDown(x, y);
		
		board.onTouchDown(x, y);
	}

	@Override
	public void onResize(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
		
    	updateLayout();
	}
	
	@Override
	public void update(long dt) {
		board.update(dt);
	}

	// initialize scene
	@Override
	public void init(T renderer, TextureLoader loader) {
		this.loader = loader;
		this.renderer = renderer;
		
		textFactory = new TextFactory(this.loader);
		
		GameApplication app = (GameApplication)context.getApplicationContext();
		settings = new Settings(context);
		player = new SoundPlayer();
		player.init(context);
		
		statusDisplay = new StatusDisplay(this.loader);
		// The board needs the sound player, settings and text factory, so they are built first.
		board = new SolitaireBoard(this.loader, player, settings, app.gameMode, renderer, textFactory);
		
		toolbar = new Toolbar(textFactory, false);
		toolbar.setTitle(GameScene.titleFor(app.gameMode));
		
    	// Loading runs last so it can replace the freshly dealt board.
    	loadGame();
	}
	
	// render screen
	@Override
	public void draw(GL10 gl) {
		// isReady latches, so once textures are loaded this check costs nothing.
		if (isReady()){
			// Blending is off for the status display, then back on for the toolbar and board drawn
			// over it.
			gl.glDisable(GL10.GL_BLEND);
			GraphicsUtil.resetState(gl);
			statusDisplay.draw(gl);
			gl.glEnable(GL10.GL_BLEND);
			toolbar.draw(gl);
			
			board.draw(gl);
		}
	}
	
	public void setSoundEnabled(boolean value){
		settings.setSoundEnabled(value);
	}
	
	@Override
	public void onTouchUp(float x, float y) {
		// Toolbar button 0 sends message 4 to the renderer and button 1 sends message 5. Any other
		// result sends nothing.
		switch(toolbar.onTouchUp(x,  y)){
		case 0:
			this.renderer.sendMessage(4);
			break;
		case 1:
			this.renderer.sendMessage(5);
			break;
		}
		
		board.onTouchUp(x, y);
	}

	public void setMusicEnabled(boolean value){
		settings.setMusicEnabled(value);
	}

	@Override
	public boolean isReady() {
		// The ready message 0 goes to the renderer exactly once, on the first call that finds
		// loading complete.
		if (!started){
			started = loader.getProgress() >= 1.0f;
			
			if (started){
				renderer.sendMessage(0);
			}
		}
		
		return started;
	}
	
	@Override
	public void onPause() {
		saveGame();
	}

	@Override
	public void onTouchMove(float x, float y) {
		toolbar.onTouchMove(x, y);
		
		board.onTouchMove(x, y);
	}
	
	public void setVibrationEnabled(boolean value){
		settings.setVibrationEnabled(value);
	}
	
	public boolean isSoundEnabled(){
		return settings.isSoundEnabled();
	}
	
	public boolean isMusicEnabled(){
		return settings.isMusicEnabled();
	}
	
	public boolean isVibrationEnabled(){
		return settings.isVibrationEnabled();
	}
	
	public void loadGame(){
		GameApplication app = (GameApplication)context.getApplicationContext();
		String file = app.getSaveKey();
		
		// A missing or unreadable save file is ignored by the outer catch, which keeps the board
		// dealt in init.
		try {
			FileInputStream is = context.openFileInput(file);
			DataInputStream dataInputStream = new DataInputStream(is);
			
			try {
				// skip the header value
				dataInputStream.readInt();
				
				board.load(dataInputStream);
			} catch (IOException e) {
				e.printStackTrace();
				// A save that breaks off part way leaves the board half loaded: deal a fresh one.
				board = new SolitaireBoard(loader, player, settings, app.gameMode, renderer, textFactory);
			} finally {
				is.close();
			}
		} catch (IOException e) {
		}
	}

	public void reset() {
		board.restart();
	}

	public int getScore() {
		return board.getScore();
	}

	public void saveGame(){
		GameApplication app = (GameApplication)context.getApplicationContext();
		
		// don't try to save a game if one has not been started
		if (!app.newGame){
			return;
		}
		
		String file = app.getSaveKey();
		
		try {
			FileOutputStream fs = context.openFileOutput(file, Context.MODE_PRIVATE);
			DataOutputStream dataOutputStream = new DataOutputStream(fs);
			
			try {
				// Header read back and skipped by loadGame ahead of the board data.
				dataOutputStream.writeInt(1);
				board.save(dataOutputStream);
				
				dataOutputStream.flush();
				dataOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				fs.close();
			}
		} catch (IOException e) {
		}
	}
}
