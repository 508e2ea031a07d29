/*
 * Stand-in for TastyToast, which no registry here serves: the text shows as an ordinary Toast;
 * the type that would pick its style is not used.
 */
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {

    public static Toast makeText(Context context, String msg, int length, int type) {
        return Toast.makeText(context, msg, length);
    }
}
