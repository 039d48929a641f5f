package com.weldavel.render;

import com.weldavel.engine.Quad;
import com.weldavel.engine.TextFactory;

import javax.microedition.khronos.opengles.GL10;

/**
 * A see-through layer over the whole board. It lights up while a touch that began on it stays
 * on it; draw it with texturing off.
 */
public class Overlay {
    private final Quad quad = new Quad(0, 0, 0, 0, 0, 0, 0, 0.3f);
    private final Quad lit = new Quad(0, 0, 0, 0, 1, 1, 0.6f, 0.3f);
    private float top, height, width;
    boolean pressed;

    /**
     * @param factory Unused: the overlay shows no text.
     */
    public Overlay(final TextFactory factory) {
        super();
    }

    public void setSize(final float y, final float h, final float w) {
        this.top = y;
        this.height = h;
        this.width = w;
        quad.setBounds(0, y, w, h);
        lit.setBounds(0, y, w, h);
    }

    public boolean hitTest(final float x, final float y) {
        return (x >= 0) && (x <= width) && (y >= top) && (y <= top + height);
    }

    public void press(final float x, final float y) {
        pressed = hitTest(x, y);
    }

    public void drag(final float x, final float y) {
        pressed = pressed && hitTest(x, y);
    }

    public void draw(final GL10 gl) {
        (pressed ? lit : quad).draw(gl);
    }
}
