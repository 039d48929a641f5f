/*
 * Builds and shows a dialog of three checkboxes that start from the renderer's sound, music and
 * vibration flags each time it opens. Ticking a box changes only a local array, and OK writes all
 * three values back to the renderer before messaging the handler.
 */
package com.weldavel.pokersolitairefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * The game menu's "Settings" dialog. The renderer's music flag stands for full screen and its
 * vibration flag for keep-screen-on.
 */
public class BoardInput {
    /**
     * The order must match checked and the OK listener: index 0 is sound, 1 full screen through
     * the music flag, 2 keep screen on through the vibration flag.
     */
    private static final String[] ITEMS = {
            "Sound", "Full screen", "Keep screen on"
    };

    private final GameRenderer renderer;
    private final Activity activity;
    private final Handler handler;

    BoardInput(final GameRenderer renderer, final Activity activity,
            final Handler handler) {
        this.renderer = renderer;
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Shows the dialog. OK applies the checked values and sends message 0 to the handler, which
     * applies the window flags; Cancel changes nothing.
     */
    public void start() {
        // The array is final so the anonymous listeners can write to it, and it is read fresh each
        // time so the dialog shows the current flags.
        final boolean[] checked = {
                renderer.isSoundEnabled(),
                renderer.isMusicEnabled(),
                renderer.isVibrationEnabled()
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Settings")
                .setMultiChoiceItems(ITEMS, checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int which,
                                    final boolean isChecked) {
                                // which is the item index, so it lines up with ITEMS and checked.
                                checked[which] = isChecked;
                            }
                        })
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int id) {
                                renderer.setSoundEnabled(checked[0]);
                                renderer.setMusicEnabled(checked[1]);
                                renderer.setVibrationEnabled(checked[2]);
                                // Sent after the three setters so the handler reads the values
                                // just set.
                                handler.sendEmptyMessage(0);
                            }
                        })
                .setNegativeButton("Cancel", null);

        final AlertDialog alert = builder.create();
        alert.show();
    }
}
