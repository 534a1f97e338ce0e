/*
 * Moves the entry at a saved list position into the category picked in a dialog. The category name
 * comes from the category adapter at the clicked index and is looked up in the number store. The
 * entry is added there, removed from the selected category, and the list is refreshed.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;

class RemoveFromGroupClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final int position;

    RemoveFromGroupClickListener(MainActivity outerActivity, int itemPosition) {
        this.activity = outerActivity;
        this.position = itemPosition;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // move the entry to the chosen category
        String category = this.activity.categoryAdapter.getItem(which);
        Category targetCategory = this.activity.numberStore.findCategory(category);
        BlacklistEntry entry = (BlacklistEntry) this.activity.numberAdapter.getItem(this.position);

        targetCategory.addEntry(entry);
        this.activity.numberStore.getSelectedCategory().removeEntry(entry);

        this.activity.refreshNumbers();
    }

}
