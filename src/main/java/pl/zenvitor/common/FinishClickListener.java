/*
 * Closes the given activity when the dialog button is pressed; CookieConsent uses it for the
 * decline button.
 */
package pl.zenvitor.common;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    FinishClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
