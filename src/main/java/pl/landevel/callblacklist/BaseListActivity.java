/*
 * Base activity giving AppCompat screens a cached lookup of the android.R.id.list ListView, plus
 * setters for its adapter and item-click listener.
 */
package pl.landevel.callblacklist;

import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class BaseListActivity extends android.support.v7.app.AppCompatActivity {

    private ListView listView;

    protected ListView getListView() {

        // The lookup returns null until the content view holding android.R.id.list is set. Null is
        // not cached, so a later call searches again.
        if (this.listView == null)
            this.listView = this.findViewById(android.R.id.list);
        return this.listView;
    }

    protected void setListAdapter(ListAdapter adapter) {
        this.getListView().setAdapter(adapter);
    }

    protected void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.getListView().setOnItemClickListener(listener);
    }

}
