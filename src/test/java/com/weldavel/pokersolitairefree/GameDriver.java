package com.weldavel.pokersolitairefree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;

import com.weldavel.gl.NoOpGL10;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Opens a game from its home screen and plays the GL driver's part on the renderer that
 * GameScreen gave its view: surface created, 480x800, frames with the clock moved on.
 */
final class GameDriver {
    final GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
    final ActivityController<GameScreen> controller;
    final GameScreen screen;
    final GLSurfaceView view;
    private final GLSurfaceView.Renderer renderer;
    private final GL10 gl = NoOpGL10.create();

    /** New Game (or Resume) on the home screen of the given mode. */
    GameDriver(final int mode, final boolean resume) {
        app.initialized = true;
        app.gameMode = mode;
        final GameHomeScreen home = Robolectric.setupActivity(GameHomeScreen.class);
        home.findViewById(resume ? R.id.resumeGameBtn : R.id.gotoGameBtn).performClick();
        final Intent next = shadowOf(home).getNextStartedActivity();
        controller = Robolectric.buildActivity(GameScreen.class, next).setup();
        screen = controller.get();
        view = screen.findViewById(R.id.glview);
        renderer = ReflectionHelpers.getField(view, "mRenderer");
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 480, 800);
        frame(0);
    }

    /** Moves the clock on by ms, draws a frame and runs the messages it sent. */
    void frame(final long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        renderer.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touch(final int action, final float x, final float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        frame(16);
    }

    /** A tap, then time for any animation it started to end. */
    void tap(final float x, final float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frame(3000);
        frame(300);
    }

    void tap(final float[] at) {
        tap(at[0], at[1]);
    }

    void drag(final float[] from, final float[] to) {
        touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(MotionEvent.ACTION_MOVE, (from[0] + to[0]) / 2, (from[1] + to[1]) / 2);
        touch(MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(MotionEvent.ACTION_UP, to[0], to[1]);
        frame(300);
    }

    SolitaireBoard board() {
        final GameRenderer engine = ReflectionHelpers.getField(screen, "gameEngine");
        return ReflectionHelpers.getField(engine.getGame(), "board");
    }

    <T> T get(final String field) {
        return ReflectionHelpers.getField(board(), field);
    }

    private float call(final String method, final int i) {
        return ReflectionHelpers.callInstanceMethod(board(), method, ClassParameter.from(int.class, i));
    }

    /** The middle of board cell i. */
    float[] cell(final int i) {
        final float w = this.<com.weldavel.cards.CardRenderer>get("cardRenderer").width;
        return new float[] {call("cellX", i) + w / 2, call("cellY", i) + w / 2};
    }

    /** The face-up deck card. */
    float[] deckCard() {
        final float x = ReflectionHelpers.callInstanceMethod(board(), "stackX");
        final float rowY = get("rowY");
        return new float[] {x + 10, rowY + 10};
    }

    /** The reserve, where a tap discards. */
    float[] reserve() {
        final float reserveX = get("reserveX");
        final float rowY = get("rowY");
        return new float[] {reserveX + 10, rowY + 10};
    }

    /** Puts these cards on top of the deck, in this order. */
    void rigDeck(final int... top) {
        final Deck deck = get("deck");
        final int[] order = ReflectionHelpers.getField(deck, "cards");
        final int position = ReflectionHelpers.getField(deck, "position");
        for (int i = 0; i < top.length; i++) {
            for (int j = position; j < order.length; j++) {
                if (order[j] == top[i]) {
                    order[j] = order[position + i];
                    order[position + i] = top[i];
                }
            }
        }
    }

    /** The middle of a box given by fields x, y, width and height of the board. */
    float[] middle(final String x, final String y, final String width, final String height) {
        final float left = get(x);
        final float top = get(y);
        final float w = get(width);
        final float h = get(height);
        return new float[] {left + w / 2, top + h / 2};
    }

    int[] cards() {
        return get("cards");
    }

    int nextCard() {
        final Deck deck = get("deck");
        return deck.nextCard();
    }
}
