package pl.landevel.callblacklist;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {

    final NumberAdapter adapter;

    /**
     * Click listener on check box, links view with entries.
     * Proceeds to click action on main activity.
     */
    CheckBoxClickListener( final NumberAdapter _adapter ) {
        this.adapter = _adapter;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is the checkbox itself; its tag holds the list position set in getView.
        CheckBox cb = (CheckBox) view.findViewById( R.id.checkCall );
        int selected = (int) cb.getTag();
        ((BlacklistEntry) adapter.entries.get(selected)).setCallBlocked(cb.isChecked());
        adapter.mainActivity.onEntryChecked();
    }


}
