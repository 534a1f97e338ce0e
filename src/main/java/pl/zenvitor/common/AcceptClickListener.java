/*
 * Records consent when the dialog's accept button is pressed, by setting the same flag that
 * CookieConsent.showIfRequired checks before showing the dialog again.
 */
package pl.zenvitor.common;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class AcceptClickListener implements DialogInterface.OnClickListener {
    final SharedPreferences prefs;

    AcceptClickListener(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        prefs.edit().putBoolean("pl.gmgeneral.general.cookiesPref.accepted", true).commit();
    }
}
