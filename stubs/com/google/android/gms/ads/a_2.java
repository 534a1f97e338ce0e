/*
 * Stand-in for the obfuscated ad listener of an ad service (ads are not rebuilt here): a() is
 * called when an ad has loaded.
 */
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a() {
    }
}
