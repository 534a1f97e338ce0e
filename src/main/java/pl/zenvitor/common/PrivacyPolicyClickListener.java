/*
 * Opens the privacy policy when the dialog button is pressed, by parsing the
 * cookies_privacy_policy string as a URI and starting an ACTION_VIEW intent for it. Nothing is
 * recorded, so consent stays unanswered.
 */
package pl.zenvitor.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PrivacyPolicyClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    PrivacyPolicyClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(StringResourceIds.cookies_privacy_policy)));
        activity.startActivity(intent);
    }
}
