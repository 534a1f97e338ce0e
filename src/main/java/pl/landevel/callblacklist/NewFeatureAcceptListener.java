/*
 * On accepting the new-feature dialog, opens the navigation drawer. It then stores "new_feature"
 * as false when an editor was supplied, and dismisses the dialog.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class NewFeatureAcceptListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final SharedPreferences.Editor editor;

    NewFeatureAcceptListener(MainActivity outerActivity, SharedPreferences.Editor appEditor) {
        this.activity = outerActivity;
        this.editor = appEditor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        this.activity.drawerLayout.openDrawer(this.activity.drawerList);

        // With a null editor nothing is saved, so the "new_feature" preference keeps its previous
        // value.
        if (this.editor != null) {
            this.editor.putBoolean("new_feature", false);
            this.editor.commit();
        }
        dialog.dismiss();
    }

}
