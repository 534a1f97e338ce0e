package pl.landevel.callblacklist;

import android.content.DialogInterface;

/**
 * Adds the stored number to the block list and redraws the log.
 */
class LogBlockNumberListener implements DialogInterface.OnClickListener {
    final LogActivity logActivity;
    final String number;

    LogBlockNumberListener(LogActivity activity, String callLogDate) {
        logActivity = activity;
        number = callLogDate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Blocking comes before the refresh so the redraw reflects it.
        logActivity.logStore.blockNumber(number);
        logActivity.refreshLog(false);
        dialog.dismiss();
    }
}
