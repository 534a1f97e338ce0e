/*
 * Reacts to a spinner choice by selecting the category whose text matches the chosen item, syncing
 * the category checkbox to its call flag, sorting its entries with EntryComparator and refreshing
 * the number list. onNothingSelected only logs, leaving the selection as it was.
 */
package pl.landevel.callblacklist;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.Collections;

class MainSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MainActivity mainActivity;

    MainSpinnerListener(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        String selected = parent.getItemAtPosition(position).toString();

        mainActivity.numberStore.selectCategory(selected);

        // updatingCheckBox is true only while setChecked runs, marking this change as made by code
        // rather than by the user.
        mainActivity.updatingCheckBox = true;

        mainActivity.categoryCheckBox.setChecked(mainActivity.numberStore.
                getSelectedCategory().getCallFlag());

        mainActivity.updatingCheckBox = false;


        Log.d("$$$SPINNERC", mainActivity.numberStore.getSelectedCategory().toString());
        Log.d("$$$SPINNER", parent.getItemAtPosition(position).toString());

        // Sorting precedes refreshNumbers, so the refresh comes after the entries are ordered.
        Collections.sort(mainActivity.numberStore.getSelectedCategory().getEntries(), new EntryComparator());

        mainActivity.refreshNumbers();
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        Log.d("$$$SPINNER", String.valueOf(parent.getSelectedItem()));
    }

}
