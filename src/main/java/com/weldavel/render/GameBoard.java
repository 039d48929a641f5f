package com.weldavel.render;

import com.weldavel.engine.GlState;
import com.weldavel.engine.Layout;
import com.weldavel.engine.Quad;
import com.weldavel.engine.TextFactory;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents the playable area of a game screen.
 */
public class GameBoard {
    private final TextFactory factory;
    private TextFactory.TextLabel label;
    private final boolean     useOverlay;

    private final CardStack   cards;
    private final Overlay     overlay;
    private final Quad        background;

    private float             width, height;
    private float             offsetY;

    private String            title;

    /**
     * Creates a board.
     *
     * @param factory A reference to the text factory used to create labels.
     * @param useOverlay Signals if a card overlay should also be drawn.
     */
    public GameBoard(final TextFactory factory, final boolean useOverlay) {
        super();
        this.factory = factory;
        this.useOverlay = useOverlay;
        this.cards = new CardStack();
        this.overlay = new Overlay(factory);
        this.background = new Quad(0, 0, 0, 0, 0, 0, 0, 1);
    }

    /**
     * Rebuilds the title label only once width, height and title are all set; until then the label
     * stays as it was and may be null. The text may use 95% of the width left after reserving
     * twice the height, and 95% of the height, and is never scaled above 1. For example, width 800
     * and height 100 give a maximum width of 570 and a maximum height of 95.
     */
    private void updateLabel() {
        if ((width != 0) && (height != 0) && (title != null)) {
            final float max = (width - (height * 2)) * .95f;
            final float textWidth = TextFactory.textWidth(title);
            final float textHeight = TextFactory.lineHeight();
            final float maxHeight = height * .95f;
            final float scale = Math.min(1, Layout.fitScale(textWidth, textHeight,
                    max, maxHeight));

            // Centres the scaled text across the full width, and vertically within the band that
            // starts at offsetY.
            final float x1 = (width - (textWidth * scale)) / 2;
            final float y1 = offsetY
                    + ((height - (textHeight * scale)) / 2);
            this.label = factory.createLabel(title, x1, y1, scale);
        }
    }

    /**
     * Handles touches on the game board.
     *
     * @param x The x-coordinate touched.
     * @param y The y-coordinate touched.
     */
    public void press(final float x, final float y) {
        cards.press(x, y);
        if (useOverlay) {
            overlay.press(x, y);
        }
    }

    /**
     * Modifies the size and location of this board.
     *
     * @param w width
     * @param y y-coordinate
     * @param h height
     */
    public void setSize(final float w, final float y, final float h) {
        this.width = w;
        this.height = h;
        this.offsetY = y;
        this.background.setBounds(0, y, w, h);
        cards.setSize(y, h);
        if (useOverlay) {
            // The overlay also receives the width, which the card stack does not.
            overlay.setSize(y, h, width);
        }
        // The label depends on width, height and offsetY, so it is rebuilt after they change.
        updateLabel();
    }

    /**
     * Sets the title label text.
     *
     * @param val The new title value.
     */
    public void setTitle(final String val) {
        this.title = val;
        updateLabel();
    }

    /**
     * Draws the board to the screen.
     *
     * @param gl A reference to the OpenGL object.
     */
    public void draw(final GL10 gl) {
        // The background, cards and overlay draw untextured between push and pop; the label draws
        // after pop, with texturing back on.
        GlState.push(gl);
        background.draw(gl);
        cards.draw(gl);
        if (useOverlay) {
            overlay.draw(gl);
        }
        GlState.pop(gl);
        if (label != null) {
            label.draw(gl);
        }
    }

    /**
     * Determines which part of the board lies under a given (x, y) coordinate.
     *
     * @param x The x-coordinate.
     * @param y The y-coordinate.
     * @return int -1 if a target was not found, 0 for the cards, 1 for the
     *              overlay.
     */
    public int hitTest(final float x, final float y) {
        // Cards are tested last, so where cards and overlay overlap, the cards win and 0 is
        // returned.
        int v = -1;
        if (useOverlay && overlay.hitTest(x, y)) {
            v = 1;
        }
        if (cards.hitTest(x, y)) {
            v = 0;
        }
        return v;
    }

    /**
     * Handles drag on the game board.
     *
     * @param x x-coordinate
     * @param y y-coordinate
     */
    public void drag(final float x, final float y) {
        cards.drag(x, y);
        if (useOverlay) {
            overlay.drag(x, y);
        }
    }

}
