/*
 * Applies the text from an edit dialog to the entry at a saved list position. The id of the tapped
 * TextView decides whether the name or the number changes. The list is refreshed afterwards in
 * every case.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

class EditItemClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final int position;
    final TextView view;
    final EditText text;

    EditItemClickListener(MainActivity outerActivity, int itemPosition, TextView targetView,
            EditText inputText) {
        this.activity = outerActivity;
        this.position = itemPosition;
        this.view = targetView;
        this.text = inputText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The entry is fetched through the adapter by position, so the adapter must still show the
        // same list as when the dialog opened.
        BlacklistEntry entry = (BlacklistEntry) this.activity.numberAdapter
                .getItem(this.position);

        // View ids other than contact_name and number change nothing but still reach the refresh
        // below.
        switch (this.view.getId()) {
            case R.id.contact_name:
                // setName strips semicolons, commas and equals signs, so "Bob, Jr=1" is saved as
                // "Bob Jr1".
                entry.setName(this.text.getText().toString());
                break;
            case R.id.number:
                // the number is replaced by removing the entry and adding a new one
                this.activity.numberStore.removeEntry(entry);
                // Both flags are carried over. If addNumber rejects the new text, the old entry
                // is put back.
                if (!this.activity.numberStore.addNumber(
                        this.text.getText().toString(),
                        entry.getName(),
                        new BlockFlags(entry.isCallBlocked(), entry
                                .isSmsBlocked()), this.activity))
                    this.activity.numberStore.getSelectedCategory().addEntry(entry);
                break;
        }

        this.activity.refreshNumbers();
    }

}
