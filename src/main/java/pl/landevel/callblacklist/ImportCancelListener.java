/*
 * Dismisses the import dialog and does nothing more, so no file is read and the import activity
 * stays open.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;

class ImportCancelListener implements DialogInterface.OnClickListener {
    final ImportActivity activity;

    ImportCancelListener(ImportActivity importActivity) {
        activity = importActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
