/*
 * Builds the bar, button rectangles, button labels and title from the last layout and title, and
 * rebuilds all of them when either changes. The touch handlers share one pressed index: down sets
 * it to the button under the touch, move clears it when the touch leaves that button, and up
 * returns it only when released on the same button. Draw puts the untextured rectangles first and
 * the labels on top.
 */
package com.weldavel.engine;

import javax.microedition.khronos.opengles.GL10;

/**
 * A bar with a title and its buttons: button 0, "MENU", at the right; with backButton also
 * button 1, "BACK", at the left. A button counts as hit when the touch goes down and up on it.
 */
public class Toolbar {
	private final TextFactory factory;
	private final String[] names;
	private String title = "";
	private float width, top, height;

	private Quad bar;
	private final Quad[] buttons;
	private final Quad[] pressedButtons;
	private final float[][] bounds;
	private final TextFactory.TextLabel[] labels;
	private TextFactory.TextLabel titleLabel;

	private int pressed = -1;

	public Toolbar(TextFactory factory, boolean backButton) {
		this.factory = factory;
		names = backButton ? new String[] {"MENU", "BACK"} : new String[] {"MENU"};
		buttons = new Quad[names.length];
		pressedButtons = new Quad[names.length];
		bounds = new float[names.length][];
		labels = new TextFactory.TextLabel[names.length];
	}

	public void setTitle(String title) {
		this.title = title;
		build();
	}

	public void layout(float width, float top, float height) {
		this.width = width;
		this.top = top;
		this.height = height;
		build();
	}

	private void build() {
		// Until layout gives a height there are no sizes, so nothing is built and bar stays null,
		// which makes draw return at once.
		if (height == 0) {
			return;
		}
		bar = new Quad(0, top, width, height, 0.1f, 0.1f, 0.12f, 1);
		final float margin = height * 0.1f;
		final float buttonHeight = height - margin * 2;
		final float buttonWidth = buttonHeight * 1.6f;
		final float y = top + margin;
		for (int i = 0; i < names.length; i++) {
			// Button 0 sits at the right edge, the others at the left margin. Example: width 480
			// and height 50 give margin 5, buttons 64 by 40, MENU from x 411 to 475 and BACK from
			// x 5 to 69.
			final float x = i == 0 ? width - margin - buttonWidth : margin;
			bounds[i] = new float[] {x, y, x + buttonWidth, y + buttonHeight};
			buttons[i] = new Quad(x, y, buttonWidth, buttonHeight, 0.2f, 0.4f, 0.8f, 1);
			pressedButtons[i] = new Quad(x, y, buttonWidth, buttonHeight, 0.9f, 0.6f, 0.1f, 1);
			labels[i] = centredLabel(names[i], x, y, buttonWidth, buttonHeight);
		}
		// The title box leaves a button slot and its margins on both sides even without a back
		// button, so the title stays centred in the bar.
		final float side = margin * 2 + buttonWidth;
		titleLabel = centredLabel(title, side, top, width - side * 2, height);
	}

	/** The text as large as fits in 90% of the box, centred in it. */
	private TextFactory.TextLabel centredLabel(String text, float x, float y, float w, float h) {
		final float textWidth = Math.max(1, TextFactory.textWidth(text));
		final float textHeight = TextFactory.lineHeight();
		final float scale = Layout.fitScale(textWidth, textHeight, w * 0.9f, h * 0.9f);
		return factory.createLabel(text, x + (w - textWidth * scale) / 2, y + (h - textHeight * scale) / 2, scale);
	}

	private int buttonAt(float x, float y) {
		for (int i = 0; i < names.length; i++) {
			final float[] b = bounds[i];
			// Edges count as inside; a null bound means build has not run yet, so nothing is hit
			// before layout.
			if (b != null && x >= b[0] && y >= b[1] && x <= b[2] && y <= b[3]) {
				return i;
			}
		}
		return -1;
	}

	public void draw(GL10 gl) {
		if (bar == null) {
			return;
		}
		GlState.push(gl);
		bar.draw(gl);
		for (int i = 0; i < names.length; i++) {
			(i == pressed ? pressedButtons[i] : buttons[i]).draw(gl);
		}
		GlState.pop(gl);
		// Labels are textured, so they are drawn after pop turns texturing back on, over the
		// button rectangles.
		for (int i = 0; i < names.length; i++) {
			labels[i].draw(gl);
		}
		titleLabel.draw(gl);
	}

	public void onTouchDown(float x, float y) {
		pressed = buttonAt(x, y);
	}

	/** Sliding off the pressed button lets it go. */
	public void onTouchMove(float x, float y) {
		if (pressed != -1 && buttonAt(x, y) != pressed) {
			pressed = -1;
		}
	}

	/** The button pressed and released here, or -1. */
	public int onTouchUp(float x, float y) {
		// Pressed is cleared either way, so the next hit needs a new press.
		final int hit = pressed != -1 && buttonAt(x, y) == pressed ? pressed : -1;
		pressed = -1;
		return hit;
	}
}
