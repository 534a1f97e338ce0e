/*
 * Logs a message, then calls a() on the activity's interstitialAd field, then runs the
 * superclass's a(), all when its overridden a() callback runs.
 */
package pl.landevel.callblacklist;

import android.util.Log;

import com.google.android.gms.ads.a_2;

class AdLoadedListener extends a_2 {

    final MainActivity activity;

    AdLoadedListener(MainActivity outerActivity) {
        super();
        this.activity = outerActivity;
    }

    @Override
    public void a() {
        Log.d("OK", "Received ad");
        this.activity.interstitialAd.a();
        super.a();
    }

}
