/*
 * Dialog button handler that reads the file at the stored list position and imports its text as
 * numbers through BlacklistManager, then returns RESULT_OK and closes ImportActivity.
 */
package pl.landevel.callblacklist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ImportAllowListener implements DialogInterface.OnClickListener {
    final ImportActivity activity;
    final int position;

    ImportAllowListener(ImportActivity importActivity, int filePosition) {
        activity = importActivity;
        position = filePosition;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first closes the dialog whether or not the read succeeds.
        dialog.dismiss();

        // Empty content skips the import, leaves the result unset and keeps the activity open.
        String content = activity.readImportFile(position);
        if (!content.equals("")) {
            BlacklistManager.getInstance(activity).importNumbers(content, activity);

            activity.setResult(Activity.RESULT_OK, new Intent());

            activity.finish();
        }

    }
}
