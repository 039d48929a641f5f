package com.weldavel.render;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.weldavel.engine.GraphicsUtil;
import com.weldavel.engine.Listener;
import com.weldavel.engine.TextureLoader;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game view's renderer: a 2D projection in pixels with (0,0) at the top left, textures read
 * from the app's assets, and the listener's scene fed with time, touches and frames.
 */
public class SurfaceRenderer implements GLSurfaceView.Renderer {
	private final Listener listener;
	private final TextureLoader loader;
	private long lastFrame = -1;

	public SurfaceRenderer(Listener listener, Activity activity, AssetStore assets) {
		this.listener = listener;
		this.loader = new TextureLoader(assets);
	}

	/** Also called when the surface is made anew, which loses every texture. */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		loader.invalidate();
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glClearColor(0, 0, 0, 1);
		listener.start(loader);
		lastFrame = -1;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, width, height, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		listener.resize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		loader.upload(gl);
		final long now = SystemClock.uptimeMillis();
		final long dt = lastFrame < 0 ? 0 : now - lastFrame;
		lastFrame = now;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glLoadIdentity();
		GraphicsUtil.resetState(gl);
		listener.frame(gl, dt);
	}
}
