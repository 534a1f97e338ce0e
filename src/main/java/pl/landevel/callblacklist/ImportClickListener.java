/*
 * Preference click handler that calls startImport on the settings screen and returns true to mark
 * the click as handled.
 */
package pl.landevel.callblacklist;

import android.preference.Preference;

class ImportClickListener implements Preference.OnPreferenceClickListener
{
    final SettingsActivity settings;

    ImportClickListener(SettingsActivity activity) {
        this.settings = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.startImport();
        return true;
    }
}
