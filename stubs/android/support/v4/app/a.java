/*
 * Stand-in for the obfuscated drawer toggle of an Android support library: DrawerLayout calls
 * a(View) when the drawer closes and b(View) when it opens.
 */
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class a {

    public a(Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDescription,
            int closeDescription) {
    }

    /** The drawer has closed. */
    public void a(View drawerView) {
    }

    /** The drawer has opened. */
    public void b(View drawerView) {
    }
}
