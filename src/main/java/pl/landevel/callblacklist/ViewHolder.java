/*
 * Holds a number row's child views, so NumberAdapter looks them up only once.
 */
package pl.landevel.callblacklist;

import android.widget.CheckBox;
import android.widget.TextView;

class ViewHolder {
    protected TextView nameView;
    protected TextView numberView;
    protected CheckBox checkBox;
}
