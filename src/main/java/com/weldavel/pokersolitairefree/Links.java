package com.weldavel.pokersolitairefree;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Opens the author's web site and store pages. A game is named by the last part of its package
 * name, as "pokersolitairefree" for this app.
 */
public final class Links {
    private static final String WEBSITE = "http://www.weldavel.com";
    private static final String GAME_PAGE = "market://details?id=com.weldavel.";
    private static final String MORE_GAMES = "market://search?q=pub:Weldavel";
    private static final String THIS_GAME = "pokersolitairefree";

    private Links() {
    }

    /**
     * Starts a view intent for the link, or shows a short toast when no app can open it.
     */
    private static void open(final Activity activity, final String link) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app can open this link",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static View.OnClickListener websiteListener(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                open(activity, WEBSITE);
            }
        };
    }

    /** Opens this app's own store page. */
    public static View.OnClickListener marketListener(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openGame(activity, THIS_GAME);
            }
        };
    }

    /** Makes the view with the given id open the game's store page. */
    public static void bindLink(final Activity activity, final int viewId,
            final String game) {
        activity.findViewById(viewId).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        openGame(activity, game);
                    }
                });
    }

    public static void openMoreGames(final Activity activity) {
        open(activity, MORE_GAMES);
    }

    public static void openGame(final Activity activity, final String game) {
        open(activity, GAME_PAGE + game);
    }
}
