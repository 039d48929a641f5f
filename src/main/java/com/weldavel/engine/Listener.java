package com.weldavel.engine;

import android.os.Handler;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Joins the UI thread and the GL thread. Touches come in from the UI thread and reach the scene
 * on the GL thread, in order, at the next frame; the scene's messages go back to the UI thread
 * through mainLoop.
 */
public abstract class Listener {
	private static final int PRESS = 0;
	private static final int DRAG = 1;
	private static final int RELEASE = 2;

	protected Scene scene;
	protected final GameHost host;
	private final Handler mainLoop;
	private final ArrayList<float[]> touches = new ArrayList<float[]>();
	private boolean started;

	/**
	 * @param scene The scene to run, or null to make one with createScene when the surface
	 *              first exists.
	 */
	public Listener(Handler mainLoop, GameHost host, Scene scene) {
		this.mainLoop = mainLoop;
		this.host = host;
		this.scene = scene;
	}

	public abstract Scene createScene();

	public void sendMessage(int what) {
		mainLoop.sendEmptyMessage(what);
	}

	/** The scene's actions reach the UI thread as messages with the same codes. */
	public void onEvent(int code) {
		sendMessage(code);
	}

	public void press(float x, float y) {
		queue(PRESS, x, y);
	}

	public void release(float x, float y) {
		queue(RELEASE, x, y);
	}

	public void drag(float x, float y) {
		queue(DRAG, x, y);
	}

	private synchronized void queue(int kind, float x, float y) {
		touches.add(new float[] {kind, x, y});
	}

	public synchronized void pause() {
		if (scene != null) {
			scene.onPause();
		}
	}

	/**
	 * GL thread, when the surface exists: makes and starts the scene the first time, resumes it
	 * after that.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void start(TextureLoader loader) {
		if (scene == null) {
			scene = createScene();
		}
		if (started) {
			scene.onResume();
		} else {
			scene.init(this, loader);
			started = true;
		}
	}

	public synchronized void resize(int width, int height) {
		scene.onResize(width, height);
	}

	/**
	 * GL thread, once a frame: hands the queued touches to the scene, then moves it on by dt
	 * milliseconds and draws it. Touches that come while the scene is not ready are dropped.
	 */
	public synchronized void frame(GL10 gl, long dt) {
		final boolean ready = scene.isReady();
		for (float[] touch : touches) {
			if (!ready) {
				break;
			}
			if (touch[0] == PRESS) {
				scene.onTouchDown(touch[1], touch[2]);
			} else if (touch[0] == DRAG) {
				scene.onTouchMove(touch[1], touch[2]);
			} else {
				scene.onTouchUp(touch[1], touch[2]);
			}
		}
		touches.clear();
		scene.update(dt);
		scene.draw(gl);
	}
}
