/*
 * Preference click handler that calls exportData on the settings screen and returns true to mark
 * the click as handled.
 */
package pl.landevel.callblacklist;

import android.preference.Preference;

class ExportClickListener implements Preference.OnPreferenceClickListener
{
    final SettingsActivity settings;

    ExportClickListener(SettingsActivity activity) {
        this.settings = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.exportData();
        return true;
    }
}
