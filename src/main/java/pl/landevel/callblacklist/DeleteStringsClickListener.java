/*
 * Removes every ticked category name from the number store. It then calls selectCategory with an
 * empty string, so the view no longer points at a removed category, and dismisses the dialog.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;

import java.util.ArrayList;

class DeleteStringsClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final ArrayList names;

    DeleteStringsClickListener(MainActivity outerActivity, ArrayList categoryNames) {

        this.activity = outerActivity;
        this.names = categoryNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (String name : (ArrayList<String>) this.names) {
            this.activity.numberStore.removeCategory(name, this.activity);
        }
        this.activity.selectCategory("");
        dialog.dismiss();
    }

}
