package com.weldavel.hud;

import com.weldavel.engine.Sprite;
import com.weldavel.engine.TextureLoader;

import javax.microedition.khronos.opengles.GL10;

/**
 * The backdrop behind the board; opaque, so it is drawn first with blending off.
 */
public class StatusDisplay {
	private final TextureLoader.TextureHandle backdrop;
	private Sprite sprite;

	public StatusDisplay(TextureLoader loader) {
		backdrop = loader.load("tex/hud/backdrop.png");
	}

	/** Covers width by height from the given top. */
	public void layout(float width, float height, float top) {
		sprite = new Sprite(0, top, width, height, 0, 0, 1, 1);
	}

	public void draw(GL10 gl) {
		backdrop.bind();
		sprite.draw(gl);
	}
}
