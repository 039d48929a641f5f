package com.weldavel.engine;

import javax.microedition.khronos.opengles.GL10;

/**
 * Brackets untextured drawing: push turns texturing off, pop turns it back on. Neither touches
 * the matrix, so a translation made between them stays in force after pop.
 */
public final class GlState {
	private GlState() {}

	public static void push(GL10 gl) {
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public static void pop(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(1, 1, 1, 1);
	}
}
