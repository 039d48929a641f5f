/*
 * Draws a score as a texture-based text label that is rebuilt lazily. setScore and layout both
 * drop the cached label, and the next draw builds a new one from the current score and box. The
 * scale comes from a string of eights as long as the digit count, so the text size does not change
 * as the score grows.
 */
package com.weldavel.pokersolitairefree;

import com.weldavel.engine.Layout;
import com.weldavel.engine.TextFactory;
import com.weldavel.engine.TextureLoader;

import javax.microedition.khronos.opengles.GL10;

/**
 * The total score in white digits, centred on a point and sized so that the given number of
 * digits fits the box.
 */
public class ScoreView {
	private final TextFactory text;
	private final String widest;
	private int score;
	private float centreX, centreY, width, height;
	private TextFactory.TextLabel label;

	ScoreView(TextureLoader loader, int digits) {
		text = new TextFactory(loader);
		// A run of eights sets the width the scale is fitted to: three digits give "888".
		final StringBuilder eights = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			eights.append('8');
		}
		widest = eights.toString();
	}

	void setScore(int score) {
		this.score = score;
		label = null;
	}

	void layout(float centreX, float centreY, float width, float height) {
		this.centreX = centreX;
		this.centreY = centreY;
		this.width = width;
		this.height = height;
		label = null;
	}

	void draw(GL10 gl) {
		if (label == null) {
			final String digits = Integer.toString(score);
			final float scale = Layout.fitScale(TextFactory.textWidth(widest), TextFactory.lineHeight(), width, height);
			// The label is centred on the width of the real digits, not of the eights, so a short
			// score such as "7" still sits at centreX.
			label = text.createLabel(digits, centreX - TextFactory.textWidth(digits) * scale / 2,
					centreY - TextFactory.lineHeight() * scale / 2, scale);
		}
		gl.glColor4f(1, 1, 1, 1);
		label.draw(gl);
	}
}
