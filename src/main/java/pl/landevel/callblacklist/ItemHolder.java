/*
 * Groups a label TextView with an icon ImageView; it has no behaviour.
 */
package pl.landevel.callblacklist;

import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder {
    protected TextView label;
    protected ImageView icon;
}
