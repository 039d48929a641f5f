/*
 * Shows the selected variation's name, description and top five scores, and starts GameScreen
 * either fresh or resuming. Both start paths set the shared newGame flag, which GameScreen needs
 * or it closes itself on resume. The new game path first deletes the mode's save file. When the
 * shared state is not ready at creation, the buttons are left unwired and the screen closes itself
 * in onResume.
 */
package com.weldavel.pokersolitairefree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class GameHomeScreen extends Activity {
    /**
     * Set once in onCreate and read by onResume; when true, nothing on this screen is usable.
     */
    private boolean noGame;

    private View.OnClickListener resumeListener = new View.OnClickListener() {
        public void onClick(final View v) {
            final GameApplication app = (GameApplication) getApplication();
            Intent myIntent = new Intent();
            myIntent.setClass(getApplicationContext(), GameScreen.class);
            // The current mode's save file is kept here, unlike in the new game path, but newGame
            // must still be true or GameScreen finishes on resume.
            app.newGame = true;
            startActivity(myIntent);
        }
    };

    private View.OnClickListener newGameListener = new View.OnClickListener() {
        public void onClick(final View v) {
            final GameApplication app = (GameApplication) getApplication();
            // Removing the save first means the Resume button is hidden the next time this screen
            // comes to the front.
            app.deleteSavedGame();

            Intent myIntent = new Intent();
            myIntent.setClass(getApplicationContext(), GameScreen.class);
            app.newGame = true;
            startActivity(myIntent);
        }
    };

    private void showGameInfo() {
        final GameApplication app = (GameApplication) getApplication();
        final TextView gameName = findViewById(R.id.gameNameLbl);
        final TextView gameDesc = findViewById(R.id.gameDescLbl);

        // Modes 0 to 4 each set a title and a description; any other value leaves whatever text
        // the layout already holds.
        switch (app.gameMode) {
        case 0:
            gameName.setText("Poker Square");
            gameDesc.setText(R.string.gameDesc_pokerSquare);
            break;
        case 1:
            gameName.setText("Poker Shuffle");
            gameDesc.setText(R.string.gameDesc_pokerShuffle);
            break;
        case 2:
            gameName.setText("Poker Jumble");
            gameDesc.setText(R.string.gameDesc_pokerJumble);
            break;
        case 3:
            gameName.setText("Serpent Poker");
            gameDesc.setText(R.string.gameDesc_pokerSerpent);
            break;
        case 4:
            gameName.setText("Poker Columns");
            gameDesc.setText(R.string.gameDesc_pokerCol);
            break;
        }

        final Button btnResume = findViewById(R.id.resumeGameBtn);
        // This is evaluated again on every resume, so after GameScreen.openResults deletes the
        // save, the button disappears on return.
        btnResume.setVisibility(app.hasSavedGame() ? View.VISIBLE : View.GONE);

        fillHighScoreTable();
    }

    /**
     * Populates the high score table for the current game.
     *
     * @see HighScores
     */
    private void fillHighScoreTable() {
        final GameApplication app = (GameApplication) getApplication();
        final HighScores scores = new HighScores(this);
        // Ranks 0 to 4 fill table rows 1 to 5, keyed by the same gameMode that selects the save
        // file.
        final int gameId = app.gameMode;

        ((TextView) findViewById(R.id.tableRName1)).setText(scores.getName(
                gameId, 0));
        ((TextView) findViewById(R.id.tableRName2)).setText(scores.getName(
                gameId, 1));
        ((TextView) findViewById(R.id.tableRName3)).setText(scores.getName(
                gameId, 2));
        ((TextView) findViewById(R.id.tableRName4)).setText(scores.getName(
                gameId, 3));
        ((TextView) findViewById(R.id.tableRName5)).setText(scores.getName(
                gameId, 4));

        ((TextView) findViewById(R.id.tableRScore1)).setText(Integer
                .toString(scores.getScore(gameId, 0)));
        ((TextView) findViewById(R.id.tableRScore2)).setText(Integer
                .toString(scores.getScore(gameId, 1)));
        ((TextView) findViewById(R.id.tableRScore3)).setText(Integer
                .toString(scores.getScore(gameId, 2)));
        ((TextView) findViewById(R.id.tableRScore4)).setText(Integer
                .toString(scores.getScore(gameId, 3)));
        ((TextView) findViewById(R.id.tableRScore5)).setText(Integer
                .toString(scores.getScore(gameId, 4)));

        // Every name, score and position cell is set to white on each fill, so all rows share one
        // colour whatever was shown before.
        int v = Color.WHITE;
        ((TextView) findViewById(R.id.tableRName1)).setTextColor(v);
        ((TextView) findViewById(R.id.tableRName2)).setTextColor(v);
        ((TextView) findViewById(R.id.tableRName3)).setTextColor(v);
        ((TextView) findViewById(R.id.tableRName4)).setTextColor(v);
        ((TextView) findViewById(R.id.tableRName5)).setTextColor(v);

        ((TextView) findViewById(R.id.tableRScore1)).setTextColor(v);
        ((TextView) findViewById(R.id.tableRScore2)).setTextColor(v);
        ((TextView) findViewById(R.id.tableRScore3)).setTextColor(v);
        ((TextView) findViewById(R.id.tableRScore4)).setTextColor(v);
        ((TextView) findViewById(R.id.tableRScore5)).setTextColor(v);

        ((TextView) findViewById(R.id.tableRpos1)).setTextColor(v);
        ((TextView) findViewById(R.id.tableRpos2)).setTextColor(v);
        ((TextView) findViewById(R.id.tableRpos3)).setTextColor(v);
        ((TextView) findViewById(R.id.tableRpos4)).setTextColor(v);
        ((TextView) findViewById(R.id.tableRpos5)).setTextColor(v);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameApplication app = (GameApplication) getApplication();

        setContentView(R.layout.game_home);

        // If settings are missing or the shared state is not initialized, no listeners are
        // attached and onResume closes the screen.
        if ((app.settings == null) || !app.initialized) {
            noGame = true;

        } else {
            noGame = false;

            final Button btnGo = findViewById(R.id.gotoGameBtn);
            btnGo.setOnClickListener(newGameListener);

            final Button btnResume = findViewById(R.id.resumeGameBtn);
            btnResume.setOnClickListener(resumeListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final GameApplication app = (GameApplication) getApplication();
        // initialized is checked on every resume as well as in onCreate, so the screen closes
        // whenever the shared state is not ready.
        if (noGame || !app.initialized) {
            this.finish();
        } else {
            // Refreshing on each return picks up a save or a high score that GameScreen wrote
            // meanwhile.
            showGameInfo();
        }
    }
}
