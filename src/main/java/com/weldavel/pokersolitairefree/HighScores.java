package com.weldavel.pokersolitairefree;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The top five scores of each game id (0 to 4), highest first, kept in the "high_scores"
 * preferences. An empty slot has the name "" and the score 0.
 */
public class HighScores {
    private static final int GAMES = 5;
    private static final int RANKS = 5;

    /** The name last saved, offered in the name dialog. */
    public String pendingName;

    private final SharedPreferences prefs;
    private final String[][] names = new String[GAMES][RANKS];
    private final int[][] scores = new int[GAMES][RANKS];

    public HighScores(final Context context) {
        prefs = context.getSharedPreferences("high_scores",
                Context.MODE_PRIVATE);
        pendingName = prefs.getString("pendingName", "");
        for (int game = 0; game < GAMES; game++) {
            for (int rank = 0; rank < RANKS; rank++) {
                names[game][rank] = prefs.getString(nameKey(game, rank), "");
                scores[game][rank] = prefs.getInt(scoreKey(game, rank), 0);
            }
        }
    }

    private static String nameKey(final int game, final int rank) {
        return "name_" + game + "_" + rank;
    }

    private static String scoreKey(final int game, final int rank) {
        return "score_" + game + "_" + rank;
    }

    public String getName(final int game, final int rank) {
        return names[game][rank];
    }

    public int getScore(final int game, final int rank) {
        return scores[game][rank];
    }

    /**
     * A score places when it beats the lowest entry, so an empty table takes any score above 0.
     */
    public boolean isHighScore(final int game, final int score) {
        return score > scores[game][RANKS - 1];
    }

    /**
     * Inserts the score after any equal ones, pushing the lowest out, and remembers the name as
     * the pending name.
     *
     * @return The 0-based rank taken, or -1 when the score does not place.
     */
    public int saveScore(final int game, final int score, final String name) {
        int rank = 0;
        while ((rank < RANKS) && (scores[game][rank] >= score)) {
            rank++;
        }

        final SharedPreferences.Editor editor = prefs.edit();
        if (rank < RANKS) {
            for (int i = RANKS - 1; i > rank; i--) {
                names[game][i] = names[game][i - 1];
                scores[game][i] = scores[game][i - 1];
            }
            names[game][rank] = name;
            scores[game][rank] = score;
            for (int i = rank; i < RANKS; i++) {
                editor.putString(nameKey(game, i), names[game][i]);
                editor.putInt(scoreKey(game, i), scores[game][i]);
            }
        } else {
            rank = -1;
        }

        pendingName = name;
        editor.putString("pendingName", name);
        editor.apply();
        return rank;
    }

    /**
     * Empties the tables of every game; the pending name is kept.
     */
    public void clearAll() {
        final SharedPreferences.Editor editor = prefs.edit();
        for (int game = 0; game < GAMES; game++) {
            for (int rank = 0; rank < RANKS; rank++) {
                names[game][rank] = "";
                scores[game][rank] = 0;
                editor.remove(nameKey(game, rank));
                editor.remove(scoreKey(game, rank));
            }
        }
        editor.apply();
    }
}
