package com.weldavel.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws text with the system font. The glyphs are drawn once into one texture at run time; a
 * label is a row of glyph rectangles from it, drawn in the current colour.
 */
public class TextFactory {
	private static final String ATLAS = "text:glyphs";
	/** Printable ASCII, then the card suits: clubs, diamonds, hearts, spades. */
	private static final String GLYPHS;
	private static final int COLUMNS = 16;
	private static final int CELL = 32;
	private static final int ATLAS_WIDTH = 512;
	private static final int ATLAS_HEIGHT = 256;
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	static {
		final StringBuilder glyphs = new StringBuilder();
		for (char c = 32; c < 127; c++) {
			glyphs.append(c);
		}
		GLYPHS = glyphs.append("\u2663\u2666\u2665\u2660").toString();
		paint.setTextSize(24);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(0xffffffff);
	}

	private final TextureLoader.TextureHandle atlas;

	public TextFactory(TextureLoader loader) {
		final TextureLoader.TextureHandle drawn = loader.find(ATLAS);
		atlas = drawn != null ? drawn : loader.load(ATLAS, drawGlyphs());
	}

	/** Width of the text at scale 1, in pixels. */
	public static float textWidth(String text) {
		float width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += advance(text.charAt(i));
		}
		return width;
	}

	/** Height of a line at scale 1, in pixels. */
	public static float lineHeight() {
		return paint.descent() - paint.ascent();
	}

	private static float advance(char c) {
		return paint.measureText(String.valueOf(glyphOf(c)));
	}

	private static char glyphOf(char c) {
		return GLYPHS.indexOf(c) < 0 ? '?' : c;
	}

	private static Bitmap drawGlyphs() {
		final Bitmap bitmap = Bitmap.createBitmap(ATLAS_WIDTH, ATLAS_HEIGHT, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		final float baseline = -paint.ascent();
		for (int i = 0; i < GLYPHS.length(); i++) {
			canvas.drawText(GLYPHS, i, i + 1, (i % COLUMNS) * CELL, (i / COLUMNS) * CELL + baseline, paint);
		}
		return bitmap;
	}

	/**
	 * A label whose top left is at (x, y), its glyphs scaled by scale.
	 */
	public TextLabel createLabel(String text, float x, float y, float scale) {
		return new TextLabel(text, x, y, scale);
	}

	public class TextLabel {
		private final FloatBuffer vertices;
		private final FloatBuffer texCoords;
		private final int count;
		/** The size the text takes on screen. */
		public final float width;
		public final float height;

		TextLabel(String text, float x, float y, float scale) {
			final float[] xy = new float[text.length() * 12];
			final float[] uv = new float[xy.length];
			final float size = CELL * scale;
			final float u = CELL / (float)ATLAS_WIDTH;
			final float v = CELL / (float)ATLAS_HEIGHT;
			float pen = x;
			int n = 0;
			for (int i = 0; i < text.length(); i++) {
				final char c = glyphOf(text.charAt(i));
				if (c != ' ') {
					final int cell = GLYPHS.indexOf(c);
					final float u1 = (cell % COLUMNS) * u;
					final float v1 = (cell / COLUMNS) * v;
					n = corner(xy, uv, n, pen, y, u1, v1);
					n = corner(xy, uv, n, pen, y + size, u1, v1 + v);
					n = corner(xy, uv, n, pen + size, y, u1 + u, v1);
					n = corner(xy, uv, n, pen + size, y, u1 + u, v1);
					n = corner(xy, uv, n, pen, y + size, u1, v1 + v);
					n = corner(xy, uv, n, pen + size, y + size, u1 + u, v1 + v);
				}
				pen += advance(c) * scale;
			}
			count = n / 2;
			vertices = GraphicsUtil.buffer(xy);
			texCoords = GraphicsUtil.buffer(uv);
			width = pen - x;
			height = lineHeight() * scale;
		}

		private int corner(float[] xy, float[] uv, int n, float px, float py, float pu, float pv) {
			xy[n] = px;
			xy[n + 1] = py;
			uv[n] = pu;
			uv[n + 1] = pv;
			return n + 2;
		}

		public void draw(GL10 gl) {
			atlas.bind();
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count);
		}
	}
}
