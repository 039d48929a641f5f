// Stand-in for the analytics library's entry point, which can't be had here: the instance it
// returns records nothing.
package com.google.firebase.a;

import android.content.Context;

public class a {
    private a() {
    }

    public static a a(final Context context) {
        return new a();
    }
}
