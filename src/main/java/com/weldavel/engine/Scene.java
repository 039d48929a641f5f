package com.weldavel.engine;

import javax.microedition.khronos.opengles.GL10;

/**
 * What a Listener runs on the GL thread. Coordinates are pixels, (0,0) top left, y down.
 */
public interface Scene<T> {
	void init(T owner, TextureLoader loader);

	void onResize(int width, int height);

	void update(long dt);

	void draw(GL10 gl);

	boolean isReady();

	void onTouchDown(float x, float y);

	void onTouchMove(float x, float y);

	void onTouchUp(float x, float y);

	void onPause();

	void onResume();
}
