package com.weldavel.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GraphicsUtil {
	private GraphicsUtil() {}

	/**
	 * The state every draw call expects: textured, vertex and texture arrays on, white colour,
	 * alpha blending for when blending is enabled.
	 */
	public static void resetState(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1, 1, 1, 1);
	}

	/** A direct buffer in the platform's byte order, as GL's array pointers need. */
	static FloatBuffer buffer(float[] values) {
		final FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
