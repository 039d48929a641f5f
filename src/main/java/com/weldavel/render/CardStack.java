package com.weldavel.render;

import com.weldavel.engine.Quad;

import javax.microedition.khronos.opengles.GL10;

/**
 * The board's cards: a square as high as the board at its left edge. A press on it picks the
 * stack up and drags move it; draw it with texturing off.
 */
public class CardStack {
    private final Quad quad = new Quad(0, 0, 0, 0, 1, 1, 1, 1);
    private float top, size;
    private boolean held;
    private float lastX, lastY;
    float offsetX, offsetY;

    public void setSize(final float y, final float h) {
        this.top = y;
        this.size = h;
    }

    public boolean hitTest(final float x, final float y) {
        return (x >= 0) && (x <= size) && (y >= top) && (y <= top + size);
    }

    public void press(final float x, final float y) {
        held = hitTest(x, y);
        lastX = x;
        lastY = y;
    }

    public void drag(final float x, final float y) {
        if (held) {
            offsetX += x - lastX;
            offsetY += y - lastY;
            lastX = x;
            lastY = y;
        }
    }

    public void draw(final GL10 gl) {
        quad.setBounds(offsetX, top + offsetY, size, size);
        quad.draw(gl);
    }
}
