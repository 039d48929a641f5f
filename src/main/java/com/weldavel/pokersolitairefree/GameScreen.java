/*
 * Hosts the OpenGL game view. Touches go to GameRenderer, which answers through ScreenHandler
 * messages to show the ad area and enable the menu, ask to end the game, check for a high score,
 * or open the options menu. A high score prompts for a name before saveScore records the rank.
 * Either way, openResults clears newGame and the mode's save and then opens ResultsScreen. The
 * activity runs only while the shared state has newGame and initialized set, and finishes itself
 * on resume otherwise.
 */
package com.weldavel.pokersolitairefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldavel.ads.AdContainer;
import com.weldavel.render.SurfaceRenderer;

import java.lang.ref.WeakReference;

public class GameScreen extends Activity {
    private GLSurfaceView glView;
    private GameRenderer gameEngine;
    private Dialog nameDialog;

    /** If the options menu items are shown. */
    private boolean menuEnabled;
    /**
     * True when onCreate found the shared state unready; gameEngine, glView and settingsDialog are
     * then never created and stay null.
     */
    private boolean failedToLoad;

    BoardInput settingsDialog;

    private com.google.firebase.a.a analytics;

    /**
     * Down, up and move map to press, release and drag on the engine; any other action, such as
     * cancel, is reported unhandled and reaches no engine method.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v,
                final MotionEvent event) {
            boolean handled = false;
            final int action = event.getAction();
            if ((action == MotionEvent.ACTION_DOWN)
                    || (action == MotionEvent.ACTION_UP)
                    || (action == MotionEvent.ACTION_MOVE)) {

                handled = true;
                final float x = event.getX();
                final float y = event.getY();

                if (action == MotionEvent.ACTION_DOWN) {
                    gameEngine.press(x, y);

                } else if (action == MotionEvent.ACTION_UP) {
                    gameEngine.release(x, y);

                } else {
                    gameEngine.drag(x, y);
                }
            }

            return handled;
        }
    };

    /**
     * Holds the activity only weakly, so a message still queued after the activity is gone does
     * nothing instead of keeping it alive; being static, it has no hidden reference to the outer
     * instance.
     */
    private static class ScreenHandler extends Handler {
        private final WeakReference<GameScreen> target;

        ScreenHandler(final GameScreen screen) {
            this.target = new WeakReference<GameScreen>(screen);
        }

        @Override
        public void handleMessage(final Message msg) {
            final GameScreen screen = target.get();
            if (screen == null) {
                return;
            }
            // Codes: 0 shows the ad area and enables the menu, 1 asks to finish the game, 2 checks
            // for a high score, and 4 opens the options menu; 3 and any other value are ignored.
            switch (msg.what) {
            case 0:
                screen.showAdContainer();
                break;
            case 1:
                screen.confirmFinish();
                break;
            case 2:
                screen.checkHighScore();
                break;

            case 4:
                screen.openOptionsMenu();
                break;
            default:
            }
        }

    }

