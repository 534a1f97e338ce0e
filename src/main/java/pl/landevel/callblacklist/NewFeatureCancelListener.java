/*
 * On cancelling the new-feature dialog, stores "new_feature" as true, the opposite of the accept
 * path, and saves it synchronously with commit.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class NewFeatureCancelListener implements DialogInterface.OnCancelListener {

    final MainActivity activity;
    final SharedPreferences.Editor editor;

    NewFeatureCancelListener(MainActivity outerActivity, SharedPreferences.Editor appEditor) {
        this.activity = outerActivity;
        this.editor = appEditor;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // A null editor means nothing is written and the preference keeps its old value.
        if (this.editor != null) {
            this.editor.putBoolean("new_feature", true);
            this.editor.commit();
        }
    }

}
