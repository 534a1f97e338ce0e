/*
 * Stand-in for the hidden telephony interface of the Android platform, declaring the endCall()
 * that PhoneReceiver calls; the platform of SDK 35 has this interface without it.
 */
package com.android.internal.telephony;

public interface ITelephony {

    boolean endCall();
}
