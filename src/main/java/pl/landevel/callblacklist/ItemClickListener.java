/*
 * Forwards a tap on a list row to the activity's selectDrawerItem, passing the row position
 * unchanged.
 */
package pl.landevel.callblacklist;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    ItemClickListener(MainActivity receivedActivity) {
        this.activity = receivedActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        this.activity.selectDrawerItem(position);
    }

}
