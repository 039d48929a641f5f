/*
 * Each test opens GameScreen through a GameDriver in one game mode (0 to 4), often rigs the deck
 * so the cards are known, then plays by taps and drags and reads the board's private fields. The
 * later tests cover undo, submitting a board to the high score table, saving on leave and
 * resuming, and the settings dialog.
 */
package com.weldavel.pokersolitairefree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The five variants and the game's flows, played through GameScreen. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Value of a cell that holds no card, as the asserts on cards() use it.
     */
    private static final int EMPTY = -1;

    private static int reserveCount(final GameDriver game) {
        return game.<Integer>get("reserveCount");
    }

    @Test
    public void pokerSquarePlacesDiscardsAndScores() {
        final GameDriver game = new GameDriver(0, false);
        // Cards 1, 14, 27 and 40 come first, and the score comments below count them as aces.
        // After them the deck runs 2, 3, 4 and on.
        game.rigDeck(1, 14, 27, 40, 2, 3, 4, 5, 6, 7, 8);
        game.tap(game.cell(0));
        // A drag from the face-up card places it just as a tap on a cell does.
        game.drag(game.deckCard(), game.cell(1));
        assertEquals(2, game.board().getScore()); // a pair of aces in row 0, partial lines too
        // 27 lands in cell 5, under cell 0, making a pair in column 0. 40 lands in cell 2 as the
        // third ace in row 0, so the score is 10 + 2.
        game.tap(game.cell(5));
        game.tap(game.cell(2));
        assertEquals(10 + 2, game.board().getScore()); // three aces in row 0, a pair in column 0
        final ScoreView view = game.get("scoreView");
        assertEquals(12, (int) ReflectionHelpers.<Integer>getField(view, "score"));

        game.tap(game.cell(0)); // taken: no move in this variant
        assertEquals(2, game.nextCard());
        // Six taps move 2, 3, 4, 5 and 6 into the reserve, and the sixth tap has no effect, so the
        // next card is 7.
        for (int i = 0; i < 6; i++) {
            game.tap(game.reserve());
        }
        assertEquals(5, reserveCount(game)); // up to five
        assertEquals(7, game.nextCard());
    }

    @Test
    public void pokerShuffleSwapsAndSendsBoardCardsToTheReserve() {
        final GameDriver game = new GameDriver(1, false);
        game.rigDeck(1, 2);
        game.tap(game.cell(0));
        game.tap(game.cell(1));
        // Tapping two filled cells in turn swaps them, so 1 and 2 become 2 and 1. The drag below
        // swaps them back.
        game.tap(game.cell(0));
        game.tap(game.cell(1));
        assertArrayEquals(new int[] {2, 1}, new int[] {game.cards()[0], game.cards()[1]});
        game.drag(game.cell(0), game.cell(1));
        assertArrayEquals(new int[] {1, 2}, new int[] {game.cards()[0], game.cards()[1]});
        // Tapping a board card and then the reserve moves that card off the board into the
        // reserve.
        game.tap(game.cell(0));
        game.tap(game.reserve());
        assertEquals(EMPTY, game.cards()[0]);
        assertEquals(1, reserveCount(game));
        assertEquals(1, game.<int[]>get("reserveCards")[0]);
    }

    @Test
    public void pokerJumbleDealsTheBoardFullAndOnlySwaps() {
        final GameDriver game = new GameDriver(2, false);
        final int[] dealt = game.cards().clone();
        for (int card : dealt) {
            assertNotEquals(EMPTY, card);
        }
        game.tap(game.reserve()); // no reserve in this variant
        assertEquals(0, reserveCount(game));
        game.tap(game.cell(0));
        game.tap(game.cell(24));
        assertEquals(dealt[24], game.cards()[0]);
        assertEquals(dealt[0], game.cards()[24]);
        // Submit first asks for confirmation in an alert dialog.
        game.tap(game.middle("submitX", "submitY", "submitWidth", "submitHeight"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void serpentPokerPlacesNextToACard() {
        final GameDriver game = new GameDriver(3, false);
        game.rigDeck(1, 2, 3);
        game.tap(game.cell(12)); // the first card goes anywhere
        // Cell 0 is not next to 12, and cell 6 touches it only at a corner, so both taps are
        // ignored and card 2 keeps waiting.
        game.tap(game.cell(0));
        game.tap(game.cell(6)); // diagonal
        assertEquals(EMPTY, game.cards()[0]);
        assertEquals(EMPTY, game.cards()[6]);
        // 13 is right of 12 and 18 is below 13, so cards 2 and 3 are placed.
        game.tap(game.cell(13));
        game.tap(game.cell(18));
        assertArrayEquals(new int[] {1, 2, 3}, new int[] {game.cards()[12], game.cards()[13], game.cards()[18]});
    }

    @Test
    public void pokerColumnsPlacesInTheTopRowOrUnderACard() {
        final GameDriver game = new GameDriver(4, false);
        game.rigDeck(1, 2, 3);
        // Cell 12 is neither in the top row nor under a card, so the tap is ignored. Cell 2 is in
        // the top row and takes card 1.
        game.tap(game.cell(12));
        game.tap(game.cell(2));
        game.tap(game.cell(13)); // cell 8 above it is empty
        // Cell 7 sits under 2 and takes card 2. Cell 4, in the top row, takes card 3.
        game.tap(game.cell(7));
        game.tap(game.cell(4));
        assertEquals(EMPTY, game.cards()[12]);
        assertEquals(EMPTY, game.cards()[13]);
        assertArrayEquals(new int[] {1, 2, 3}, new int[] {game.cards()[2], game.cards()[7], game.cards()[4]});
    }

    @Test
    public void undoTakesBackEachKindOfMove() {
        final GameDriver game = new GameDriver(1, false);
        final float[] undo = game.middle("undoX", "undoY", "undoSize", "undoSize");
        final Object[][] before = new Object[5][];
        // Each move runs on the state the earlier ones left, and each must change the snapshot.
        final Runnable[] moves = {
            () -> game.tap(game.cell(0)), // place
            () -> game.tap(game.reserve()), // draw into the reserve
            () -> game.drag(game.deckCard(), game.cell(1)), // place by drag
            () -> game.drag(game.cell(0), game.cell(1)), // swap
            () -> { game.tap(game.cell(0)); game.tap(game.reserve()); }, // board card to the reserve
        };
        for (int i = 0; i < moves.length; i++) {
            before[i] = snapshot(game);
            moves[i].run();
            assertFalse(java.util.Arrays.deepEquals(before[i], snapshot(game)));
        }
        // Undoing in reverse order must bring back each saved snapshot in turn.
        for (int i = moves.length - 1; i >= 0; i--) {
            game.tap(undo);
            assertArrayEquals(before[i], snapshot(game));
        }
        assertFalse(game.<History>get("history").canUndo());
    }

    /**
     * Cells, reserve size, next deck card and score, compared before and after each move.
     */
    private static Object[] snapshot(final GameDriver game) {
        return new Object[] {game.cards().clone(), reserveCount(game), game.nextCard(), game.board().getScore()};
    }

    @Test
    public void submitConfirmsFadesAndSavesTheHighScore() {
        // A score saved earlier under the name Ann. The name dialog later offers that name as its
        // default.
        new HighScores(new GameDriver(0, false).app).saveScore(4, 5, "Ann");
        final GameDriver game = new GameDriver(2, false);
        final int[] cards = game.cards();
        // Writing the cells directly needs recalcScores(true) so that the board's score follows
        // them.
        cards[0] = 1;
        cards[1] = 14;
        ReflectionHelpers.callInstanceMethod(game.board(), "recalcScores", ClassParameter.from(boolean.class, true));
        final int score = game.board().getScore();
        game.tap(game.middle("submitX", "submitY", "submitWidth", "submitHeight"));
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming starts a fade, and the two frames give it time to end before the name dialog
        // shows.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.frame(1000);
        game.frame(2000);
        final Dialog name = ShadowDialog.getLatestDialog();
        assertTrue(name.isShowing() && name != confirm);
        final EditText field = name.findViewById(R.id.plyName);
        assertEquals("Ann", field.getText().toString());
        field.setText("Bob");
        // Saving as Bob puts this board first in the mode 2 table, stores its score and rank 0 in
        // the application, opens the results and clears the saved game.
        name.findViewById(R.id.createProfileBtn).performClick();

        assertEquals(0, game.app.rank);
        assertEquals(score, game.app.score);
        assertEquals("Bob", new HighScores(game.app).getName(2, 0));
        assertEquals(ResultsScreen.class.getName(),
                shadowOf(game.screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(game.app.hasSavedGame());
    }

    @Test
    public void submitThatDoesNotPlaceOpensTheResults() {
        final GameDriver game = new GameDriver(2, false);
        // Five scores of 1000 in the mode 2 table leave this board no place, so the rank comes
        // back as -1 and the results still open.
        for (int i = 0; i < 5; i++) {
            new HighScores(game.app).saveScore(2, 1000, "Ann");
        }
        game.tap(game.middle("submitX", "submitY", "submitWidth", "submitHeight"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.frame(3000);
        assertEquals(-1, game.app.rank);
        assertEquals(ResultsScreen.class.getName(),
                shadowOf(game.screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingSavesAndResumeBringsBackTheGame() {
        final GameDriver first = new GameDriver(1, false);
        first.tap(first.cell(0));
        first.tap(first.cell(6));
        first.tap(first.reserve());
        // The swap is the last move, so an undo after resuming must reverse it.
        first.drag(first.cell(0), first.cell(6));
        final Object[] left = snapshot(first);
        // Leaving the screen saves the board, the reserve and the undo history.
        first.controller.pause().stop().destroy();

        // true presses Resume instead of New Game on the home screen.
        final GameDriver resumed = new GameDriver(1, true);
        assertArrayEquals(left, snapshot(resumed));
        assertEquals(first.<int[]>get("reserveCards")[0], resumed.<int[]>get("reserveCards")[0]);
        resumed.tap(resumed.middle("undoX", "undoY", "undoSize", "undoSize"));
        assertEquals(((int[]) left[0])[0], resumed.cards()[6]); // the swap, undone
        resumed.controller.pause();

        // New Game drops the save left by the pause above and starts from an empty board.
        final GameDriver fresh = new GameDriver(1, false);
        assertFalse(fresh.app.hasSavedGame());
        for (int card : fresh.cards()) {
            assertEquals(EMPTY, card);
        }
    }

    @Test
    public void settingsSwitchSoundFullScreenAndKeepScreenOn() {
        final GameDriver game = new GameDriver(0, false);
        final int flags = game.screen.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(shadowOf(game.screen).clickMenuItem(1));
        game.frame(0); // lays the dialog out
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each of the three dialog items is toggled once before OK. After that both window flags
        // are clear and all three stored settings read false.
        for (int item = 0; item < 3; item++) {
            shadowOf(dialog).clickOnItem(item);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.frame(0);
        final int after = game.screen.getWindow().getAttributes().flags;
        assertEquals(0, after & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(0, after & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final Settings kept = new Settings(game.app);
        assertFalse(kept.isSoundEnabled() || kept.isMusicEnabled() || kept.isVibrationEnabled());
    }
}
