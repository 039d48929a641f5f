package com.weldavel.engine;

/**
 * Fits a box into a bounding box while keeping its aspect ratio.
 */
public final class Layout {
	private Layout() {}

	public static final class Size {
		public final float width;
		public final float height;

		Size(float width, float height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * The largest scale at which a w by h box fits inside maxW by maxH; above 1 when it grows.
	 */
	public static float fitScale(float w, float h, float maxW, float maxH) {
		return Math.min(maxW / w, maxH / h);
	}

	/**
	 * For example 32 by 48 in 96 by 48 gives 32 by 48, and in 16 by 100 gives 16 by 24.
	 */
	public static Size fit(float w, float h, float maxW, float maxH) {
		final float scale = fitScale(w, h, maxW, maxH);
		return new Size(w * scale, h * scale);
	}
}
