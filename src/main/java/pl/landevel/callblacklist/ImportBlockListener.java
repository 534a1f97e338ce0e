package pl.landevel.callblacklist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that reads categories from the text file at the remembered list position.
 */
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

        // An empty path means nothing to import: the dialog is still closed, but the activity
        // stays open.
        String path = activity.readImportFile(position);
        if (!path.equals("")) {
            BlacklistManager.getInstance(activity).
                    readCategoriesFromText(path, activity);

            // The empty result intent only reports success to the caller before finishing.
            Intent intent2 = new Intent();
            activity.setResult(Activity.RESULT_OK, intent2);

            activity.finish();
        }

    }
}
