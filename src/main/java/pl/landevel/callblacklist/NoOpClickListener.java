/*
 * Dialog button handler that deliberately does nothing. The activity reference it stores is not
 * read.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    NoOpClickListener(MainActivity outerActivity) {
        this.activity = outerActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing
    }

}
