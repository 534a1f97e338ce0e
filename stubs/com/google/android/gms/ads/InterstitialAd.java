/*
 * Plain stand-in for an interstitial ad of an ad service; ads are not rebuilt here. loadAd()
 * reports "loaded" to the listener at once, so the app's own listener runs, and a() "shows" the ad
 * by logging it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private a_2 listener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(a_2 adListener) {
        listener = adListener;
    }

    /**
     * Reports the ad as loaded at once; the real ad loads over the network first.
     */
    public void loadAd() {
        if (listener != null) {
            listener.a();
        }
    }

    /** Shows the ad. */
    public void a() {
        Log.d("InterstitialAd", "stand-in ad shown");
    }
}