    private Handler updateHandler = new Handler() {

        /**
         * Applies the window flags and enables the options menu.
         *
         * @param msg The message to process.
         */
        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {
            case 0:
                applyWindowFlags();
                setMenuEnabled(true);
                break;
            default:
            }
        }
    };

    /**
     * Passed to BoardInput in onCreate; message 0 reapplies the window flags, and other codes do
     * nothing.
     */
    private Handler windowFlagsHandler = new Handler() {

        /**
         * Applies the window flags to match the game settings.
         *
         * @param msg The message to process.
         */
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case 0:
                applyWindowFlags();
                break;
            default:
            }
        }
    };

    /**
     * Applies wake lock and full screen based on options settings.
     */
    private void applyWindowFlags() {
        boolean fullscreen = gameEngine.isMusicEnabled();
        boolean wakelock = gameEngine.isVibrationEnabled();

        final Window win = getWindow();
        // Each branch sets one flag and clears its opposite, so switching the option either way
        // leaves only the flag that matches.
        if (fullscreen) {
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            win.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            win.addFlags(WindowManager
                    .LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Keep-screen-on is added or cleared on every call, so it follows the current value
        // instead of sticking once set.
        if (wakelock) {
            win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Confirms the user wishes to finish/end the current game.
     */
    private void confirmFinish() {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setMessage(
                "Are you sure you want to finish this game and sumbit your score?")
                .setCancelable(true)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int id) {
                                // Yes hands the end of the game to the engine before the dialog
                                // closes; because the dialog is cancelable, Back dismisses it just
                                // as No does.
                                gameEngine.resetGame();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int id) {
                                dialog.cancel();
                            }
                        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Determines if the hand achieved a new high score.
     */
    private void checkHighScore() {
        final GameApplication app = (GameApplication) getApplication();
        // Stored on the application so saveProfile, which runs later from the name dialog, can
        // record it.
        app.score = gameEngine.getScore();

        final HighScores scores = new HighScores(this);
        final boolean isHighScore = scores.isHighScore(
                app.gameMode, app.score);

        if (isHighScore) {
            // Built once and reused for later high scores while this activity lives.
            if (nameDialog == null) {
                createNameDialog();
            }
            final EditText editText = nameDialog.findViewById(R.id.plyName);
            // The box is prefilled with the name HighScores offers and fully selected, so typing
            // replaces it while Done keeps it.
            editText.setText(scores.pendingName);
            editText.setSelection(0, scores.pendingName
                    .length());

            nameDialog.show();
        } else {
            // -1 marks that no table position was earned; otherwise saveProfile sets the real
            // rank.
            app.rank = -1; // not found
            openResults();
        }
    }

    /**
     * Create the dialog that will be shown to the user when a high score
     * is achieved.
     */
    private void createNameDialog() {
        this.nameDialog = new Dialog(this);
        nameDialog.setContentView(R.layout.profile_name);
        nameDialog.setTitle("New High Score");
        // Not cancelable, so the only ways out are the button or the keyboard Done action, and
        // both call saveProfile, which always records the score.
        nameDialog.setCancelable(false);

        final Button btnClose = nameDialog.findViewById(R.id.createProfileBtn);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                saveProfile();
            }
        });

        TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                boolean handled = false;
                // Only Done saves; other editor actions return false and fall to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveProfile();
                    handled = true;
                }
                return handled;
            }
        };

        final EditText editText = nameDialog.findViewById(R.id.plyName);
        editText.setOnEditorActionListener(editorListener);
    }

    /**
     * Commits the dialog text to the high score entity.
     */
    private void saveProfile() {
        final EditText editText = nameDialog.findViewById(R.id.plyName);
        final String name = editText.getText().toString();

        final GameApplication app = (GameApplication) getApplication();
        final HighScores scores = new HighScores(this);
        // The rank that saveScore returns is kept on the application, and the dialog is dismissed
        // before the results screen starts.
        app.rank = scores.saveScore(app.gameMode, app.score,
                name);
        nameDialog.dismiss();
        openResults();
    }

    private void openResults() {
        final GameApplication app = (GameApplication) getApplication();
        // Clearing newGame makes this activity's onResume finish it when the user comes back from
        // the results, and deleting the save hides Resume on the home screen.
        app.newGame = false;
        app.deleteSavedGame();

        Intent myIntent = new Intent();
        myIntent.setClass(getApplicationContext(), ResultsScreen.class);
        startActivity(myIntent);
    }

    private void showAdContainer() {
        // Runs on engine message 0; after onResume empties the menu, this turns it back on while
        // showing the ad area.
        this.menuEnabled = true;
        findViewById(R.id.gameAdContainer).setVisibility(View.VISIBLE);
    }

    /**
     * Adds the options menu items to the user interface.
     *
     * @param menu A reference to the root menu object.
     * @see #setMenuEnabled(boolean)
     */
    public void addMenuItems(final Menu menu) {
        // Item ids 0 to 3 are the cases matched in onOptionsItemSelected, so ids and cases must
        // change together.
        MenuItem menuHandInfo = menu.add(0, 0, 0, "Hand Score Info");
        menuHandInfo.setAlphabeticShortcut('h');
        menuHandInfo.setIcon(R.drawable.info_blue);

        MenuItem menuSettings = menu.add(0, 1, 0, "Settings");
        menuSettings.setAlphabeticShortcut('a');
        menuSettings.setIcon(R.drawable.settings);

        MenuItem menuMoreApps = menu.add(0, 2, 0, "More Games");
        menuMoreApps.setAlphabeticShortcut('m');
        menuMoreApps.setIcon(R.drawable.more_games_icon);

        MenuItem menuTryVideoPoker = menu.add(0, 3, 0, "Try Video Poker");
        menuTryVideoPoker.setAlphabeticShortcut('v');
        menuTryVideoPoker.setIcon(R.drawable.video_poker_icon);
    }

    /**
     * Sets whether the options menu shows its items.
     *
     * @see #addMenuItems(Menu)
     * @param val The new access value.
     */
    public void setMenuEnabled(boolean val) {
        menuEnabled = val;
    }

    /**
     * Rebuilds the ad container for the new screen configuration.
     *
     * @param newConfig The new screen configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources res = getResources();
        res.updateConfiguration(newConfig, res.getDisplayMetrics());
        // Takes the container's child at index 0, which must exist and use FrameLayout parameters,
        // and replaces it with a new AdContainer that carries over the id and visibility.
        FrameLayout fl = findViewById(R.id.gameAdContainerLayout);
        View view = fl.getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        // Read after updateConfiguration, so the dimension resolves against the new configuration.
        params.height = (int) res.getDimension(R.dimen.ad_container_height);
        AdContainer newView = new AdContainer(this);
        newView.setId(view.getId());
        newView.setVisibility(view.getVisibility());
        newView.setLayoutParams(params);
        fl.removeAllViews();
        fl.addView(newView);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu starts empty; onPrepareOptionsMenu adds items only once this turns true.
        menuEnabled = false;

        analytics = com.google.firebase.a.a.a(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game);

        GameApplication app = (GameApplication) getApplication();
        // The game builds only when the shared state is ready and the home screen set newGame;
        // otherwise failedToLoad makes onResume finish at once.
        if ((app == null) || (app.settings == null) || !app.newGame
                || !app.initialized) {
            failedToLoad = true;
        } else {
            failedToLoad = false;

            // Created here on the main thread, so messages the engine posts are handled on the UI
            // thread.
            gameEngine = new GameRenderer(new ScreenHandler(this),
                    app.assets,
                    getApplicationContext());
            glView = findViewById(R.id.glview);
            glView.setRenderer(new SurfaceRenderer(gameEngine,
                    this, app.assets));
            glView.setOnTouchListener(touchListener);
            settingsDialog = new BoardInput(gameEngine, this, windowFlagsHandler);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;
        Intent i;

        // Ids match those assigned in addMenuItems; any other id goes to the default handling.
        switch (item.getItemId()) {
        case 0:
            i = new Intent();
            i.setClass(this.getApplicationContext(), HandInfoScreen.class);
            startActivity(i);
            break;
        case 1:
            settingsDialog.start();
            break;
        case 2:
            Links.openMoreGames(this);
            break;
        case 3:
            Links.openGame(this, "jumbovideopokerfree");
            break;
        default:
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Either may be null when onCreate set failedToLoad, so each is checked before pausing.
        if (gameEngine != null) {
            gameEngine.pause();
        }
        if (glView != null) {
            glView.onPause();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Clearing on every preparation means the menu shows nothing while menuEnabled is false
        // and never gains duplicate items.
        menu.clear();
        if (menuEnabled) {
            addMenuItems(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameApplication app = (GameApplication) getApplication();
        // newGame being false here means openResults already ran, so returning from the results
        // closes this screen as well.
        if (!app.newGame || failedToLoad || !app.initialized) {
            finish();
        } else {
            glView.onResume();
            applyWindowFlags();
            // The menu stays empty after each resume until the engine sends message 0 again.
            setMenuEnabled(false);
        }
    }

    @Override
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();
        // Example: an extra-large screen has size 4 in the masked bits, which is above LARGE at 3.
        // The whole screenLayout value, not just its size bits, is set to LARGE for the super call
        // and then restored.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                > Configuration
                        .SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration
                    .SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }

}
