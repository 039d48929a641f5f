package com.weldavel.pokersolitairefree;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the score of the finished game and the high score rank it took, if any.
 */
public class ResultsScreen extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.results);

        final GameApplication app = (GameApplication) getApplication();

        final TextView scoreLbl = findViewById(R.id.resultScoreLbl);
        scoreLbl.setText("Score: " + app.score);

        // A rank of -1 marks a score that did not place in the table.
        final TextView rankLbl = findViewById(R.id.resultRankLbl);
        if (app.rank >= 0) {
            rankLbl.setText("High score rank: " + (app.rank + 1));
        } else {
            rankLbl.setText("Not a high score");
        }
    }
}
