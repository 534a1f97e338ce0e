/*
 * Dialog button handler whose only action is dismissing the dialog. The activity it holds is not
 * used by this code.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DialogDismissListener(MainActivity outerActivity) {
        this.activity = outerActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }

}
