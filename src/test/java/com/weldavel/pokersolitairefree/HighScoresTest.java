/*
 * Checks HighScores, which keeps a five-place table for each game in storage reached through the
 * Context, so later instances read what earlier ones saved. saveScore returns the 0-based place
 * taken, or -1 if none. Each test starts with empty tables because Robolectric gives every test a
 * fresh application.
 */
package com.weldavel.pokersolitairefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void assertTable(final HighScores s, final int game, final String names,
            final int... scores) {
        // The -1 limit keeps trailing empty fields, so "B,A,D,C," yields five names, the last one
        // "".
        final String[] expected = names.split(",", -1);
        for (int rank = 0; rank < 5; rank++) {
            assertEquals(expected[rank], s.getName(game, rank));
            assertEquals(scores[rank], s.getScore(game, rank));
        }
    }

    @Test
    public void scoresKeepDescendingOrderAndFullTableDropsLowest() {
        final HighScores s = new HighScores(context);
        assertEquals(0, s.saveScore(2, 30, "A"));
        assertEquals(0, s.saveScore(2, 50, "B"));
        assertEquals(2, s.saveScore(2, 10, "C"));
        // D ties A at 30 and lands after it, at place 2, so an equal score goes below those
        // already there.
        assertEquals(2, s.saveScore(2, 30, "D"));
        assertTable(s, 2, "B,A,D,C,", 50, 30, 30, 10, 0);

        assertEquals(3, s.saveScore(2, 20, "E"));
        // The lowest kept score is 10, and a new score must beat it to qualify, not just match it.
        assertFalse(s.isHighScore(2, 10));
        assertTrue(s.isHighScore(2, 11));
        assertEquals(4, s.saveScore(2, 11, "F"));
        assertTable(s, 2, "B,A,D,E,F", 50, 30, 30, 20, 11);
        // A full table drops its lowest entry, but an equal score (G at 11) is refused and the
        // table stays unchanged.
        assertEquals(-1, s.saveScore(2, 11, "G"));
        assertTable(s, 2, "B,A,D,E,F", 50, 30, 30, 20, 11);
    }

    @Test
    public void scoresAreKeptAcrossInstancesUntilClearAll() {
        final HighScores s = new HighScores(context);
        s.saveScore(0, 40, "Ann");
        s.saveScore(4, 90, "Bob");
        final HighScores again = new HighScores(context);
        assertTable(again, 0, "Ann,,,,", 40, 0, 0, 0, 0);
        assertTable(again, 4, "Bob,,,,", 90, 0, 0, 0, 0);
        // A fresh instance's pendingName is the last name saved, and clearAll leaves it in place.
        assertEquals("Bob", again.pendingName);

        again.clearAll();
        final HighScores cleared = new HighScores(context);
        for (int game = 0; game < 5; game++) {
            assertTable(cleared, game, ",,,,", 0, 0, 0, 0, 0);
        }
        assertEquals("Bob", cleared.pendingName);
    }
}
