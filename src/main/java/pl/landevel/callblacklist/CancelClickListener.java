/*
 * Dialog button handler that only dismisses the dialog. The stored activity reference is not read
 * here.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CancelClickListener(MainActivity outerActivity) {
        this.activity = outerActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }

}
