/*
 * Checks HandEvaluator.evaluate on arrays of five card numbers built by c, where -1 marks an empty
 * slot. A full hand scores its category's points in any card order. A partial line scores only the
 * rank matches it already holds.
 */
package com.weldavel.pokersolitairefree;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HandEvaluatorTest {
    /**
     * Slot value for an empty place in the line.
     */
    private static final int E = -1;

    /** Card number of a rank (1 = ace .. 13 = king) in a suit (0..3). */
    private static int c(final int rank, final int suit) {
        // Suits come in blocks of 13, so card numbers run 1..52: c(12, 0) is 12, c(7, 1) is 20 and
        // c(13, 3) is 52.
        return suit * 13 + rank;
    }

    private static void assertScore(final int expected, final int... cards) {
        assertEquals(expected, new HandEvaluator().evaluate(cards));
    }

    @Test
    public void fiveCardHandsScoreTheirCategory() {
        assertScore(100, c(12, 0), c(1, 0), c(10, 0), c(13, 0), c(11, 0));
        assertScore(75, c(7, 1), c(5, 1), c(9, 1), c(6, 1), c(8, 1));
        assertScore(50, c(7, 0), c(7, 1), c(2, 2), c(7, 2), c(7, 3));
        assertScore(25, c(4, 0), c(9, 1), c(4, 2), c(9, 2), c(9, 3));
        assertScore(20, c(2, 3), c(5, 3), c(7, 3), c(9, 3), c(12, 3));
        assertScore(15, c(3, 0), c(4, 1), c(5, 2), c(6, 3), c(7, 0));
        // An ace beside the king still makes a straight, scoring 15 like the 3-to-7 run above.
        assertScore(15, c(13, 0), c(1, 1), c(10, 2), c(12, 3), c(11, 0));
        assertScore(10, c(8, 0), c(2, 1), c(8, 2), c(5, 3), c(8, 1));
        assertScore(5, c(3, 0), c(11, 1), c(6, 2), c(3, 3), c(11, 0));
        assertScore(2, c(12, 0), c(2, 1), c(12, 2), c(5, 3), c(9, 0));
        assertScore(0, c(2, 0), c(5, 1), c(7, 2), c(9, 3), c(12, 0));
    }

    @Test
    public void partialLinesScoreOnlyMatchedRanks() {
        assertScore(0, E, E, E, E, E);
        assertScore(0, E, E, c(1, 0), E, E);
        assertScore(2, c(6, 0), E, E, E, c(6, 3));
        assertScore(0, c(6, 0), E, E, E, c(7, 0));
        assertScore(10, c(9, 0), c(9, 1), E, c(9, 2), E);
        assertScore(2, c(9, 0), c(9, 1), E, c(4, 2), E);
        assertScore(50, c(1, 0), c(1, 1), c(1, 2), E, c(1, 3));
        assertScore(5, c(2, 0), c(2, 1), c(13, 2), E, c(13, 3));
        // Four suited cards in a row with one gap score 0, because a straight or a flush needs all
        // five.
        assertScore(0, c(5, 0), c(6, 0), E, c(7, 0), c(8, 0));
    }
}
