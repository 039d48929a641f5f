// Stand-in for the ad network's banner view, which can't be had here: it shows nothing.
package com.weldavel.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdContainer extends View {
    public AdContainer(final Context context) {
        super(context);
    }

    /** Used when the view is inflated from a layout. */
    public AdContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
