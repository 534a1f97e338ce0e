/*
 * Stand-in for the obfuscated activity base class of an Android support library (not served by
 * any registry under this name). g() gives the action bar through the platform's own action bar.
 */
package android.support.v7.a;

import android.app.Activity;

public class e extends Activity {

    public a g() {
        return new a(getActionBar());
    }
}
