/*
 * Runs the blacklist export through BlacklistManager when created, then closes at once without
 * showing any screen.
 */
package pl.landevel.callblacklist;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity for exporting blacklist.
 */
public class ExportActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BlacklistManager.getInstance(this).exportToFile(this);

        finish();
    }
}
