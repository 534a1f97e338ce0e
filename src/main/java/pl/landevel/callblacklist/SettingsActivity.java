/*
 * Settings screen. Before Honeycomb it inflates the app, call and import/export preference XML
 * onto one screen and attaches click listeners to the import and export entries. On later
 * versions, onBuildHeaders loads headers whose fragment must be PrefsFragment, which inflates the
 * XML named in its argument. startImport opens ImportActivity and exportData has BlacklistManager
 * write the export file.
 */
package pl.landevel.callblacklist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import java.util.List;

@SuppressLint("NewApi")
public class SettingsActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Header-based fragments need Honeycomb or later, so older versions get a single flat
        // screen here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            this.addPreferencesFromResource(R.xml.preferences_app);
            this.addPreferencesFromResource(R.xml.preferences_call);
            this.addPreferencesFromResource(R.xml.preferences_import_export);
            // findPreference can only find the "import" and "export" keys after the XML defining
            // them has been added, so the binding comes after the inflations.
            this.bindImportPreference(this.findPreference("import"));
            this.bindExportPreference(this.findPreference("export"));
        }
    }

    @Override
    public void onBuildHeaders(List<Header> target) {

        this.loadHeadersFromResource(R.xml.preferences_header, target);
    }

    /**
     * Only PrefsFragment may be started from a header. Any other fragment name is refused.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {

        return PrefsFragment.class.getName().equals(fragmentName);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes this screen, and the item is still passed on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindExportPreference(Preference target) {

        target.setOnPreferenceClickListener(new ExportClickListener(this));
    }

    private void bindImportPreference(Preference target) {

        target.setOnPreferenceClickListener(new ImportClickListener(this));
    }

    final void startImport() {

        Intent select = new Intent(this, ImportActivity.class);
        this.startActivity(select);
    }

    final void exportData() {

        BlacklistManager.getInstance(this).exportToFile(this);
    }

    public static class PrefsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The header must supply a "pref-resource" argument naming an XML file in this
            // package. The name is turned into a resource id at runtime with getIdentifier.
            String resource = this.getArguments().getString("pref-resource");
            this.addPreferencesFromResource(this.getResources().getIdentifier(resource, "xml",
                    this.getActivity().getPackageName()));
        }

    }

}
