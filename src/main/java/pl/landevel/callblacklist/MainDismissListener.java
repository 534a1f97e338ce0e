/*
 * Dialog button handler that only dismisses the dialog; the main screen and its numbers stay
 * unchanged.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;

class MainDismissListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    MainDismissListener(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
