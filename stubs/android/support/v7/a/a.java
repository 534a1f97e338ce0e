/*
 * Stand-in for the obfuscated action-bar wrapper of an Android support library: a(boolean) shows
 * the Up arrow and a(CharSequence) sets the title, on the platform action bar.
 */
package android.support.v7.a;

import android.app.ActionBar;

public class a {
    private final ActionBar actionBar;

    a(ActionBar platformActionBar) {
        this.actionBar = platformActionBar;
    }

    public void a(boolean showUp) {
        actionBar.setDisplayHomeAsUpEnabled(showUp);
    }

    public void a(CharSequence title) {
        actionBar.setTitle(title);
    }
}
