/*
 * Handles a pick from a contacts list dialog. It reads the number in column 0 of the clicked row
 * and closes the cursor. It then adds the number to the number store with call and SMS blocking
 * both on, and refreshes the number list.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;
import android.database.MatrixCursor;
import android.widget.Toast;

class ContactPickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final MatrixCursor cursor;

    ContactPickListener(MainActivity outerActivity, MatrixCursor contacts) {

        this.activity = outerActivity;
        this.cursor = contacts;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.cursor.moveToPosition(which);
        String number = this.cursor.getString(0);
        this.cursor.close();

        String result = this.activity.getString(R.string.added_number) + " " + number;

        // The toast shows only when addNumber reports success, but the list is refreshed either
        // way.
        if (this.activity.numberStore.addNumber(number, "", new BlockFlags(true, true),
                this.activity)) {
            // A NullPointerException from showing the toast is swallowed so the refresh below
            // still runs.
            try {
                Toast.makeText(this.activity, result, Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
            }
        }

        this.activity.refreshNumbers();
    }

}
