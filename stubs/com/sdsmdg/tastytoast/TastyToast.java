/*
 * Stand-in for TastyToast, which no registry here serves: makeText shows the text as an ordinary Toast;
 * the type that would pick its style is not used.
 */
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {

    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length);
        toast.show();
        return toast;
    }
}
