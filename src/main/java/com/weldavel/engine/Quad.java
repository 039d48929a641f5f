/*
 * Keeps the rectangle's corners in a direct buffer and draws them as a triangle strip in one
 * colour whose alpha can change; draw sets white again afterwards so the next drawing is not
 * tinted.
 */
package com.weldavel.engine;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A plain coloured rectangle; draw it between GlState.push and GlState.pop.
 */
public class Quad {
	private final FloatBuffer vertices = GraphicsUtil.buffer(new float[8]);
	private final float r, g, b;
	private float a;

	public Quad(float x, float y, float w, float h, float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		setBounds(x, y, w, h);
	}

	public void setBounds(float x, float y, float w, float h) {
		// Corner order top left, bottom left, top right, bottom right makes two triangles;
		// position(0) rewinds so GL reads from the first corner.
		vertices.put(new float[] {x, y, x, y + h, x + w, y, x + w, y + h}).position(0);
	}

	public void setAlpha(float a) {
		this.a = a;
	}

	public void draw(GL10 gl) {
		gl.glColor4f(r, g, b, a);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glColor4f(1, 1, 1, 1);
	}
}
