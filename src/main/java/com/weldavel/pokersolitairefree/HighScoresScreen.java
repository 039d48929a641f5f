/*
 * Lets the user pick a variation from a spinner, shows its top five names and scores, and after a
 * confirmation clears the scores of every variation. The spinner position is used directly as the
 * game id passed to HighScores. Each selection change, each resume and each clear refills the
 * table.
 */
package com.weldavel.pokersolitairefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class HighScoresScreen extends Activity {
    /** Selected option on the spinner. */
    private int selectedGame;

    private View.OnClickListener clearListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(HighScoresScreen.this);
            builder.setMessage(
                    "Are you sure you want to clear the high scores for all game variations?")
                    .setCancelable(true)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int id) {
                                    // clearAll applies to every variation, not only selectedGame;
                                    // refreshTable then refills the visible table for the current
                                    // selection.
                                    final HighScores scores = new HighScores(
                                            HighScoresScreen.this);
                                    scores.clearAll();
                                    refreshTable();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int id) {
                                    // No leaves the scores untouched; the dialog is cancelable, so
                                    // Back also dismisses it without clearing.
                                    dialog.cancel();
                                }
                            });

            final AlertDialog alert = builder.create();
            alert.show();
        }
    };

    /**
     * Shared entry point for the spinner listener, onResume and the clear dialog; it only forwards
     * to fillTable.
     */
    private void refreshTable() {
        fillTable();
    }

    /**
     * Populates the high score table for the selected game.
     *
     * @see HighScores
     */
    private void fillTable() {
        final HighScores scores = new HighScores(this);
        // The id is a spinner position, so game_name_array must list the variations in the same
        // order as the gameMode values used elsewhere, from 0 for Poker Square to 4 for Poker
        // Columns.
        final int gameId = selectedGame;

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

        // Every name, score and position cell is set to white on each fill, so the colour is the
        // same whichever game was shown before.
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
        setContentView(R.layout.high_score_screen);

        Spinner s = findViewById(R.id.gameSpinner);
        // Entries come from game_name_array and use the platform's stock spinner row and dropdown
        // layouts.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(
                        this, R.array.game_name_array,
                        android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        s.setOnItemSelectedListener(new SpinnerListener());

        Button btnClear = findViewById(R.id.btnClear);
        btnClear.setOnClickListener(clearListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilling on each resume shows scores saved while another screen was in front.
        refreshTable();
    }

    private class SpinnerListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view,
                final int pos,
                final long id) {
            // The position is stored unchanged as the game id, and the table is refilled at once.
            selectedGame = pos;
            refreshTable();
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
            // Do nothing.
        }
    }
}
