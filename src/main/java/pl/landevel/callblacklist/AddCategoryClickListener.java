/*
 * Dialog button handler that reads the typed text and tries to add it to the activity's number
 * store as a category. On success, the new category is selected and the dialog is dismissed.
 * Otherwise a long toast shows an error and this code does not dismiss the dialog.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class AddCategoryClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final EditText text;

    AddCategoryClickListener(MainActivity outerActivity, EditText target) {
        this.activity = outerActivity;
        this.text = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newName = this.text.getText().toString();
        if (this.activity.numberStore.addCategory(newName)) {
            this.activity.selectCategory(newName);
            dialog.dismiss();
        } else {
            // A NullPointerException thrown while building or showing the toast is swallowed, so a
            // failed toast cannot crash the click handler.
            try {
                Toast.makeText(this.activity, this.activity.getString(R.string.category_name_error),
                        Toast.LENGTH_LONG).show();
            } catch (NullPointerException e) {
            }
        }
    }

}
