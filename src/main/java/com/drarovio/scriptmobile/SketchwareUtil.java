/*
 * Shows message as a short Toast; the caller must be on a thread with a Looper, normally the main
 * thread.
 */
package com.drarovio.scriptmobile;

import android.content.Context;
import android.widget.Toast;

/** Short messages to the user. */
public class SketchwareUtil {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
