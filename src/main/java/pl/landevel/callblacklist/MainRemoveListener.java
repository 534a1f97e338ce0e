/*
 * Removes the stored blacklist entry from numberStore, then refreshes the number list so the
 * removal shows; it makes no dismiss call of its own.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;

class MainRemoveListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    final BlacklistEntry entry;

    MainRemoveListener(MainActivity activity, BlacklistEntry blacklistEntry) {
        mainActivity = activity;
        entry = blacklistEntry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mainActivity.numberStore.removeEntry(entry);
        mainActivity.refreshNumbers();
    }
}
