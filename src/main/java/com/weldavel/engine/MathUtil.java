package com.weldavel.engine;

/**
 * Small helpers for screen-space arithmetic.
 */
public final class MathUtil {
	private MathUtil() {}

	public static float distance(float x1, float y1, float x2, float y2) {
		final float dx = x2 - x1;
		final float dy = y2 - y1;
		return (float)Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * t 0 gives from, t 1 gives to; values outside 0 to 1 extrapolate.
	 */
	public static float lerp(float t, float from, float to) {
		return from + (to - from) * t;
	}
}
