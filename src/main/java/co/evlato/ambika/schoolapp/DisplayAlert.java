/*
 * Each call builds and shows a fresh one-button dialog in the given context; the app's screens
 * pass their own activity.
 */
package co.evlato.ambika.schoolapp;

import android.app.AlertDialog;
import android.content.Context;

public class DisplayAlert {

    /** Shows the message in a dialog whose OK closes it. */
    public void displayAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
