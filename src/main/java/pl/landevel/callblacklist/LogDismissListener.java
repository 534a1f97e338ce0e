/*
 * Dialog button handler that only dismisses the dialog, leaving the call log and its view
 * unchanged.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;

class LogDismissListener implements DialogInterface.OnClickListener {
    final LogActivity logActivity;

    LogDismissListener(LogActivity activity) {
        logActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
