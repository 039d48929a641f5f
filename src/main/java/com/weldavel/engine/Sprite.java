package com.weldavel.engine;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured rectangle drawn with whatever texture is bound. (u1, v1) is the texture's point at
 * the top left corner, (u2, v2) the one at the bottom right.
 */
public class Sprite {
	private final FloatBuffer vertices;
	private final FloatBuffer texCoords;
	private final float[] uv;

	public Sprite(float left, float top, float w, float h, float u1, float v1, float u2, float v2) {
		final float right = left + w;
		final float bottom = top + h;
		vertices = GraphicsUtil.buffer(new float[] {left, top, left, bottom, right, top, right, bottom});
		uv = new float[] {u1, v1, u1, v2, u2, v1, u2, v2};
		texCoords = GraphicsUtil.buffer(uv);
	}

	/** A sprite at the origin, to be moved with glTranslatef. */
	public Sprite(float w, float h, float u1, float v1, float u2, float v2) {
		this(0, 0, w, h, u1, v1, u2, v2);
	}

	/** Moves the texture window by du, dv; a second call with the opposite values moves it back. */
	public void setOffset(float du, float dv) {
		for (int i = 0; i < uv.length; i += 2) {
			uv[i] += du;
			uv[i + 1] += dv;
		}
		texCoords.put(uv).position(0);
	}

	public void draw(GL10 gl) {
		beginBatch(gl);
		drawOutline(gl);
	}

	/** Sets this sprite's arrays once, for many drawOutline calls at other translations. */
	public void beginBatch(GL10 gl) {
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
	}

	/** Draws with the arrays that the last beginBatch set. */
	public void drawOutline(GL10 gl) {
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
