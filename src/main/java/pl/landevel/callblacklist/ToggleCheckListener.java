/*
 * Writes a checkbox change to the current category's flag in the number store and refreshes the
 * list.
 */
package pl.landevel.callblacklist;

import android.widget.CompoundButton;

class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MainActivity activity;

    ToggleCheckListener(MainActivity outerActivity) {
        this.activity = outerActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // While updatingCheckBox is true, changes are ignored, so a box set from code is not
        // written back to the store.
        if (!this.activity.updatingCheckBox) {
            this.activity.numberStore.setCurrentCategoryFlag(isChecked);
            this.activity.refreshNumbers();
        }
    }
}
