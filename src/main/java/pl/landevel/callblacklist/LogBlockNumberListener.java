package pl.landevel.callblacklist;

import android.content.DialogInterface;

/**
 * Deletes the stored number's calls from the log and redraws it.
 */
class LogBlockNumberListener implements DialogInterface.OnClickListener {
    final LogActivity logActivity;
    final String number;

    LogBlockNumberListener(LogActivity activity, String logNumber) {
        logActivity = activity;
        number = logNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deletion comes before the refresh so the redraw reflects it.
        logActivity.callLog.removeKey(number);
        logActivity.loadLog(false);
        dialog.dismiss();
    }
}
