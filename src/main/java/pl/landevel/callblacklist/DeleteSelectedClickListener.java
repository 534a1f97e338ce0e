/*
 * Deletes the entries whose positions were ticked in a multi-choice dialog. The positions are
 * indexes into the filtered list that dialog showed. It then refreshes the activity's list and
 * dismisses the dialog.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;

import java.util.ArrayList;

class DeleteSelectedClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final ArrayList selectedIndexes;
    final ArrayList entries;

    DeleteSelectedClickListener(MainActivity outerActivity, ArrayList deleteIndexes,
            ArrayList filteredList) {

        this.activity = outerActivity;
        this.selectedIndexes = deleteIndexes;
        this.entries = filteredList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Entries are resolved from indexes before anything is removed, so store changes cannot
        // affect which items the indexes pick. E.g. ticks at 1 and 3 remove the items originally
        // at 1 and 3.
        ArrayList<BlacklistEntry> deleteItems = new ArrayList<BlacklistEntry>();

        for (int index : (ArrayList<Integer>) this.selectedIndexes) {
            deleteItems.add((BlacklistEntry) this.entries.get(index));
        }

        for (BlacklistEntry item : deleteItems) {
            this.activity.numberStore.removeEntry(item);
        }
        this.activity.refreshNumbers();
        dialog.dismiss();

    }
};
