/*
 * Dialog button handler that only dismisses the dialog it belongs to. The activity passed in is
 * kept but not read here.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CloseClickListener(MainActivity outerActivity) {

        this.activity = outerActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
