/*
 * Shows a toast; the arguments come as text, duration, then context.
 */
package com.bradanix.xingainianyingyu.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(String text, int duration, Context context) {
        Toast.makeText(context, text, duration).show();
    }
}
