/*
 * Keeps a shared list of ticked labels in sync with a multi-choice dialog by mapping each clicked
 * position to its string in items.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;

import java.util.ArrayList;

class StringSelectListener implements DialogInterface.OnMultiChoiceClickListener {

    final MainActivity activity;
    final ArrayList selected;
    final String[] items;

    StringSelectListener(MainActivity outerActivity, ArrayList newStrings, String[] newItems) {

        this.activity = outerActivity;
        this.selected = newStrings;
        this.items = newItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            this.selected.add(this.items[which]);
        } else {
            // Removal is by value, so if items contains duplicate labels, unticking one removes
            // the first equal copy in the list.
            this.selected.remove(this.items[which]);
        }
    }

}
