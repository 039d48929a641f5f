/*
 * Checks GameBoard's title fitting, hit testing and dragging with a no-op GL10, for boards with
 * and without an overlay. It reads the private label, cards and overlay fields by name, so
 * renaming those fields breaks this test.
 */
package com.weldavel.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weldavel.engine.TextFactory;
import com.weldavel.engine.TextureLoader;
import com.weldavel.gl.NoOpGL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameBoardTest {
    private static final String TITLE = "Poker Columns: a title that is much longer than the board is wide";

    @Test
    public void titleIsFittedAndTouchesReachTheParts() {
        // Confirms the title is too wide and too tall to fit unshrunk.
        assertTrue(TextFactory.textWidth(TITLE) > 600 && TextFactory.lineHeight() > 20);
        for (final boolean withOverlay : new boolean[] {false, true}) {
            final GameBoard board = new GameBoard(new TextFactory(new TextureLoader(null)), withOverlay);
            board.setTitle(TITLE);
            // The label doesn't exist until the board has been drawn and sized.
            assertNull(ReflectionHelpers.getField(board, "label"));
            board.draw(NoOpGL10.create());
            board.setSize(800, 50, 100);
            TextFactory.TextLabel label = ReflectionHelpers.getField(board, "label");
            // At size 800, 50, 100 the long title is squeezed to at most 570 by 95 but kept wider
            // than 500.
            assertTrue(label.width <= 570 && label.height <= 95 && label.width > 500);
            board.setTitle("A");
            label = ReflectionHelpers.getField(board, "label");
            assertEquals(TextFactory.lineHeight(), label.height, 0.01f);
            // A third argument of 20 shrinks the one-line title to a height of 19, below its
            // natural line height.
            board.setSize(800, 50, 20);
            assertEquals(19, ((TextFactory.TextLabel) ReflectionHelpers.getField(board, "label")).height, 0.01f);
            board.setSize(800, 50, 100);

            assertEquals(0, board.hitTest(50, 100));
            assertEquals(withOverlay ? 1 : -1, board.hitTest(400, 100));
            // hitTest returns 0 on the cards, 1 on the overlay if there is one, and -1 elsewhere.
            assertEquals(-1, board.hitTest(400, 10));

            final CardStack cards = ReflectionHelpers.getField(board, "cards");
            final Overlay overlay = ReflectionHelpers.getField(board, "overlay");
            board.press(400, 100);
            board.drag(410, 100);
            assertEquals(withOverlay, overlay.pressed);
            assertEquals(0, cards.offsetX, 0);
            board.press(50, 100);
            board.drag(60, 120);
            // The cards move by the drag's distance from the press point, 10 across and 20 down.
            assertEquals(10, cards.offsetX, 0);
            assertEquals(20, cards.offsetY, 0);
            board.drag(400, 300);
            assertEquals(false, overlay.pressed);
            board.draw(NoOpGL10.create());
        }
    }
}
