/*
 * Clears the call log entries, reloads the log view, then closes the dialog; clearing first lets
 * the reload reflect the cleared entries.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;

class LogClearListener implements DialogInterface.OnClickListener {
    final LogActivity logActivity;

    LogClearListener(LogActivity activity) {
        logActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        logActivity.callLog.clearEntries();
        logActivity.loadLog(false);
        dialog.dismiss();
    }
}
