/*
 * Opens the activity's context menu for the tapped row's view on a plain click, instead of
 * requiring a long press.
 */
package pl.landevel.callblacklist;

import android.view.View;
import android.widget.AdapterView;

class ItemContextMenuListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    ItemContextMenuListener(MainActivity receivedActivity) {
        this.activity = receivedActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.openContextMenu(view);
    }

}
