package com.weldavel.pokersolitairefree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

/**
 * The launcher. It marks the application initialized, and lists the games; a game's position in
 * the list is its game mode.
 */
public class MainMenuScreen extends Activity {

    /**
     * Sets the game mode from the position clicked and opens that game's home screen.
     */
    private AdapterView.OnItemClickListener gameListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view,
                final int position, final long id) {
            final GameApplication app = (GameApplication) getApplication();
            app.gameMode = position;
            open(GameHomeScreen.class);
        }
    };

    private View.OnClickListener highScoresListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            open(HighScoresScreen.class);
        }
    };

    private View.OnClickListener aboutListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            open(AboutScreen.class);
        }
    };

    private void open(final Class<? extends Activity> screen) {
        Intent myIntent = new Intent();
        myIntent.setClass(getApplicationContext(), screen);
        startActivity(myIntent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final GameApplication app = (GameApplication) getApplication();
        // The other screens finish themselves until this is set.
        app.initialized = true;

        setContentView(R.layout.main_menu);

        // List positions are used directly as the game mode, so the order of game_name_array must
        // match the game mode numbers.
        final ListView gameList = findViewById(R.id.gameList);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.game_name_array,
                android.R.layout.simple_list_item_1);
        gameList.setAdapter(adapter);
        gameList.setOnItemClickListener(gameListener);

        final Button btnHighScores = findViewById(R.id.highScoresBtn);
        btnHighScores.setOnClickListener(highScoresListener);

        final Button btnAbout = findViewById(R.id.aboutBtn);
        btnAbout.setOnClickListener(aboutListener);
    }
}
