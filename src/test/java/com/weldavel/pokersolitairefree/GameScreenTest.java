package com.weldavel.pokersolitairefree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    @Test
    public void boardLoadsDrawsAndTakesTouches() {
        final GameDriver game = new GameDriver(0, false);
        // The textures are on the GPU after the first frame: the ready message shows the ad
        // container and enables the menu.
        assertEquals(View.VISIBLE, game.screen.findViewById(R.id.gameAdContainer).getVisibility());
        assertTrue(ReflectionHelpers.<Boolean>getField(game.screen, "menuEnabled"));

        assertEquals(null, shadowOf(game.screen).getOptionsMenu());
        // The toolbar's menu button, at the right end of the bar under the board.
        game.touch(MotionEvent.ACTION_DOWN, 430, 750);
        game.touch(MotionEvent.ACTION_UP, 430, 750);
        assertEquals(4, shadowOf(game.screen).getOptionsMenu().size());

        // Press, drag and release carry the deck card onto cell 12.
        final int card = game.nextCard();
        game.drag(game.deckCard(), game.cell(12));
        assertEquals(card, game.cards()[12]);

        assertFalse(game.app.hasSavedGame());
        game.controller.pause();
        assertTrue(game.app.hasSavedGame());
    }

    @Test
    public void menuOpensHandInfoAndTheStorePages() {
        final GameDriver game = new GameDriver(1, false);
        final String[] opened = new String[3];
        final int[] items = {0, 2, 3};
        for (int i = 0; i < 3; i++) {
            assertTrue(shadowOf(game.screen).clickMenuItem(items[i]));
            final Intent next = shadowOf(game.screen).getNextStartedActivity();
            opened[i] = i == 0 ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
        }
        assertArrayEquals(new String[] {HandInfoScreen.class.getName(),
            Intent.ACTION_VIEW + " market://search?q=pub:Weldavel",
            Intent.ACTION_VIEW + " market://details?id=com.weldavel.jumbovideopokerfree"}, opened);
    }

    @Test
    public void aMessageThatOutlivesTheScreenIsDropped() {
        final GameDriver game = new GameDriver(0, false);
        final GameRenderer engine = ReflectionHelpers.getField(game.screen, "gameEngine");
        final Handler handler = ReflectionHelpers.getField(engine, "mainLoop");
        // As when the destroyed screen has been collected before its queued message runs.
        ReflectionHelpers.<WeakReference<?>>getField(handler, "target").clear();
        handler.handleMessage(Message.obtain(handler, 2));
    }
}
