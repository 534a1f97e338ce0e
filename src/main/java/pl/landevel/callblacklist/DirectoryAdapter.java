/*
 * Renders a list of FileItem objects as rows with a name and an icon that differs for files and
 * directories, reusing inflated rows through an ItemHolder kept in the row's tag.
 */
package pl.landevel.callblacklist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class DirectoryAdapter extends ArrayAdapter {

    public DirectoryAdapter(Activity activity, ArrayList entries) {
        super(activity, R.layout.directory_explorer_item, entries);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;

        ItemHolder holder;
        // Only a fresh row is inflated and has its child views looked up; recycled rows reuse
        // their holder.
        if (rowView == null) {
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            // Inflating with a null parent means the layout root's layout params are not applied.
            rowView = inflater.inflate(R.layout.directory_explorer_item, null);
            // configure view holder
            holder = new ItemHolder();
            holder.label = (TextView) rowView.findViewById(R.id.dirName);
            holder.icon = (ImageView) rowView.findViewById(R.id.dirType);

            rowView.setTag(holder);
            // store the holder with the view
            rowView.setTag(R.id.dirName, holder.label);
            rowView.setTag(R.id.dirType, holder.icon);
        } else {
            holder = (ItemHolder) rowView.getTag();
        }

        // Position tag and label are rewritten on every bind because rows are recycled.
        holder.icon.setTag(position);

        // fill data
        holder.label.setText(((FileItem) getItem(position)).getName());
        // isFile true picks the copy icon, and false picks the collection icon.
        if (((FileItem) getItem(position)).isFile()) {
            holder.icon.setImageResource(R.drawable.ic_action_copy);
        } else {
            holder.icon.setImageResource(R.drawable.ic_action_collection);
        }

        return rowView;
    }
}
