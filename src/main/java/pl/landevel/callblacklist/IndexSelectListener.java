/*
 * Keeps a shared list of ticked positions in sync with a multi-choice dialog, adding a position
 * when it is checked and removing it when unchecked.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;

import java.util.ArrayList;

class IndexSelectListener implements DialogInterface.OnMultiChoiceClickListener {

    final MainActivity activity;
    final ArrayList selectedIndexes;

    IndexSelectListener(MainActivity outerActivity, ArrayList selection) {
        this.activity = outerActivity;
        this.selectedIndexes = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            this.selectedIndexes.add(which);
        } else {
            // The Integer cast selects remove(Object), deleting the value which rather than the
            // element at index which. E.g. with [5, 2], unticking 2 leaves [5].
            this.selectedIndexes.remove((Integer) which);
        }
    }

}
