/*
 * Drawer toggle for the main activity's drawer. It passes the icon and open/close description
 * resource ids to the support-library toggle. Its open and closed callbacks are overridden with
 * empty bodies, so the superclass's handling of those events does not run.
 */
package pl.landevel.callblacklist;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {

    final MainActivity activity;

    DrawerToggle(MainActivity outerActivity, Activity drawerActivity, DrawerLayout drawer,
            int iconId, int openId, int closeId) {
        super(drawerActivity, drawer, iconId, openId, closeId);
        this.activity = outerActivity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

}
