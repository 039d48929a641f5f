/*
 * Checks the secondary screens under Robolectric: game home, the high-score browser and its clear
 * dialog, about links, the hand table and results. The tests set fields directly on the shared
 * GameApplication that these screens read when they start. The main looper is idled wherever a
 * spinner selection or a dialog click is delivered later rather than at once.
 */
package com.weldavel.pokersolitairefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The screens share this application object, so fields set on it here are what each activity
     * finds on start.
     */
    private final GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();

    private static String text(final Activity a, final int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Checks only the first row of the score table.
     */
    private static void assertTop(final Activity a, final String name, final String score) {
        assertEquals(name, text(a, R.id.tableRName1));
        assertEquals(score, text(a, R.id.tableRScore1));
    }

    @Test
    public void homeShowsGameAndScoresAndNewGameDropsSave() throws Exception {
        // Sets the app's initialized flag and picks game 3 before the home screen starts, so the
        // screen shows that game.
        app.initialized = true;
        app.gameMode = 3;
        final HighScores scores = new HighScores(app);
        // A game 0 score that must not show on game 3's home screen.
        scores.saveScore(0, 99, "Other");
        scores.saveScore(3, 40, "Ann");
        scores.saveScore(3, 60, "Bob");
        GameHomeScreen home = Robolectric.setupActivity(GameHomeScreen.class);
        assertEquals("Serpent Poker", text(home, R.id.gameNameLbl));
        assertEquals(app.getString(R.string.gameDesc_pokerSerpent), text(home, R.id.gameDescLbl));
        assertTop(home, "Bob", "60");
        assertEquals("Ann", text(home, R.id.tableRName2));
        assertEquals("40", text(home, R.id.tableRScore2));
        // Unused places show a score of "0".
        assertEquals("0", text(home, R.id.tableRScore5));
        assertEquals(View.GONE, home.findViewById(R.id.resumeGameBtn).getVisibility());

        // An empty file under the save key is enough, since only the file's presence makes the
        // resume button show.
        app.openFileOutput(app.getSaveKey(), 0).close();
        home = Robolectric.setupActivity(GameHomeScreen.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.resumeGameBtn).getVisibility());
        // Starting a new game must delete the save file, start GameScreen and set app.newGame.
        home.findViewById(R.id.gotoGameBtn).performClick();
        assertFalse(app.getFileStreamPath(app.getSaveKey()).exists());
        final Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GameScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(app.newGame);
    }

    @Test
    public void highScoresShowsChosenGameAndClearsAllOnYes() {
        final HighScores scores = new HighScores(app);
        scores.saveScore(0, 30, "Ann");
        scores.saveScore(1, 70, "Bob");
        final HighScoresScreen screen = Robolectric.setupActivity(HighScoresScreen.class);
        // The browser opens on game 0.
        assertTop(screen, "Ann", "30");
        final Spinner spinner = screen.findViewById(R.id.gameSpinner);
        spinner.setSelection(1);
        // Runs the queued selection callback; without it the table would still show game 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertTop(screen, "Bob", "70");

        screen.findViewById(R.id.btnClear).performClick();
        // Answering No keeps every score, checked both in storage and on screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(70, new HighScores(app).getScore(1, 0));
        assertTop(screen, "Bob", "70");

        screen.findViewById(R.id.btnClear).performClick();
        // Answering Yes clears every game's table, not just the one shown, and the screen is
        // refilled with empty rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final HighScores cleared = new HighScores(app);
        assertEquals(0, cleared.getScore(0, 0));
        assertEquals(0, cleared.getScore(1, 0));
        assertTop(screen, "", "0");
        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTop(screen, "", "0");
    }

    @Test
    public void aboutButtonsOpenTheirLinks() {
        final AboutScreen about = Robolectric.setupActivity(AboutScreen.class);
        final int[] buttons = {R.id.btnWebsite, R.id.btnMarket, R.id.tryVideoPokerBtn};
        final String[] links = {"http://www.weldavel.com",
                "market://details?id=com.weldavel.pokersolitairefree",
                "market://details?id=com.weldavel.jumbovideopokerfree"};
        for (int i = 0; i < 3; i++) {
            about.findViewById(buttons[i]).performClick();
            // Each click must fire a VIEW intent carrying its own link.
            final Intent intent = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(links[i]), intent.getData());
        }
    }

    /**
     * Walks the view tree depth first, taking a TextView's text before its children's, so the list
     * follows layout order. Buttons are TextViews too and would appear in the list.
     */
    private static void collectTexts(final View v, final List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void handInfoShowsNineHandsOfFiveCards() {
        final HandInfoScreen info = Robolectric.setupActivity(HandInfoScreen.class);
        for (char row = 'a'; row <= 'i'; row++) {
            for (int card = 1; card <= 5; card++) {
                final int id = info.getResources().getIdentifier(
                        row + "_cardImage" + card, "id", info.getPackageName());
                // getIdentifier gives 0 for a name it can't find, so findViewById yields no
                // ImageView and the test fails with a message such as "a1".
                assertTrue(row + "" + card, info.findViewById(id) instanceof ImageView);
            }
        }
        final List<String> texts = new ArrayList<>();
        collectTexts(info.findViewById(android.R.id.content), texts);
        // The hand screen must hold exactly these nine texts, best hand first, with no other
        // TextView anywhere.
        assertEquals(Arrays.asList("Royal Flush: 100 points", "Straight Flush: 75 points",
                "Four of a Kind: 50 points", "Full House: 25 points", "Flush: 20 points",
                "Straight: 15 points", "Three of a Kind: 10 points", "Two Pair: 5 points",
                "One Pair: 2 points"), texts);
    }

    @Test
    public void resultsShowScoreAndRankOrNoPlace() {
        app.score = 137;
        // rank is 0-based, so place 2 shows as rank 3, and -1 shows that no place was won.
        app.rank = 2;
        ResultsScreen results = Robolectric.setupActivity(ResultsScreen.class);
        assertEquals("Score: 137", text(results, R.id.resultScoreLbl));
        assertEquals("High score rank: 3", text(results, R.id.resultRankLbl));
        app.rank = -1;
        results = Robolectric.setupActivity(ResultsScreen.class);
        assertEquals("Not a high score", text(results, R.id.resultRankLbl));
    }
}
