package com.weldavel.cards;

import com.weldavel.engine.Layout;
import com.weldavel.engine.Sprite;
import com.weldavel.engine.TextFactory;
import com.weldavel.engine.TextureLoader;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one card at the origin (move it there with glTranslatef): its back, or its face with the
 * rank and suit in the top left corner. Cards are 1 to 52, read as HandEvaluator reads them:
 * rank (card - 1) % 13 + 1, suit (card - 1) / 13.
 */
public class CardRenderer {
	private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
	/** Clubs, diamonds, hearts, spades. */
	private static final String SUITS = "\u2663\u2666\u2665\u2660";

	public boolean faceDown;
	public float width;
	public float height;

	private final TextureLoader.TextureHandle face;
	private final TextureLoader.TextureHandle back;
	private final TextFactory text;
	private final TextFactory.TextLabel[] labels = new TextFactory.TextLabel[53];
	private Sprite sprite;

	/**
	 * @param faceDown Draw every card by its back.
	 * @param large Unused: the placeholder art has one size.
	 * @param fourColour Unused: the placeholder art has two suit colours.
	 */
	public CardRenderer(TextureLoader loader, boolean faceDown, boolean large, boolean fourColour) {
		this.faceDown = faceDown;
		face = loader.load("tex/cards/face.png");
		back = loader.load("tex/cards/back.png");
		text = new TextFactory(loader);
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		sprite = new Sprite(width, height, 0, 0, 1, 1);
		final float scale = Layout.fitScale(TextFactory.textWidth("10" + SUITS.charAt(0)),
				TextFactory.lineHeight(), width * 0.9f, height * 0.4f);
		for (int card = 1; card <= 52; card++) {
			final String name = RANKS[(card - 1) % 13] + SUITS.charAt((card - 1) / 13);
			labels[card] = text.createLabel(name, width * 0.06f, height * 0.04f, scale);
		}
	}

	/** The back of a card. */
	public void draw(GL10 gl) {
		back.bind();
		sprite.draw(gl);
	}

	public void draw(GL10 gl, int card) {
		if (faceDown) {
			draw(gl);
			return;
		}
		face.bind();
		sprite.draw(gl);
		final int suit = (card - 1) / 13;
		if (suit == 1 || suit == 2) {
			gl.glColor4f(0.8f, 0, 0, 1);
		} else {
			gl.glColor4f(0, 0, 0, 1);
		}
		labels[card].draw(gl);
		gl.glColor4f(1, 1, 1, 1);
	}
}
