package com.weldavel.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Hands out texture handles at once and puts the pictures on the GPU later, on the GL thread
 * (upload). Loading the same path twice gives the same handle.
 */
public class TextureLoader {
	private final GameHost host;
	private final ArrayList<TextureHandle> textures = new ArrayList<TextureHandle>();
	private final HashMap<String, TextureHandle> byName = new HashMap<String, TextureHandle>();
	private GL10 gl;

	public class TextureHandle {
		private final String name;
		/** Set for pictures made at run time; files are read again on every upload. */
		private final Bitmap bitmap;
		private int id;
		private boolean uploaded;

		TextureHandle(String name, Bitmap bitmap) {
			this.name = name;
			this.bitmap = bitmap;
		}

		/** Does nothing until the texture is on the GPU. */
		public void bind() {
			if (uploaded) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
			}
		}
	}

	public TextureLoader(GameHost host) {
		this.host = host;
	}

	public synchronized TextureHandle load(String path) {
		return add(path, null);
	}

	/** A picture drawn at run time, kept under a name that no asset path uses. */
	synchronized TextureHandle load(String name, Bitmap bitmap) {
		return add(name, bitmap);
	}

	synchronized TextureHandle find(String name) {
		return byName.get(name);
	}

	private TextureHandle add(String name, Bitmap bitmap) {
		TextureHandle handle = byName.get(name);
		if (handle == null) {
			handle = new TextureHandle(name, bitmap);
			byName.put(name, handle);
			textures.add(handle);
		}
		return handle;
	}

	/**
	 * The share of loaded textures that are on the GPU; 1 when all are, or none was loaded.
	 */
	public synchronized float getProgress() {
		if (textures.isEmpty()) {
			return 1.0f;
		}
		int done = 0;
		for (TextureHandle handle : textures) {
			if (handle.uploaded) {
				done++;
			}
		}
		return done / (float)textures.size();
	}

	/**
	 * GL thread: puts every texture that is not yet on the GPU there.
	 */
	public synchronized void upload(GL10 gl) {
		this.gl = gl;
		final int[] ids = new int[1];
		for (TextureHandle handle : textures) {
			if (!handle.uploaded) {
				final Bitmap bitmap = handle.bitmap != null ? handle.bitmap : decode(handle.name);
				gl.glGenTextures(1, ids, 0);
				handle.id = ids[0];
				gl.glBindTexture(GL10.GL_TEXTURE_2D, handle.id);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				if (bitmap != handle.bitmap) {
					bitmap.recycle();
				}
				handle.uploaded = true;
			}
		}
	}

	/**
	 * The surface was made anew and the GPU lost every texture: the next upload sends them all
	 * again.
	 */
	public synchronized void invalidate() {
		for (TextureHandle handle : textures) {
			handle.uploaded = false;
		}
	}

	private Bitmap decode(String path) {
		try {
			final InputStream in = host.open(path);
			try {
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap == null) {
					throw new IllegalStateException("Not a picture: " + path);
				}
				return bitmap;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Missing texture: " + path, e);
		}
	}
}
