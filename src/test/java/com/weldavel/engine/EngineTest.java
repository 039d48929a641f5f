/*
 * Robolectric tests of engine parts run against a GL10 whose calls do nothing. They cover
 * TextureLoader caching and upload progress, how the Listener passes touches and messages to its
 * scene, Layout's box fitting, and Toolbar's tap rule. Recorder logs each scene callback into
 * calls, and the touch test checks that log as a single string, so the order of the callbacks is
 * part of what it asserts.
 */
package com.weldavel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldavel.gl.NoOpGL10;
import com.weldavel.render.AssetStore;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private final GL10 gl = NoOpGL10.create();
	private final TextureLoader loader = new TextureLoader(new AssetStore(RuntimeEnvironment.getApplication()));
	private final List<Object> calls = new ArrayList<>();
	/**
	 * Recorder.isReady returns this value. The touch test turns it off to show that a press made
	 * meanwhile never reaches the scene.
	 */
	private boolean ready;

	private class Recorder implements Scene<Listener> {
		public void init(Listener owner, TextureLoader l) { calls.add("init"); }
		public void onResize(int w, int h) {}
		public void update(long dt) { calls.add("update " + dt); }
		public void draw(GL10 g) { calls.add("draw"); }
		public boolean isReady() { return ready; }
		public void onTouchDown(float x, float y) { calls.add("down " + x + " " + y); }
		public void onTouchMove(float x, float y) { calls.add("move " + x + " " + y); }
		public void onTouchUp(float x, float y) { calls.add("up " + x + " " + y); }
		public void onPause() { calls.add("pause"); }
		public void onResume() { calls.add("resume"); }
	}

	@Test
	public void texturesReachTheGpuAndAreSentAgainAfterInvalidate() {
		// An empty loader reports progress 1. Each load not yet uploaded lowers it, so with two
		// textures waiting it is 0.
		assertEquals(1, loader.getProgress(), 0);
		final TextureLoader.TextureHandle undo = loader.load("tex/board/undo.png");
		loader.load("tex/cards/face.png");
		assertEquals(0, loader.getProgress(), 0);
		assertSame(undo, loader.load("tex/board/undo.png"));
		loader.upload(gl);
		assertEquals(1, loader.getProgress(), 0);
		// invalidate marks every texture for upload again, so progress falls back to 0 until the
		// next upload.
		loader.invalidate();
		assertEquals(0, loader.getProgress(), 0);
		loader.upload(gl);
		assertEquals(1, loader.getProgress(), 0);
		// A path with no asset behind it makes upload throw IllegalStateException.
		loader.load("tex/missing.png");
		try {
			loader.upload(gl);
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void touchesReachTheSceneInOrderAtTheNextFrame() {
		final Handler ui = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) { calls.add(msg.what); }
		};
		final Listener listener = new Listener(ui, null, null) {
			@Override
			public Scene createScene() {
				calls.add("create");
				return new Recorder();
			}
		};
		ready = true;
		listener.press(1, 2);
		listener.drag(3, 4);
		listener.release(5, 6);
		// Touches sent before start are held for the first frame. A second start neither creates
		// nor initialises another scene, so create, init and resume each appear once.
		listener.start(loader);
		listener.start(loader);
		listener.frame(gl, 16);
		ready = false;
		// This press comes while the scene is not ready. The expected log never shows down 7.0
		// 8.0, not even after ready returns, while update and draw keep running.
		listener.press(7, 8);
		listener.frame(gl, 5);
		ready = true;
		listener.frame(gl, 5);
		// onEvent posts message 1 to the ui handler, which runs only when the main looper idles.
		listener.onEvent(1);
		shadowOf(Looper.getMainLooper()).idle();
		listener.pause();
		assertEquals("[create, init, resume, down 1.0 2.0, move 3.0 4.0, up 5.0 6.0, update 16, draw,"
				+ " update 5, draw, update 5, draw, 1, pause]", calls.toString());
	}

	@Test
	public void fitKeepsTheAspectInsideTheBox() {
		// In a 96x48 box the height limits the scale to 1, which keeps 32x48. In a 16x100 box the
		// width limits it to 0.5, which gives 16x24. fitScale takes the smaller of 128/64 = 2 and
		// 64/16 = 4.
		Layout.Size size = Layout.fit(32, 48, 96, 48);
		assertEquals("32.0x48.0", size.width + "x" + size.height);
		size = Layout.fit(32, 48, 16, 100);
		assertEquals("16.0x24.0", size.width + "x" + size.height);
		assertEquals(2, Layout.fitScale(64, 16, 128, 64), 0);
	}

	@Test
	public void aButtonCountsOnlyWhenTheTouchGoesDownAndUpOnIt() {
		final TextFactory text = new TextFactory(loader);
		final Toolbar bar = new Toolbar(text, false);
		// Every tap is at y 752 on this layout. Down, move and up all at x 430 return button 0.
		// Leaving that spot at any one of the three steps returns -1.
		bar.layout(480, 704, 96);
		assertEquals(0, tap(bar, 430, 430, 430));
		assertEquals(-1, tap(bar, 430, 430, 240));
		assertEquals(-1, tap(bar, 240, 240, 430));
		assertEquals(-1, tap(bar, 430, 240, 430));
		// With true, a tap at x 50 returns 1.
		final Toolbar back = new Toolbar(text, true);
		back.layout(480, 704, 96);
		assertEquals(1, tap(back, 50, 50, 50));
	}

	private static int tap(Toolbar bar, float down, float move, float up) {
		bar.onTouchDown(down, 752);
		bar.onTouchMove(move, 752);
		return bar.onTouchUp(up, 752);
	}
}
