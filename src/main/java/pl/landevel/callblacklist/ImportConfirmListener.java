package pl.landevel.callblacklist;

import android.content.DialogInterface;

/**
 * One class serves both answers; the flag decides whether the activity closes.
 */
class ImportConfirmListener implements DialogInterface.OnClickListener {
    final ImportActivity activity;
    final boolean confirm;

    ImportConfirmListener(ImportActivity importActivity, boolean confirmImport) {
        activity = importActivity;
        confirm = confirmImport;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // With confirm false the click only closes the dialog.
        if (confirm)
            activity.cancelAndFinish();

    }
}
