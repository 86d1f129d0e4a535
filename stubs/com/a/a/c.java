/*
 * Stand-in for the small status-bar library that the screens call: colours the status bar.
 */
package com.a.a;

import android.app.Activity;
import android.os.Build;

public class c {
    public static void a(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
