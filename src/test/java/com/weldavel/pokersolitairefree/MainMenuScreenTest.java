/*
 * Drives the launcher under Robolectric. Its list must hold the five games in order, and each item
 * must start GameHomeScreen showing that game's name. The two buttons must start the high-score
 * and about screens.
 */
package com.weldavel.pokersolitairefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMenuScreenTest {
    @Test
    public void launcherOpensEachGameHighScoresAndAbout() {
        final String[] names = {"Poker Square", "Poker Shuffle", "Poker Jumble", "Serpent Poker", "Poker Columns"};
        final MainMenuScreen menu = Robolectric.setupActivity(MainMenuScreen.class);
        final ListView list = menu.findViewById(R.id.gameList);
        assertEquals(5, list.getAdapter().getCount());
        for (int mode = 0; mode < 5; mode++) {
            assertEquals(names[mode], list.getAdapter().getItem(mode).toString());
            // The item view is null, so the click listener must work from the position alone.
            list.performItemClick(null, mode, mode);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            final Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(GameHomeScreen.class.getName(), next.getComponent().getClassName());
            final ActivityController<GameHomeScreen> home =
                    Robolectric.buildActivity(GameHomeScreen.class, next).setup();
            assertEquals(names[mode], ((TextView) home.get().findViewById(R.id.gameNameLbl)).getText().toString());
            // Setup must not make the home screen close itself.
            assertTrue(!home.get().isFinishing());
        }
        menu.findViewById(R.id.highScoresBtn).performClick();
        assertEquals(HighScoresScreen.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.aboutBtn).performClick();
        assertEquals(AboutScreen.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
