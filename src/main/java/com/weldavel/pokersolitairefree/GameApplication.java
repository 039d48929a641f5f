/*
 * Holds process-wide state that the screens share: the chosen mode, the last score and rank, and
 * the newGame and initialized flags that decide whether a game screen may run. It also manages one
 * private saved game file for each mode.
 */
package com.weldavel.pokersolitairefree;

import android.app.Application;

import com.weldavel.render.AssetStore;

public class GameApplication extends Application {
    public int gameMode;
    public int score;
    public int rank;
    public boolean newGame;
    public boolean initialized;
    public AssetStore assets;
    public Settings settings;

    public String getSaveKey() {
        // Each mode gets its own file; for example, gameMode 2 gives "save_game_mode_2", so
        // deleting or checking a save never touches another variation.
        return "save_game_mode_" + Integer.toString(gameMode);
    }

    public boolean hasSavedGame() {
        return getFileStreamPath(getSaveKey()).exists();
    }

    public void deleteSavedGame() {
        deleteFile(getSaveKey());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        assets = new AssetStore(this);
        // Starts false; both GameHomeScreen and GameScreen finish themselves while it stays false.
        initialized = false;
        settings = new Settings(this);
    }

}
