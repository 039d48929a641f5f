/*
 * Shows the hand info layout and caps each of its 45 card images, nine rows of five, at one sixth
 * of the display width so that a row fits across the screen.
 */
package com.weldavel.pokersolitairefree;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class HandInfoScreen extends Activity {

    /**
     * Every id must exist in the hand_info layout, since a null lookup would fail at setMaxWidth
     * in onCreate.
     */
    private static final int[] cardImageIds = new int[] {
            R.id.a_cardImage1,
            R.id.a_cardImage2,
            R.id.a_cardImage3,
            R.id.a_cardImage4,
            R.id.a_cardImage5,

            R.id.b_cardImage1,
            R.id.b_cardImage2,
            R.id.b_cardImage3,
            R.id.b_cardImage4,
            R.id.b_cardImage5,

            R.id.c_cardImage1,
            R.id.c_cardImage2,
            R.id.c_cardImage3,
            R.id.c_cardImage4,
            R.id.c_cardImage5,

            R.id.d_cardImage1,
            R.id.d_cardImage2,
            R.id.d_cardImage3,
            R.id.d_cardImage4,
            R.id.d_cardImage5,

            R.id.e_cardImage1,
            R.id.e_cardImage2,
            R.id.e_cardImage3,
            R.id.e_cardImage4,
            R.id.e_cardImage5,

            R.id.f_cardImage1,
            R.id.f_cardImage2,
            R.id.f_cardImage3,
            R.id.f_cardImage4,
            R.id.f_cardImage5,

            R.id.g_cardImage1,
            R.id.g_cardImage2,
            R.id.g_cardImage3,
            R.id.g_cardImage4,
            R.id.g_cardImage5,

            R.id.h_cardImage1,
            R.id.h_cardImage2,
            R.id.h_cardImage3,
            R.id.h_cardImage4,
            R.id.h_cardImage5,

            R.id.i_cardImage1,
            R.id.i_cardImage2,
            R.id.i_cardImage3,
            R.id.i_cardImage4,
            R.id.i_cardImage5

    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hand_info);

        final int count = HandInfoScreen.cardImageIds.length;
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Uses integer division of the current display width; for example, 720 pixels gives 120
        // per card, so a row of five takes 600 and leaves 120 for spacing.
        final int width = (metrics.widthPixels / 6);
        ImageView image;
        for (int i = 0; i < count; ++i) {
            image = findViewById(HandInfoScreen.cardImageIds[i]);
            image.setMaxWidth(width);
        }
    }
}
