/*
 * Dialog button handler that reads the file at the stored list position and loads its text as
 * categories through BlacklistManager, then returns RESULT_OK and closes ImportActivity.
 */
package pl.landevel.callblacklist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ImportBlockListener implements DialogInterface.OnClickListener {
    final ImportActivity activity;
    final int position;

    ImportBlockListener(ImportActivity importActivity, int filePosition) {
        activity = importActivity;
        position = filePosition;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Empty content means nothing to import: the dialog is still closed, but the activity
        // stays open.
        String content = activity.readImportFile(position);
        if (!content.equals("")) {
            BlacklistManager.getInstance(activity).
                    readCategoriesFromText(content, activity);

            // The result is set before finish so the calling activity receives it.
            activity.setResult(Activity.RESULT_OK, new Intent());

            activity.finish();
        }

    }
}
