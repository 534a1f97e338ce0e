/*
 * Binds BlacklistEntry objects to rows that show the name, the number and a call-block check box,
 * reusing rows through a ViewHolder kept in the row tag. Each check box's tag carries its row
 * position, which CheckBoxClickListener reads to update the right entry and then notify
 * MainActivity.
 */
package pl.landevel.callblacklist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter
 */
public class NumberAdapter extends ArrayAdapter {
    private final Activity activity;
    /**
     * Kept as the same list given to the superclass, so CheckBoxClickListener indexes the same
     * data the rows show.
     */
    final ArrayList entries;

    final MainActivity mainActivity;

    boolean selectAllPending = false;
    boolean deselectAllPending = false;

    public NumberAdapter(Activity activity, ArrayList _entries) {
        super(activity, R.layout.number, _entries);
        this.activity = activity;
        this.entries = _entries;
        // The activity must be a MainActivity, or this cast throws ClassCastException.
        this.mainActivity = (MainActivity) this.activity;
    }

    /**
     * View holder pattern
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = view;

        ViewHolder viewHolder;
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.number, null);
            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) rowView.findViewById(R.id.contact_name);
            viewHolder.numberView = (TextView) rowView.findViewById(R.id.number);
            viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.checkCall);
            // One listener per inflated row; it reads the position from the tag at click time, so
            // it stays correct after the row is recycled.
            viewHolder.checkBox.setOnClickListener( new CheckBoxClickListener(this) );
            rowView.setTag(viewHolder);

            // store the holder with the view
            rowView.setTag(R.id.contact_name, viewHolder.nameView);
            rowView.setTag(R.id.number, viewHolder.numberView);
            rowView.setTag(R.id.checkCall, viewHolder.checkBox);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        viewHolder.checkBox.setTag(Integer.valueOf(position)); // tag now contain the info
        // what number is checked when clicked on checkCall

        // fill data
        viewHolder.nameView.setText(((BlacklistEntry) entries.get(position)).getName());
        viewHolder.numberView.setText(((BlacklistEntry) entries.get(position)).getNumber());
        // setChecked does not fire the click listener, so binding a row does not change any entry.
        viewHolder.checkBox.setChecked(((BlacklistEntry) entries.get(position)).isCallBlocked());

        return rowView;
    }
}
